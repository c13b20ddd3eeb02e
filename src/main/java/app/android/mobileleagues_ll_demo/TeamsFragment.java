/*
 * Lists the teams of one division as rows and hands a tapped team's title to the hosting activity.
 * The season, sport and division keys come from the arguments and are used to look up the team map
 * in the application's nested seasons map. Each row item also carries its season, sport and
 * division objects. The host activity is saved in onAttach and must implement
 * OnItemClickedListener, because the click handler casts it.
 */
package app.android.mobileleagues_ll_demo;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.models.CustomTeamAdapter;
import app.android.mobileleagues_ll_demo.models.Division;
import app.android.mobileleagues_ll_demo.models.OnItemClickedListener;
import app.android.mobileleagues_ll_demo.models.RowItem;
import app.android.mobileleagues_ll_demo.models.Season;
import app.android.mobileleagues_ll_demo.models.Sport;
import app.android.mobileleagues_ll_demo.models.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TeamsFragment extends Fragment {

    /**
     * Set in onAttach; the row click handler casts it to OnItemClickedListener.
     */
    Activity activity;

    String current_season;
    String current_sport;
    String current_division;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, including the stored activity and keys, across configuration
        // changes.
        setRetainInstance(true);

        current_season = getArguments().getString("current_season");
        current_sport = getArguments().getString("current_sport");
        current_division = getArguments().getString("current_division");

        // Each key must be present at its level of the nested map, or the next get call fails on a
        // null.
        HashMap<String, Season> seasons = ((App) getActivity().getApplication()).getSeasonsMap();
        HashMap<String, Sport> sports = seasons.get(current_season).getSports();
        HashMap<String, Division> divisions = sports.get(current_sport).getDivisions();
        HashMap<String, Team> teams = divisions.get(current_division).getTeams();

        ArrayList<RowItem> rowItems = new ArrayList<RowItem>();
        Log.i("Teams Fragment", current_division);
        Iterator<Map.Entry<String, Team>> it = teams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Team> pair = it.next();
            Team team = pair.getValue();
            // Rows follow the HashMap's iteration order, which is not sorted by team name.
            RowItem item = new RowItem(team);
            item.setSeason(seasons.get(current_season));
            item.setSport(sports.get(current_sport));
            item.setDivision(divisions.get(current_division));
            rowItems.add(item);
        }

        final CustomTeamAdapter adapter = new CustomTeamAdapter(getActivity(), rowItems);

        final View rootView = inflater.inflate(R.layout.fragment_teams, container, false);
        final ListView list_view = (ListView) rootView.findViewById(R.id.list);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the text of the row's title view rather than the Team object, so the
                // listener receives a display name.
                TextView textView = (TextView) view.findViewById(R.id.title);
                String content = textView.getText().toString();
                ((OnItemClickedListener) activity).onItemPicked(content);
            }
        });
        list_view.setAdapter(adapter);

        // An empty division still shows the empty list, with the "empty" text made visible over
        // it.
        if (teams.size()==0){
            TextView tv = (TextView) rootView.findViewById(R.id.empty);
            tv.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
