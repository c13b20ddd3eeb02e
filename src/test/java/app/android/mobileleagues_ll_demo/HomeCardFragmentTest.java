/*
 * Tests the home tab of a signed-in HomeActivity: the order and kinds of rows in the feed, the
 * bottom bar switch to team notifications with holder recycling, and game RSVPs posted, coloured
 * and read back. The helpers bind rows by hand through the adapter, read a button's solid
 * background colour, and count Volley network dispatcher threads to show that no new request queue
 * is started.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.android.volley.NetworkDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The home tab: coming games and the social feed, notifications, and game RSVPs. */
public class HomeCardFragmentTest extends StubbedApp {

    static View homeTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // A HomeCardFragment without a view is skipped, so the first one with a view is
            // returned.
            if (f instanceof HomeCardFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    @SuppressWarnings("unchecked")
    static <H extends RecyclerView.ViewHolder> H bind(RecyclerView list, int position) {
        RecyclerView.Adapter<H> adapter = list.getAdapter();
        // Creates a holder of the row's own view type and binds it, as the RecyclerView would,
        // without needing the list laid out.
        H holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static int color(Button button) {
        // Any background other than a solid ColorDrawable counts as 0.
        return button.getBackground() instanceof ColorDrawable ? ((ColorDrawable) button.getBackground()).getColor() : 0;
    }

    static long volleyDispatchers() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so a rising
        // count means a new queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void feedListsComingGamesFirstThenEveryKindOfPost() {
        HomeActivity home = HomeActivityTest.signedInHome().get();
        RecyclerView feed = homeTab(home).findViewById(R.id.rvLeagueHome);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            types.add(feed.getAdapter().getItemViewType(i));
        }
        // Games within the window for both teams (not the one three weeks out), then tweet,
        // tweet with image, post, post with image, instagram, other; the empty post is left out.
        assertEquals(List.of(6, 6, 1, 2, 3, 4, 5, -1), types);
        // Position 1 is the second coming game.
        ViewHolder6 game = bind(feed, 1);
        assertEquals("Hit Squad", game.getHomeTeamName().getText());
        // Position 3 is the tweet with an image, held by ViewHolder2.
        assertEquals("Tweet photo", ((ViewHolder2) bind(feed, 3)).sourceTextView.getText());
        assertEquals("Club FB", ((ViewHolder4) bind(feed, 5)).getFB_user_name().getText());

        // Position 2, the plain tweet, opens its link when tapped.
        bind(feed, 2).itemView.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("https://sportsapp.example/t1", link.getDataString());
    }

    @Test
    public void bottomBarSwitchesToNotificationsOfUsersTeams() {
        HomeActivity home = HomeActivityTest.signedInHome().get();
        View tab = homeTab(home);
        ((BottomNavigationView) tab.findViewById(R.id.navigation_social)).setSelectedItemId(R.id.menu_notifications);
        RecyclerView notifications = tab.findViewById(R.id.notifications_view);
        assertEquals(View.VISIBLE, notifications.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rvLeagueHome).getVisibility());
        assertEquals(2, notifications.getAdapter().getItemCount());

        NotificationsAdapter.NotificationViewHolder row = bind(notifications, 1);
        assertEquals("Rain policy", row.notification_subject.getText());
        // The Rain policy row has no link, so tapping it starts nothing.
        row.itemView.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        // The same holder, recycled for the row with a link and a picture, and back again.
        notifications.getAdapter().bindViewHolder(row, 0);
        assertEquals("Field change", row.notification_subject.getText());
        // Binding row 0 into the same holder shows its picture; binding row 1 again must hide it,
        // so each bind sets the visibility both ways.
        assertEquals(View.VISIBLE, row.notification_image.getVisibility());
        row.itemView.performClick();
        assertEquals("https://sportsapp.example/field", shadowOf(home).getNextStartedActivity().getDataString());
        notifications.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.GONE, row.notification_image.getVisibility());

        ((BottomNavigationView) tab.findViewById(R.id.navigation_social)).setSelectedItemId(R.id.menu_socialfeed);
        // Going back to the social feed hides the notifications list again.
        assertEquals(View.GONE, notifications.getVisibility());
    }

    @Test
    public void rsvpIsPostedColouredAndReadBack() {
        HomeActivity home = HomeActivityTest.signedInHome().get();
        RecyclerView feed = homeTab(home).findViewById(R.id.rvLeagueHome);
        int white = ContextCompat.getColor(home, R.color.white);
        int yellow = ContextCompat.getColor(home, R.color.yellow);
        long dispatchers = volleyDispatchers();
        ViewHolder6 game = bind(feed, 0);
        assertTrue(game.timestamp.getText().toString().endsWith(" @ Riverside Park @ 7:30 PM"));

        // Tapping Maybe colours it yellow and leaves Yes white at once, before the reply reaches
        // the server.
        game.getRSVPmaybe().performClick();
        assertEquals(yellow, color(game.getRSVPmaybe()));
        assertEquals(white, color(game.getRSVPyes()));
        waitFor(() -> AppTest.rsvpsOf(TOKEN).contains("{\"game_id\":\"5006\",\"reply\":\"Maybe\"}"));
        // A fresh bind reads the stored reply back from the server; its colours arrive
        // asynchronously, hence the wait.
        ViewHolder6 again = bind(feed, 0);
        waitFor(() -> color(again.getRSVPmaybe()) == yellow && color(again.getRSVPno()) == white);
        // Binding and tapping send through the app's one request queue, starting no threads.
        assertEquals(dispatchers, volleyDispatchers());

        game.timestamp.performClick();
        Intent navigation = shadowOf(home).getNextStartedActivity();
        // Tapping the when-and-where line asks for turn-by-turn navigation to the game's
        // coordinates, sent to one maps app by package.
        assertEquals("google.navigation:q=41.88,-87.62", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }
}
