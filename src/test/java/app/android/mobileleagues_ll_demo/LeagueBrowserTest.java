/*
 * Walks MainActivity from the first league load through seasons, sports, divisions and teams, then
 * on to a team page or a subscription. One ListView is read at every level: shownList returns the
 * activity's own list while it is visible and otherwise the list inside the container. pick clicks
 * a row by its title, then idles the main looper so the next level is drawn before anything reads
 * it. Starts are read through Robolectric shadows, so a step that started nothing shows up as a
 * null Intent.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start, the league load and the league browser down to a team and its subscribe button. */
public class LeagueBrowserTest extends StubbedApp {

    static void pick(ListView list, String title) {
        // The title must be among the drawn rows; rows populates the list so that child indexes
        // match row positions.
        int i = rows(list).indexOf(title);
        list.performItemClick(list.getChildAt(i), i, i);
        // Idling runs the work the click posted, so the next level is on screen before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView shownList(MainActivity main) {
        ListView own = main.findViewById(R.id.list);
        // Once the activity's own list is hidden, the shown list is looked up under the container
        // instead.
        if (own.getVisibility() == View.VISIBLE) {
            return own;
        }
        return main.findViewById(R.id.container).findViewById(R.id.list);
    }

    @Test
    public void startLoadsLeagueIntoTeamsTableAndApp() throws Exception {
        MainActivity main = loadLeague();
        // One load writes team names into the database and the season, sport and division tree
        // into App; ids 1101 and 111 come from the test data file.
        assertEquals("Red Rockets", DatabaseHelper.getInstance(main).getTeamName(1101));
        assertEquals(111, app().getSeasonsMap().get("Test Season").getSports().get("Kickball")
                .getDivisions().get("Monday Coed").getDivisionId());
        assertEquals(List.of("Test Season"), rows(shownList(main)));
        // The launcher comes back to the same screen, not to a second one over the empty first.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.getPackageManager()
                .getActivityInfo(main.getComponentName(), 0).launchMode);
    }

    @Test
    public void loadWithoutNetworkSaysSoAndReopensNothing() {
        // The league server out of reach: its requests go through a proxy that nothing serves.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // System properties are process-wide, so the finally clears them, keeping later tests'
        // requests off the proxy.
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The toast appears only after the failed request returns, so waitFor keeps running
            // the looper until then.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Could not load the leagues.", ShadowToast.getTextOfLatestToast());
            // No season tree is stored, and unlike in loadLeague, MainActivity does not start
            // itself again.
            assertNull(app().getSeasonsMap());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void browsesSeasonSportDivisionToTeamPage() {
        MainActivity main = loadLeague();
        pick(shownList(main), "Test Season");
        assertTrue(rows(shownList(main)).containsAll(List.of("Kickball", "Dodgeball")));
        pick(shownList(main), "Kickball");
        assertTrue(rows(shownList(main)).containsAll(List.of("Monday Coed", "Thursday Social")));
        pick(shownList(main), "Monday Coed");
        // Monday Coed lists three teams, Blue Bombers among them.
        assertEquals(3, rows(shownList(main)).size());
        pick(shownList(main), "Blue Bombers");

        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Blue Bombers", info.getStringExtra("title"));
        // The team page gets the division name and the team id, and Blue Bombers is 1102.
        assertEquals("Monday Coed", info.getStringExtra("current_division"));
        assertEquals(1102, info.getIntExtra("current_teamid", 0));

        // Back goes up to the divisions, where the empty division says so.
        main.onBackPressed();
        // Idling lets the back step finish before the divisions list is read again.
        shadowOf(Looper.getMainLooper()).idle();
        pick(shownList(main), "Thursday Social");
        // Thursday Social has no teams, so the list is empty and the empty view shows.
        assertTrue(rows(shownList(main)).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void subscribeTagsTeamAndOpensHomeOnlyWithNetwork() throws Exception {
        MainActivity main = loadLeague();
        pick(shownList(main), "Test Season");
        pick(shownList(main), "Dodgeball");
        pick(shownList(main), "Wednesday Open");
        ListView teams = shownList(main);
        int i = rows(teams).indexOf("Hit Squad");

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection: the button only shows a toast and starts
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        teams.getChildAt(i).findViewById(R.id.button).performClick();
        assertEquals("Internet connection required to change subscriptions.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A connected Wi-Fi network is enough for the same button to subscribe.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        teams.getChildAt(i).findViewById(R.id.button).performClick();
        assertEquals("Successfully Subscribed", ShadowToast.getTextOfLatestToast());
        // Subscribing stores a push tag keyed by the team's id, 1202 for Hit Squad, with the value
        // "true".
        assertEquals("true", tags().getString("1202"));
        // HomeActivity is started from the application context, so its Intent is read from the
        // app's shadow, not from main's.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
