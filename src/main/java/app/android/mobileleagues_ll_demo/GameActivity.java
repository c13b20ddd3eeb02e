/*
 * Fills the game screen from the launching Intent's extras alone: a title, the two team names
 * joined by " vs ", a score line only when home_score is present, a date-and-time line, and the
 * place. Tapping the place builds a geo URI from the lat and lng doubles and hands it to whichever
 * app handles ACTION_VIEW.
 */
package app.android.mobileleagues_ll_demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * One game, as InfoActivity or SuperAwesomeCardFragment pass it in the extras: the teams, the
 * score of a completed game, when and where. Tapping the place opens the map there.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Final so the anonymous click listener below can read it; the listener looks up lat, lng
        // and location_name only when the tap happens.
        final Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("title"));

        ((TextView) findViewById(R.id.game_teams)).setText(
                extras.getString("hometeamname_name") + " vs " + extras.getString("awayteamname_name"));

        // Scores are only passed for completed games.
        TextView score = (TextView) findViewById(R.id.game_score);
        if (extras.getString("home_score") != null) {
            score.setText(extras.getString("home_score") + " - " + extras.getString("away_score"));
            score.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.game_when)).setText(extras.getString("dow") + ", "
                + extras.getString("monthname") + " " + extras.getString("datenum") + " ("
                + extras.getString("date") + ") @ " + extras.getString("time"));

        TextView place = (TextView) findViewById(R.id.game_place);
        place.setText(extras.getString("location_name"));
        place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDouble yields 0.0 for a missing key. Example: lat 41.88, lng -87.62 and
                // "Riverside Park" give geo:41.88,-87.62?q=41.88,-87.62(Riverside%20Park), with
                // Uri.encode turning the space into %20.
                String latlng = extras.getDouble("lat") + "," + extras.getDouble("lng");
                Uri geo = Uri.parse("geo:" + latlng + "?q=" + latlng + "("
                        + Uri.encode(extras.getString("location_name")) + ")");
                startActivity(new Intent(Intent.ACTION_VIEW, geo));
            }
        });
    }
}
