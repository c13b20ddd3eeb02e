/*
 * Builds the home tab. One list mixes the user's upcoming games with a combined social feed, a
 * second list shows recent notifications, and a bottom bar switches between them. Everything is
 * loaded in onCreateView. The feed and notification JSON strings come from NewsActivity.getNews,
 * and game schedules come from InfoActivity for each id in the TEAM_LIST preference that
 * HomeActivity writes. Each JSON source is parsed into News or Notifications objects and handed to
 * its RecyclerView adapter with a vertical linear layout.
 */
package app.android.mobileleagues_ll_demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.models.News;
import app.android.mobileleagues_ll_demo.models.Notifications;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCardFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewNotif;
    private List<News> myNews;
    TextView textView;
    private HomeActivity.MyPagerAdapter adapter;

    private int position;

    /**
     * Stores the page position in the arguments bundle, which the framework keeps when it
     * re-creates the fragment; onCreate reads it back.
     */
    public static HomeCardFragment newInstance(int position) {
        HomeCardFragment f = new HomeCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Current time in seconds, used only to log how far each game is from now.
        Long tsLong = System.currentTimeMillis()/1000;
        //get news json: combined feed
        final String NEWS_URL = "https://sportsapp.example/socialfeed/combined_feed_33fbe772.json";

        NewsActivity NA = new NewsActivity();
        // The returned string is parsed as a JSON array further down, and a parse failure there is
        // caught.
        String news_json = NA.getNews(NEWS_URL);
        View rootView = inflater.inflate(R.layout.leaguehome_card, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvLeagueHome);
        mRecyclerViewNotif = (RecyclerView) rootView.findViewById(R.id.notifications_view);
        final TextView notif_banner = (TextView) rootView.findViewById(R.id.recent_notifications_header);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) rootView.findViewById(R.id.navigation_social);
        // The two menu items toggle visibility between the feed list alone and the notification
        // list with its header. Both lists are filled below no matter which one is shown.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_socialfeed:
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerViewNotif.setVisibility(View.GONE);
                        notif_banner.setVisibility(View.GONE);
                        break;
                    case R.id.menu_notifications:
                        mRecyclerView.setVisibility(View.GONE);
                        mRecyclerViewNotif.setVisibility(View.VISIBLE);
                        notif_banner.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning true shows the tapped item selected in the bottom bar.
                return true;
            }
        });
        //build list
        List<News> newsArray = new ArrayList<>();
        List<Notifications> notificationsArray = new ArrayList<>();

        String myteam_string;
        SharedPreferences teamsettings = getActivity().getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        // Comma-separated team ids without the home id "0", or empty when no team list has been
        // fetched. An empty string makes the notifications URL end in teams= with no ids, and the
        // game lookup is skipped.
        myteam_string = teamsettings.getString("TEAM_LIST", "");

        //render items
        String NOTIFICATION_URL = "https://sportsapp.example/app_support/get_notifications.php?site_id="+getResources().getString(R.string.site_id)+"&teams="+myteam_string;
        Log.i("notif url",NOTIFICATION_URL);
        String notification_json = NA.getNews(NOTIFICATION_URL);

        //add our next games to data source
        Log.i("find game start", "s" + myteam_string);
        if ((myteam_string != null) && (!myteam_string.isEmpty())) {
            // Every entry goes through Integer.parseInt, so the list may hold digit ids only;
            // "12,15" gives teams 12 and 15.
            String team_array[] = myteam_string.split(",");
            InfoActivity IA = new InfoActivity();
            //cycle through each team
            for (int i = 0; i < team_array.length; i++) {
                Log.i("find games", "t" + team_array[i]);
                String schedule_json = IA.getSchedule("t",Integer.parseInt(team_array[i]));
                // A JSONException here skips the rest of this team's games, but the loop moves on
                // to the next team. A ParseException below skips only one game.
                try {
                    JSONArray upcominggames = IA.getUpcomingGames(schedule_json,Integer.parseInt(team_array[i]));
                    Log.i("schedule_json", schedule_json);
                    if (upcominggames.length() > 0) {
                        for (int z = 0; z < upcominggames.length(); z++) {
                            JSONObject nextgame = upcominggames.getJSONObject(z);

                            // Dates are parsed in the device's default time zone, and
                            // getTime()/1000 turns milliseconds into seconds, so 1500000000000 ms
                            // becomes 1500000000.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Long mDatems = sdf.parse(nextgame.getString("datetime")).getTime()/1000;
                                Log.i("mDatems", "d"+(tsLong - mDatems));

                                //also add rsvp for that game
                                Log.i("team_arrrsvp", team_array[i]);
                                Log.i("next_rsvp", nextgame.getString("home_teamid"));
                                String rsvpteam;
                                // If the game's home id equals this TEAM_LIST entry, that entry is
                                // used; otherwise the away id is used. Example for team 12: a game
                                // with home 12 gives 12, and a game with home 7 and away 12 gives
                                // the away id 12.
                                if ((nextgame.getString("home_teamid").equals(team_array[i]))) {
                                    rsvpteam = team_array[i];
                                    Log.i("we are home", rsvpteam);
                                } else {
                                    rsvpteam = nextgame.getString("away_teamid");
                                    Log.i("we are away", rsvpteam);
                                }
                                //add league and game names
                                Log.i("rsvpfind", nextgame.getString("home_team_name") + " vs " + nextgame.getString("away_team_name"));
                                Log.i("rsvpadd", nextgame.getString("home_team_name") + " vs " + nextgame.getString("away_team_name"));

                                // Game items get type "nextgame" and two empty strings where feed
                                // items carry user details. They are added before any feed item,
                                // so they come first in newsArray.
                                newsArray.add(new News(
                                        "nextgame",
                                        "",
                                        "",
                                        nextgame.getString("home_team_name"),
                                        nextgame.getString("away_team_name"),
                                        nextgame.getString("location_name"),
                                        nextgame.getString("gameid"),
                                        mDatems,
                                        rsvpteam,
                                        nextgame.getString("lat"),
                                        nextgame.getString("lng")));

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Feed entries with an empty message are skipped. A JSONException, such as a missing
            // key, ends the loop but keeps the entries already added.
            JSONArray jsonArray = new JSONArray(news_json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if ((obj.getString("message") != null) && (!obj.getString("message").isEmpty())) { //make sure there's a message to display
                    String imglink = obj.getString("image");
                    String extra2;
                    if (obj.optString("extra2").isEmpty()) {
                        extra2 = "";
                    } else {
                        extra2 = obj.optString("extra2");
                    }
                    newsArray.add(new News(
                            obj.getString("source"),
                            obj.getString("user_name"),
                            obj.getString("user_image_url"),
                            obj.getString("message"),
                            imglink,
                            obj.getString("link"),
                            obj.getString("user_image_url"),
                            obj.getLong("timestamp"),
                            extra2, "", ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Follows the same pattern as the feed: one bad entry ends the loop and keeps the
            // earlier notifications, and SENT is read as a long.
            JSONArray jsonArray = new JSONArray(notification_json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String imglink = "";
                // Notification keys are uppercase. An empty or missing PICTURE leaves imglink as "".
                if ((obj.getString("MESSAGE") != null) && (!obj.getString("MESSAGE").isEmpty())) { //make sure there's a message to display
                    if (!obj.optString("PICTURE").isEmpty()) {
                        imglink = obj.getString("PICTURE");
                    }
                    notificationsArray.add(new Notifications(
                            obj.getString("SUBJECT"),
                            obj.getString("MESSAGE"),
                            imglink,
                            obj.getString("URL"),
                            obj.getLong("SENT")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // specify an adapter
        NewsAdapter mAdapter = new NewsAdapter(getContext(), newsArray);
        mRecyclerView.setAdapter(mAdapter);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //Add Notifications array
        NotificationsAdapter mNotifAdapter = new NotificationsAdapter(getContext(), notificationsArray);
        mRecyclerViewNotif.setAdapter(mNotifAdapter);
        RecyclerView.LayoutManager mNotifLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewNotif.setLayoutManager(mNotifLayoutManager);
        mRecyclerViewNotif.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }
}
