/*
 * Tests HomeActivity for a signed-in user: tabs built from the user's teams after a server sync,
 * the rule that tabs come from push tags within an hour of the last sync, a team list entry with
 * no name, team name lookups in DatabaseHelper, logout and the push settings screen. signedInHome
 * stores the token, starts the activity and waits for both the three team entries and the stored
 * UID before returning.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The tabbed home: team sync, tab titles, the hour rule, logout and push settings. */
public class HomeActivityTest extends StubbedApp {

    static ActivityController<HomeActivity> signedInHome() {
        userPrefs().edit().putString("USER_TOKEN", TOKEN).commit();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The sync finishes off the test thread, so the helper polls for its two visible results.
        waitFor(() -> home.get().team_array.size() == 3 && userPrefs().contains("UID"));
        shadowOf(app()).clearNextStartedActivities(); // the permission request
        return home;
    }

    static List<String> tabTitles(HomeActivity home) {
        PagerAdapter adapter = ((ViewPager) home.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    @Test
    public void syncBuildsTabsFromUsersTeamsAndStoresUser() throws Exception {
        HomeActivity home = signedInHome().get();
        // The first tab is SOCIAL FEED, and one tab follows for each team id stored in TEAM_LIST.
        assertEquals(List.of("SOCIAL FEED", "Red Rockets", "Dodge Fathers"), tabTitles(home));
        assertEquals("1101,1201", userPrefs().getString("TEAM_LIST", null));
        assertEquals("Pat", userPrefs().getString("FIRST_NAME", null));
        assertEquals("Lee", userPrefs().getString("LAST_NAME", null));
        assertEquals("501", userPrefs().getString("UID", null));
        assertEquals("501", tags().getString("uid"));
        // Each team is also a push tag keyed by its id, and a push interest is subscribed for it.
        assertEquals("true", tags().getString("1201"));
        assertTrue(ShadowLog.getLogsForTag("pusher-interestsub").stream()
                .anyMatch(l -> l.msg.equals("successfully subscribed to notprivate_5_1201")));
        assertEquals(1337, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withinTheHourTabsComeFromTagsElseFromTheServer() {
        loadLeague();
        signedInHome();
        // The sync just made stamped LAST_TEAM_LIST_API_CALL with the current time.
        assertTrue(System.currentTimeMillis() - userPrefs().getLong("LAST_TEAM_LIST_API_CALL", 0) < 60000);
        // A tag added after the sync shows up as a fourth tab on the next start, which proves
        // those tabs came from tags.
        OneSignal.sendTag("1202", "true"); // subscribed from the league browser meanwhile
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(List.of("SOCIAL FEED", "Red Rockets", "Dodge Fathers", "Hit Squad"), tabTitles(again));

        // 3600001 ms is one hour and one millisecond ago, just past the limit, so the next start
        // asks the server again; the server's list lacks 1202, so its tag is removed and the tab
        // disappears.
        userPrefs().edit().putLong("LAST_TEAM_LIST_API_CALL", System.currentTimeMillis() - 3600001).commit();
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> later.team_array.size() == 3);
        assertFalse(tags().has("1202"));
        assertEquals(List.of("SOCIAL FEED", "Red Rockets", "Dodge Fathers"), tabTitles(later));
    }

    @Test
    public void teamListThatBreaksOffLeavesTheDatabaseFree() {
        // Sam's second team is no longer in the league, so its entry comes without a name.
        userPrefs().edit().putString("USER_TOKEN", "tok-sam").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.team_array.contains("1102"));
        // The league load writes the teams table from its own thread.
        loadLeague();
        // Reading the name written by the league load succeeds only if the team list handling
        // released the database.
        assertEquals("Blue Bombers", DatabaseHelper.getInstance(app()).getTeamName(1102));
    }

    @Test
    public void teamNameIsSocialFeedForZeroAndEmptyForUnknown() {
        signedInHome();
        DatabaseHelper db = DatabaseHelper.getInstance(app());
        // Id 0 names the social feed tab; an unknown id gives the empty string, not null.
        assertEquals("SOCIAL FEED", db.getTeamName(0));
        assertEquals("Dodge Fathers", db.getTeamName(1201));
        assertEquals("", db.getTeamName(4242));
    }

    @Test
    public void logoutForgetsTokenAndOpensLogin() {
        HomeActivity home = signedInHome().get();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // Logout removes USER_TOKEN entirely rather than blanking it, then opens TokenActivity.
        assertFalse(userPrefs().contains("USER_TOKEN"));
        assertEquals(TokenActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchSendsItsPushTag() throws Exception {
        HomeActivity home = signedInHome().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        ActivityController<PushSettingsActivity> settings = Robolectric.buildActivity(PushSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ListView switches = settings.get().getListView();
        // populateItems creates the child rows so that getChildAt can find them.
        shadowOf(switches).populateItems();
        // Results is off by default; the third switch turns it on.
        switches.performItemClick(switches.getChildAt(2), 2, 2);
        assertEquals("true", tags().getString("Results"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("Results", false));
        // The fourth switch, team chat notifications, starts on and is turned off.
        switches.performItemClick(switches.getChildAt(3), 3, 3);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("receiveTeamChatNotifications", true));
    }
}
