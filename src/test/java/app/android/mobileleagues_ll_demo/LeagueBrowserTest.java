package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.models.OnItemClickedListener;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start, the league load and the league browser down to a team and its subscribe button. */
public class LeagueBrowserTest extends StubbedApp {

    static View pick(ListView list, String title) {
        int i = rows(list).indexOf(title);
        View row = list.getChildAt(i);
        list.performItemClick(row, i, i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return row;
    }

    private ListView shownList(MainActivity main) {
        ListView own = main.findViewById(R.id.list);
        if (own.getVisibility() == View.VISIBLE) {
            return own;
        }
        return main.findViewById(R.id.container).findViewById(R.id.list);
    }

    @Test
    public void startLoadsLeagueIntoTeamsTableAndApp() {
        MainActivity main = loadLeague();
        assertEquals("Red Rockets", DatabaseHelper.getInstance(main).getTeamName(1101));
        assertEquals(111, app().getSeasonsMap().get("Test Season").getSports().get("Kickball")
                .getDivisions().get("Monday Coed").getDivisionId());
        assertEquals(java.util.Arrays.asList("Test Season"), rows(shownList(main)));
    }

    @Test
    public void browsesSeasonSportDivisionToTeamPage() {
        MainActivity main = loadLeague();
        pick(shownList(main), "Test Season");
        assertTrue(rows(shownList(main)).containsAll(java.util.Arrays.asList("Kickball", "Dodgeball")));
        pick(shownList(main), "Kickball");
        assertTrue(rows(shownList(main)).containsAll(java.util.Arrays.asList("Monday Coed", "Thursday Social")));
        pick(shownList(main), "Monday Coed");
        assertEquals(3, rows(shownList(main)).size());
        pick(shownList(main), "Blue Bombers");

        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Blue Bombers", info.getStringExtra("title"));
        assertEquals("Monday Coed", info.getStringExtra("current_division"));
        assertEquals(1102, info.getIntExtra("current_teamid", 0));

        // Back goes up to the divisions, where the empty division says so.
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pick(shownList(main), "Thursday Social");
        assertTrue(rows(shownList(main)).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void subscribeTagsTeamAndOpensHomeOnlyWithNetwork() throws Exception {
        MainActivity main = loadLeague();
        ((OnItemClickedListener) main).onItemPicked("Test Season");
        main.onItemPicked("Dodgeball");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.onItemPicked("Wednesday Open");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView teams = shownList(main);
        int i = rows(teams).indexOf("Hit Squad");

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        teams.getChildAt(i).findViewById(R.id.button).performClick();
        assertEquals("Internet connection required to change subscriptions.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        teams.getChildAt(i).findViewById(R.id.button).performClick();
        assertEquals("Successfully Subscribed", ShadowToast.getTextOfLatestToast());
        final JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(t -> tags[0] = t);
        assertEquals("true", tags[0].getString("1202"));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
