/*
 * Drives InfoActivity under Robolectric in two modes: with a current_teamid extra it shows a
 * team's standings and schedule, and without one it shows a division's standings only. page builds
 * the screen from an Intent, column reads one cell from each table row, and tap clicks a row and
 * returns the Intent that the click started. Together they let each test check both what a table
 * shows and where its rows lead. The division test reaches its Intent through the league browser,
 * so loadLeague must fill the app first.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Team and division pages: standings, schedule from the team's side, and where rows lead. */
public class InfoActivityTest extends StubbedApp {

    /**
     * setup runs create, start and resume, so the tables are filled before the caller reads them.
     * setClass points the Intent at InfoActivity, replacing a component set by MainActivity, and
     * keeps its extras.
     */
    static InfoActivity page(Intent extras) {
        return Robolectric.buildActivity(InfoActivity.class, extras.setClass(app(), InfoActivity.class)).setup().get();
    }

    /** Column col of each row of a table. */
    static List<String> column(TableLayout table, int col) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each row must be a TableRow whose cell at col is a TextView, or the cast throws. In
            // these tables column 1 holds team names, and in the schedule column 2 holds a result
            // or a start time.
            cells.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(col)).getText().toString());
        }
        return cells;
    }

    static Intent tap(Activity activity, TableLayout table, int row) {
        table.getChildAt(row).performClick();
        // getNextStartedActivity pops the oldest unread start, so a row that starts nothing gives
        // null, while an earlier unread start would be returned in its place.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void teamPageShowsStandingsAndScheduleFromTeamsSide() {
        InfoActivity info = page(new Intent().putExtra("title", "Red Rockets").putExtra("current_teamid", 1101));
        TableLayout standings = info.findViewById(R.id.standings_table);
        // Rows follow standings order, not team ids: team 1101 is the second row.
        assertEquals(List.of("Green Giants", "Red Rockets", "Blue Bombers"), column(standings, 1));
        assertEquals(List.of("1", "1", "0"), column(standings, 2));
        // The title starts with the team name in capitals, then a newline and the sport.
        assertTrue(((TextView) info.findViewById(R.id.standings_title)).getText().toString().startsWith("RED ROCKETS\nKICKBALL"));

        TableLayout schedule = info.findViewById(R.id.schedule_table);
        assertEquals(List.of("Blue Bombers", "Green Giants", "Blue Bombers", "Green Giants", "Blue Bombers"), column(schedule, 1));
        // Home win, away loss, away tie, then two coming games at 7:30 PM and 7:00 PM.
        assertEquals(List.of("W 7-4", "L 3-6", "T 5-5", "7:30PM", "7:00PM"), column(schedule, 2));

        // Row 2 is Blue Bombers, whose own page opens with its id 1102.
        Intent team = tap(info, standings, 2);
        assertEquals(InfoActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(1102, team.getIntExtra("current_teamid", 0));
        // Row 0 is the home win, so its score goes on to GameActivity.
        Intent game = tap(info, schedule, 0);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("7", game.getStringExtra("home_score"));
        // The clock time goes with a played game too: 09:00 drops its leading zero.
        assertEquals("9:00AM", game.getStringExtra("time"));
        assertEquals("12:15PM", tap(info, schedule, 1).getStringExtra("time"));
        assertEquals("10:45AM", tap(info, schedule, 2).getStringExtra("time"));
        // Row 3 is a game still to come, so it carries no score.
        assertNull(tap(info, schedule, 3).getStringExtra("home_score"));
    }

    @Test
    public void divisionRowsStandingsOpensDivisionsStandings() {
        MainActivity main = loadLeague();
        LeagueBrowserTest.pick(LeagueBrowserTest.shownList(main), "Test Season");
        ListView sports = LeagueBrowserTest.shownList(main);
        // The first sport row's button is hidden; only division rows show one.
        assertEquals(View.GONE, sports.getChildAt(0).findViewById(R.id.button).getVisibility());
        LeagueBrowserTest.pick(sports, "Kickball");
        ListView divisions = LeagueBrowserTest.shownList(main);
        // The row's button opens standings, while clicking the row itself would list the
        // division's teams.
        divisions.getChildAt(rows(divisions).indexOf("Monday Coed")).findViewById(R.id.button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // With no team id, InfoActivity takes its division mode.
        assertFalse(started.hasExtra("current_teamid"));

        InfoActivity info = page(started);
        TableLayout standings = info.findViewById(R.id.standings_table);
        assertEquals(List.of("Green Giants", "Red Rockets", "Blue Bombers"), column(standings, 1));
        assertTrue(((TextView) info.findViewById(R.id.standings_title)).getText().toString().startsWith("MONDAY COED"));
        // In division mode the schedule container is absent from the view tree, not merely hidden.
        assertNull(info.findViewById(R.id.schedule_container));

        Intent team = tap(info, standings, 1);
        assertEquals(1101, team.getIntExtra("current_teamid", 0));
        // A team opened from a division page carries the division name along.
        assertEquals("Monday Coed", team.getStringExtra("current_division"));
    }

    @Test
    public void teamWithoutDataShowsEmptyText() {
        InfoActivity info = page(new Intent().putExtra("title", "Nobody").putExtra("current_teamid", 4242));
        // With an id that has no data, only the empty text shows, and neither table container
        // exists.
        assertEquals(View.VISIBLE, info.findViewById(R.id.empty_text).getVisibility());
        assertNull(info.findViewById(R.id.standings_container));
        assertNull(info.findViewById(R.id.schedule_container));
        // The settings menu still works on an empty page and opens PushSettingsActivity.
        shadowOf(info).clickMenuItem(R.id.action_settings);
        assertEquals(PushSettingsActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
