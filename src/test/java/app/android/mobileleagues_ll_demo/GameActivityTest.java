/*
 * Opens GameActivity with the intents that InfoActivity's schedule rows produce for team 1101,
 * then checks what the screen shows and the map intent its place starts. Row 0 is a played game
 * with a score; row 3 is a coming one whose score view stays GONE.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Game details as a schedule row passes them, and the map at the game's place. */
public class GameActivityTest extends StubbedApp {

    @Test
    public void showsTappedGameAndOpensMapAtItsPlace() {
        InfoActivity info = InfoActivityTest.page(new Intent().putExtra("title", "Red Rockets").putExtra("current_teamid", 1101));
        TableLayout schedule = info.findViewById(R.id.schedule_table);
        // The intent returned for the tapped row is used to build the activity.
        GameActivity played = Robolectric.buildActivity(GameActivity.class,
                InfoActivityTest.tap(info, schedule, 0)).setup().get();
        assertEquals("Red Rockets vs Blue Bombers", ((TextView) played.findViewById(R.id.game_teams)).getText());
        assertEquals("7 - 4", ((TextView) played.findViewById(R.id.game_score)).getText());
        // Only the end of the when line is checked: ") @ " then the time.
        assertTrue(((TextView) played.findViewById(R.id.game_when)).getText().toString().endsWith(") @ 9:00AM"));
        assertEquals("Riverside Park", ((TextView) played.findViewById(R.id.game_place)).getText());

        played.findViewById(R.id.game_place).performClick();
        Intent map = shadowOf(played).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The space in the place name is encoded as %20 inside the geo URI.
        assertEquals("geo:41.88,-87.62?q=41.88,-87.62(Riverside%20Park)", map.getDataString());

        GameActivity coming = Robolectric.buildActivity(GameActivity.class,
                InfoActivityTest.tap(info, schedule, 3)).setup().get();
        assertEquals(View.GONE, coming.findViewById(R.id.game_score).getVisibility());
        assertTrue(((TextView) coming.findViewById(R.id.game_when)).getText().toString().endsWith(") @ 7:30PM"));
    }
}
