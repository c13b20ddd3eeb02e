/*
 * Lists the divisions of one sport in one season. The season and sport keys come from the fragment
 * arguments, and the data comes from the seasons map held by App. Each division becomes a RowItem
 * that carries its season and sport, and the rows are shown through CustomAdapter. A tap sends the
 * row's title text to the host activity, which must implement OnItemClickedListener.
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

import app.android.mobileleagues_ll_demo.models.CustomAdapter;
import app.android.mobileleagues_ll_demo.models.Division;
import app.android.mobileleagues_ll_demo.models.OnItemClickedListener;
import app.android.mobileleagues_ll_demo.models.RowItem;
import app.android.mobileleagues_ll_demo.models.Season;
import app.android.mobileleagues_ll_demo.models.Sport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DivisionsFragment extends Fragment{

    Activity activity;

    String current_season;
    String current_sport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The same fragment instance is kept across configuration changes such as rotation,
        // instead of being recreated.
        setRetainInstance(true);

        current_season = getArguments().getString("current_season");
        current_sport = getArguments().getString("current_sport");
        // The seasons map must already be set in App and must contain both keys. A missing map or
        // key throws here and the view is not built.
        HashMap<String, Season> seasons = ((App) getActivity().getApplication()).getSeasonsMap();
        HashMap<String, Sport> sports = seasons.get(current_season).getSports();
        HashMap<String, Division> divisions = sports.get(current_sport).getDivisions();

        ArrayList<RowItem> rowItems = new ArrayList<RowItem>();
        Log.i("Divisions Fragment",current_sport);
        // HashMap iteration order is unspecified, so the divisions may appear in any order.
        for (Map.Entry<String, Division> pair : divisions.entrySet()) {
            Division division = pair.getValue();
            RowItem item = new RowItem(division);
            item.setSeason(seasons.get(current_season));
            item.setSport(sports.get(current_sport));
            rowItems.add(item);

        }
        CustomAdapter adapter = new CustomAdapter(getActivity(), rowItems);

        View rootView = inflater.inflate(R.layout.fragment_divisions, container, false);

        ListView list_view = (ListView) rootView.findViewById(R.id.list);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                 // The listener receives the visible title string,
                                                 // not the division object or the row position.
                                                 String content = ((TextView)view.findViewById(R.id.title)).getText().toString();
                                                 ((OnItemClickedListener)activity).onItemPicked(content);
                                             }
                                         });
        list_view.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The click listener casts this stored activity, so the fragment must be attached to an
        // activity that implements OnItemClickedListener.
        this.activity = activity;
    }

}
