/*
 * Checks a subscribed team's card on HomeActivity's pager: standings split into two group tables,
 * the schedule, and a bottom bar that switches panes or opens chat and rules. card moves the pager
 * to a position and returns the view of the SuperAwesomeCardFragment whose position argument
 * matches and whose view exists. Rows of the card tables are read and clicked with
 * InfoActivityTest's column and tap, so clicks are checked as started Intents.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.List;

import org.junit.Test;

/** A subscribed team's card on the home tabs: standings by group, schedule and its bottom bar. */
public class TeamCardTest extends StubbedApp {

    static View card(HomeActivity home, int position) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(position);
        // Idling lets the pager attach the fragment for the new position before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The position argument ties a fragment to its page, and a fragment with no view yet
            // is passed over.
            if (f instanceof SuperAwesomeCardFragment && f.getArguments().getInt("position") == position
                    && f.getView() != null) {
                return f.getView();
            }
        }
        // The test fails when no attached card matches the position.
        throw new AssertionError("no card at " + position);
    }

    @Test
    public void cardShowsStandingsByGroupScheduleAndBar() {
        HomeActivity home = HomeActivityTest.signedInHome().get();
        View card = card(home, 1);
        assertTrue(((TextView) card.findViewById(R.id.standings_title2)).getText().toString().startsWith("RED ROCKETS\nKICKBALL"));
        TableLayout group1 = card.findViewById(R.id.standings_card);
        TableLayout group2 = card.findViewById(R.id.standings_card2);
        // Teams are split by group, and the rank in column 0 starts again at 1 in each table.
        assertEquals(List.of("Red Rockets", "Blue Bombers"), InfoActivityTest.column(group1, 1));
        assertEquals(List.of("1", "2"), InfoActivityTest.column(group1, 0));
        assertEquals(List.of("Green Giants"), InfoActivityTest.column(group2, 1));
        assertEquals(List.of("1"), InfoActivityTest.column(group2, 0));
        // The second group table shows only when the division has a second group.
        assertEquals(View.VISIBLE, group2.getVisibility());
        TableLayout schedule = card.findViewById(R.id.schedule_card);
        assertEquals(List.of("W 7-4", "L 3-6", "T 5-5", "7:30PM", "7:00PM"), InfoActivityTest.column(schedule, 2));

        // Row 1 of the first group is Blue Bombers, whose page opens with id 1102.
        assertEquals(1102, InfoActivityTest.tap(home, group1, 1).getIntExtra("current_teamid", 0));
        Intent game = InfoActivityTest.tap(home, schedule, 1);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // Schedule row 1 carries its clock time on to GameActivity.
        assertEquals("12:15PM", game.getStringExtra("time"));

        BottomNavigationViewEx bar = card.findViewById(R.id.navigation);
        // Choosing schedule shows its container and hides standings; both stay in the view tree.
        bar.setSelectedItemId(R.id.menu_schedule);
        assertEquals(View.VISIBLE, card.findViewById(R.id.schedule_container).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.standings_container).getVisibility());
        // Chat opens with the card's team id passed as a string.
        bar.setSelectedItemId(R.id.menu_chat);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1101", chat.getStringExtra("teamid"));
        bar.setSelectedItemId(R.id.menu_rules);
        // Rules open as a link to the page for the card's sport.
        assertEquals("http://www.league-rules.example/rules/kickball", shadowOf(home).getNextStartedActivity().getDataString());

        // A division without a second group keeps one table.
        assertEquals(View.GONE, card(home, 2).findViewById(R.id.standings_card2).getVisibility());
    }
}
