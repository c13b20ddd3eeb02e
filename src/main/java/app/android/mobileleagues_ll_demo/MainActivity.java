/*
 * Walks the league held in the App's seasons map one level at a time: a season list, then that
 * season's sports in the same ListView, then division and team lists in fragments placed in
 * R.id.container. The fields current_season, current_sport and current_division record the path.
 * onItemPicked reads them, with the list's visibility and the shown fragment, to tell which level
 * a pick belongs to, and onBackPressed unwinds them. When the map is not yet loaded, onCreate
 * starts LoadThread and onNewIntent shows the list once the map is there.
 */
package app.android.mobileleagues_ll_demo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.android.mobileleagues_ll_demo.models.CustomAdapter;
import app.android.mobileleagues_ll_demo.models.OnItemClickedListener;
import app.android.mobileleagues_ll_demo.models.RowItem;
import app.android.mobileleagues_ll_demo.models.Season;
import app.android.mobileleagues_ll_demo.models.Sport;
import app.android.mobileleagues_ll_demo.models.Team;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Launcher and league browser: seasons, then the season's sports, then DivisionsFragment, then
 * TeamsFragment. A picked team opens InfoActivity. Without league data it starts LoadThread,
 * which opens this activity again (singleTop, so onNewIntent) once the data is in.
 */
public class MainActivity extends Activity implements OnItemClickedListener {

    /**
     * Shared with App; null until the league has been loaded.
     */
    HashMap<String, Season> seasons;
    String current_season;
    String current_sport;
    String current_division;
    ListView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list_view = (ListView) findViewById(R.id.list);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's text becomes the key looked up in the seasons map at the next level,
                // so it has to match that map's key.
                onItemPicked(((RowItem) parent.getItemAtPosition(position)).getText());
            }
        });

        seasons = ((App) getApplication()).getSeasonsMap();
        if (seasons == null) {
            // The list stays unfilled here; onNewIntent fills it when LoadThread reopens this
            // activity.
            new LoadThread(getApplication(), this).execute();
        } else {
            showList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the first intent that finds the map loaded shows the list; later intents leave the
        // current level as it is.
        if (seasons == null) {
            seasons = ((App) getApplication()).getSeasonsMap();
            if (seasons != null) {
                showList();
            }
        }
    }

    /** The seasons, or the picked season's sports. */
    private void showList() {
        ArrayList<RowItem> rowItems = new ArrayList<RowItem>();
        if (current_season == null) {
            // Rows follow HashMap iteration order, which is unspecified, not any sort.
            for (Season season : seasons.values()) {
                rowItems.add(new RowItem(season));
            }
        } else {
            for (Sport sport : seasons.get(current_season).getSports().values()) {
                rowItems.add(new RowItem(sport));
            }
        }
        list_view.setAdapter(new CustomAdapter(this, rowItems));
        list_view.setVisibility(View.VISIBLE);
    }

    private void showFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // The list is hidden while a fragment fills the container; onBackPressed shows it again
        // when the last fragment is popped.
        list_view.setVisibility(View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onItemPicked(final String item) {
        Fragment shown = getFragmentManager().findFragmentById(R.id.container);
        Bundle args = new Bundle();
        // The level is chosen in order: no season yet means a season was picked; a visible list
        // means a sport; a DivisionsFragment in the container means a division; anything else is
        // taken as a team.
        if (current_season == null) {
            current_season = item;
            showList();
        } else if (list_view.getVisibility() == View.VISIBLE) {
            current_sport = item;
            args.putString("current_season", current_season);
            args.putString("current_sport", current_sport);
            showFragment(new DivisionsFragment(), args);
        } else if (shown instanceof DivisionsFragment) {
            current_division = item;
            args.putString("current_season", current_season);
            args.putString("current_sport", current_sport);
            args.putString("current_division", current_division);
            showFragment(new TeamsFragment(), args);
        } else {
            // Walks season, sport, division and team by name; a name missing at any step throws
            // NullPointerException.
            Team team = seasons.get(current_season).getSports().get(current_sport).getDivisions()
                    .get(current_division).getTeams().get(item);
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra("title", item);
            intent.putExtra("current_season", current_season);
            intent.putExtra("current_sport", current_sport);
            intent.putExtra("current_division", current_division);
            intent.putExtra("current_team", item);
            intent.putExtra("current_teamid", team.getTeamId());
            startActivity(intent);
        }
    }

    /** Back goes up one level: teams, divisions, sports, seasons. */
    @Override
    public void onBackPressed() {
        // Counted before popping: popBackStack is asynchronous, so the count still includes the
        // entry being removed.
        int depth = getFragmentManager().getBackStackEntryCount();
        if (depth > 0) {
            getFragmentManager().popBackStack();
            // Popping the only entry returns to the sports list, which showFragment had hidden.
            if (depth == 1) {
                list_view.setVisibility(View.VISIBLE);
            }
        } else if (current_season != null) {
            // current_sport and current_division keep their old values; the next picks overwrite
            // them before they are read.
            current_season = null;
            showList();
        } else {
            super.onBackPressed();
        }
    }
}
