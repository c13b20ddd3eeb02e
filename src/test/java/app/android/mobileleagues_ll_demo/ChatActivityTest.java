/*
 * Drives ChatActivity for team 1101 after a signed-in HomeActivity has run: the greeting toast and
 * team name, editing and sending by button and by Enter, an empty send that adds nothing, history
 * read back by a second chat screen, the settings menu and the Back key. openChat waits for the
 * history by watching for the list's adapter to be replaced.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pusher.client.connection.ConnectionState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Team chat: history after subscribing, live messages, sending, Back and settings. */
public class ChatActivityTest extends StubbedApp {

    /** Opens the team's chat and waits until its history has replaced the empty list. */
    static ActivityController<ChatActivity> openChat() {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra("teamid", "1101")).setup();
        ListView messages = chat.get().findViewById(R.id.messages_view);
        ListAdapter empty = messages.getAdapter();
        // The first adapter is kept for comparison because the arrival of history shows only as a
        // new adapter object.
        waitFor(() -> messages.getAdapter() != empty);
        return chat;
    }

    static String text(ListView messages, int position) {
        return ((Message) messages.getAdapter().getItem(position)).text;
    }

    @Test
    public void historyLiveAndSentMessages() {
        HomeActivityTest.signedInHome();
        ActivityController<ChatActivity> screen = openChat();
        ChatActivity chat = screen.get();
        assertEquals("Welcome, Pat Lee!", ShadowToast.getTextOfLatestToast());
        assertEquals("Red Rockets", ((TextView) chat.findViewById(R.id.chat_teamname)).getText());
        ListView messages = chat.findViewById(R.id.messages_view);
        int before = messages.getAdapter().getCount();

        EditText input = chat.findViewById(R.id.message_input);
        input.setText("Hello teams");
        // The cursor goes after the eleventh character, so the delete key removes the final s:
        // "Hello teams" becomes "Hello team".
        input.setSelection(11);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("Hello team", input.getText().toString());
        chat.findViewById(R.id.send_button).performClick();
        waitFor(() -> messages.getAdapter().getCount() == before + 1);
        Message sent = (Message) messages.getAdapter().getItem(before);
        assertEquals("Hello team", sent.text);
        assertEquals("P", sent.first_initial);
        // sent.time is in seconds, so the clock is divided by 1000 before the one-minute check.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent.time) < 60);

        input.setText("");
        // This empty send adds no row: the count reaches only before + 2, after the Enter message.
        chat.findViewById(R.id.send_button).performClick();
        input.setText("By enter");
        chat.onKey(input, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> messages.getAdapter().getCount() == before + 2);
        assertEquals("By enter", text(messages, before + 1));

        // A second chat screen shows both sent messages at the same positions, so they were
        // stored, not only shown locally.
        ListView history = openChat().get().findViewById(R.id.messages_view);
        assertEquals(before + 2, history.getAdapter().getCount());
        assertEquals("Hello team", text(history, before));

        shadowOf(chat).clickMenuItem(R.id.action_settings);
        assertEquals(PushSettingsActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Back reaches onKey directly and must start MainActivity and finish the chat.
        chat.onKey(input, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the screen must close its chat connection.
        waitFor(() -> chat.pusher.getConnection().getState() == ConnectionState.DISCONNECTED);
    }
}
