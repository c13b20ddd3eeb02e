/*
 * Checks what App.onCreate leaves behind on first start and how App reacts when a push
 * notification is opened: stored preferences and tags, the font setup, which activity a tap
 * starts, and an RSVP reply sent from the notification's action. rsvpsOf reads a token's stored
 * replies back from the league server so the test can check that the reply arrived.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.OneSignal;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/** App.onCreate's first-run setup and its notification-tap handler. */
public class AppTest extends StubbedApp {

    @Test
    public void firstRunStoresDefaultsAndSendsDefaultTags() throws Exception {
        assertTrue(userPrefs().getBoolean("FIRST_RUN", false));
        assertTrue(userPrefs().getBoolean("receiveTeamChatNotifications", false));
        assertEquals("true", tags().getString("Notifications"));
        assertEquals("true", tags().getString("Reminders"));
        assertEquals("false", tags().getString("Results"));
        assertNotNull(App.resources);
        assertEquals(app(), App.getCtx());
        assertEquals("fonts/Montserrat-Regular.ttf", CalligraphyConfig.get().getFontPath());
    }

    @Test
    public void tappedNotificationOpensItsLinkOrHome() throws Exception {
        OneSignal.notificationOpened("Field change", new JSONObject("{\"launchURL\":\"https://sportsapp.example/field\"}"), false);
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://sportsapp.example/field", link.getDataString());
        // Started from the application context, so in a task of its own.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With no launchURL the tap opens HomeActivity instead.
        OneSignal.notificationOpened("Hello", new JSONObject("{\"other\":\"x\"}"), false);
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rsvpButtonOnNotificationPostsReply() throws Exception {
        // Signed in after App started: the tap sends the token stored since.
        userPrefs().edit().putString("USER_TOKEN", TOKEN).commit();
        // The data marks an RSVP; the selected action, Maybe, is sent as the reply, and gameid
        // names the game that must appear in the server's list.
        OneSignal.notificationOpened("Game tomorrow", new JSONObject(
                "{\"rsvp\":\"1\",\"actionSelected\":\"Maybe\",\"rsvpteam\":\"1201\",\"gameid\":\"5104\"}"), false);
        // The post happens off the test thread, so the server's list is polled until the reply
        // shows.
        waitFor(() -> rsvpsOf(TOKEN).contains("{\"game_id\":\"5104\",\"reply\":\"Maybe\"}"));
    }

    static String rsvpsOf(String token) {
        try (InputStream in = new URL("https://league-app.example/app_support/rsvp_status.php?site_id=5&token="
                + token).openStream()) {
            // The \A delimiter makes the Scanner return the whole body as one token.
            return new Scanner(in).useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any read failure fails the calling test.
            throw new AssertionError(e);
        }
    }
}
