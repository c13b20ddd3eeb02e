/*
 * Shows the signed-in user's teams as swipeable tabs, with a fixed home tab followed by one tab
 * per team id. The list team_array drives MyPagerAdapter: getCount is its size, titles come from
 * team names in the local database, and each change is followed by notifyDataSetChanged. onResume
 * fills the list in one of two ways. If the last server fetch is under an hour old, it reads the
 * OneSignal tags. Otherwise it clears the old tags and fetches the team list and user details from
 * the server. That fetch stores TEAM_LIST, the teams table rows, OneSignal tags and Pusher
 * interest subscriptions, which the home tab and later resumes read.
 */
package app.android.mobileleagues_ll_demo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.onesignal.OneSignal;
import com.pusher.android.PusherAndroid;
import com.pusher.android.notifications.PushNotificationRegistration;
import com.pusher.android.notifications.interests.InterestSubscriptionChangeListener;
import com.pusher.android.notifications.tokens.PushNotificationRegistrationListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    ArrayList<String[]> seasons = new ArrayList<String[]>();
    ArrayList<String[]> leagues = new ArrayList<String[]>();
    ArrayList<String[]> divisions = new ArrayList<String[]>();
    ArrayList<String[]> teams= new ArrayList<String[]>();
    /**
     * Team ids as digit strings, one per tab in order. "0" is kept at index 0 so the first tab is
     * the home card. getPageTitle parses every entry with Integer.parseInt, so each entry must be
     * a digit string. A contains check runs before each add, which keeps out duplicates.
     */
    final ArrayList<String> team_array = new ArrayList<>();

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.tabs) PagerSlidingTabStrip tabs;
    @InjectView(R.id.pager) ViewPager pager;

    /**
     * Created in onCreate before the layout is chosen, then shared by the pager, the tab strip and
     * every callback that changes team_array.
     */
    private MyPagerAdapter adapter;
    private static final int INITIAL_REQUEST=1337;
    private static final String[] INITIAL_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS
    };
    private static final String[] CAMERA_PERMS={
            Manifest.permission.CAMERA
    };
    private static final String[] CONTACTS_PERMS={
            Manifest.permission.READ_CONTACTS
    };
    private static final String[] LOCATION_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter exists before setContentView because its count picks the layout: fewer than
        // five tabs uses activity_tabview2, five or more uses activity_tabview. team_array is only
        // filled in onResume and its callbacks, which run after onCreate.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        if(adapter.getCount()<5) {
            setContentView(R.layout.activity_tabview2);
        }
        else {
            setContentView(R.layout.activity_tabview);
        }

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // ButterKnife.inject needs the content view set first, because it looks the views up in
        // the inflated layout.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);

        adapter.notifyDataSetChanged();

        // The pager gets its adapter before the tab strip is attached, because the strip builds
        // its tabs from the titles of the pager's adapter.
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // Location and contacts are both requested when fine location is not granted;
        // INITIAL_REQUEST identifies this request in the permission result.
        if (!canAccessLocation()) {
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        }
        // Select the first tab at launch
        pager.setCurrentItem(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();

        //force add 0 so zero is always the first tab.
        if (!team_array.contains("0")) {
            Log.i("addzero", "2addzerosocial1");
            team_array.add("0");
        }
        adapter.notifyDataSetChanged();

        /************ Get teams List ****************/
        SharedPreferences settings = this.getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        // Worked example: the stored time defaults to 0. On first run, or after logout removes the
        // key, the difference is the whole current epoch in milliseconds, far above 3600000, so
        // the refresh branch runs. A fetch 20 minutes ago gives 1200000, which is under the limit,
        // so the tabs are rebuilt from the tags instead.
        if (System.currentTimeMillis()-settings.getLong("LAST_TEAM_LIST_API_CALL",0)<3600000) { //one hour
            Log.i("no run","l"+settings.getLong("LAST_TEAM_LIST_API_CALL",0));
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("LAST_TEAM_LIST_API_CALL", System.currentTimeMillis());
            //load the teams from the OneSignal tags
            OneSignal.getTags(new OneSignal.GetTagsHandler() {
                @Override
                public void tagsAvailable(JSONObject tags) {
                    // Only digit keys are team ids; other tags, such as uid from the user-details
                    // request, are skipped. Keys already in team_array are not added again, so
                    // repeated resumes do not duplicate tabs.
                    Iterator<String> iter = tags.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (NumberUtils.isDigits(key)) {
                            if (!team_array.contains(key)) {
                                team_array.add(key);
                            }
                            Log.i("team_array_after1", team_array.toString());
                        }
                    }
                    // One refresh after all keys are merged, so the pager rebuilds its tabs once
                    // per callback.
                    adapter.notifyDataSetChanged();
                }
            });

        }
        else {
            Log.i("get teams","get teams");
            // Removes every digit-keyed tag; the team-list response below sends a true tag for
            // each team it returns.
            OneSignal.getTags(new OneSignal.GetTagsHandler() {
                @Override
                public void tagsAvailable(JSONObject tags) {
                    Iterator<String> iter = tags.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (NumberUtils.isDigits(key)) {
                            OneSignal.deleteTag(key);
                       }
                    }
                }
            });

            //clear team array
            team_array.clear();
            adapter.notifyDataSetChanged();
            //force add 0
            if (!team_array.contains("0")) {
                Log.i("addzero", "2addzerosocial");
                team_array.add("0");
            }
            adapter.notifyDataSetChanged();
            /************ Get Team ID list from App Support ****************/

            String user_token = settings.getString("USER_TOKEN", "null");
            //get the team list
            String url = "https://www.sportsapp.example/get_teams.php?site_id="+this.getString(R.string.site_id)+"&token="+user_token;
            // log the url without the user token
            Log.i("gt", url.substring(0, url.indexOf("&token=")));
            // The editor is captured by the response listener, which writes TEAM_LIST and the
            // fetch time only after the teams array has been read.
            final SharedPreferences.Editor editor = settings.edit();
            JsonObjectRequest jsObjRequest = new LLUserTokenJsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            SQLiteDatabase db = null;
                            SQLiteStatement stmt = null;
                            try {
                                // A response without a teams array throws JSONException before
                                // anything is stored. The fetch time then stays old, so the next
                                // resume fetches again.
                                JSONArray teams = response.getJSONArray("teams");
                                ArrayList<String> team_array_wo = new ArrayList<String>();
                                // The first pass builds TEAM_LIST without the home id: ids "0",
                                // "12" and "15" give "12,15". HomeCardFragment splits this string
                                // to find each team's games and sends it in the notifications URL.
                                for (int i = 0; i < teams.length(); i++) {
                                    JSONObject team = teams.getJSONObject(i);
                                    String teamid = team.getString("id");
                                    if (!teamid.equals("0")) {
                                        team_array_wo.add(teamid);
                                    }
                                }
                                String my_team_str = TextUtils.join(",", team_array_wo);
                                Log.i("my_team_str", my_team_str);
                                editor.putString("TEAM_LIST", my_team_str);
                                editor.putLong("LAST_TEAM_LIST_API_CALL", System.currentTimeMillis());
                                editor.apply();

                                DatabaseHelper helper = DatabaseHelper.getInstance(getApplicationContext());
                                // REPLACE inserts a row or replaces one that conflicts on a unique
                                // key, so repeated fetches update rows instead of failing. Both
                                // abbrev and name are bound to the team name, and getPageTitle
                                // reads these names back as tab titles.
                                String sql = "REPLACE into teams (id, abbrev, name) values (?, ?, ?);";
                                db = helper.getWritableDatabase();
                                // All rows are written in one transaction that is committed only
                                // after the whole loop. The compiled statement is reused for every
                                // team, with clearBindings between rows.
                                db.beginTransaction();
                                stmt = db.compileStatement(sql);
                                for (int i = 0; i < teams.length(); i++) {
                                    JSONObject team = teams.getJSONObject(i);
                                    String teamid = team.getString("id");
                                    String teamname = team.getString("name");
                                    //tag the team in OneSignal
                                    Log.i("teamid", teamid);
                                    // This true tag is what the tag branch of onResume reads
                                    // within the next hour to rebuild the tabs without a server
                                    // call.
                                    OneSignal.sendTag(teamid, "true");
                                    if (!team_array.contains(teamid)) {
                                        team_array.add(teamid);
                                        adapter.notifyDataSetChanged();
                                    }
                                    stmt.bindString(1, teamid);
                                    stmt.bindString(2, teamname);
                                    stmt.bindString(3, teamname);
                                    stmt.executeInsert();
                                    stmt.clearBindings();

                                    //Initialize Pusher
                                    PusherAndroid pusher = new PusherAndroid(getResources().getString(R.string.pusher_api_key));
                                    // A new PusherAndroid client and FCM registration are made for
                                    // every team in the loop. If registration throws, the error is
                                    // logged and the subscription below still runs.
                                    final PushNotificationRegistration nativePusher = pusher.nativePusher();
                                    Log.i("pusher interest sub", "notprivate_" + getResources().getString(R.string.site_id) + "_"+teamid);
                                    try {
                                        nativePusher.registerFCM(getApplicationContext(), new PushNotificationRegistrationListener() {
                                            @Override
                                            public void onSuccessfulRegistration() {
                                                Log.i("pusher-connect", "connected");
                                            }
                                            @Override
                                            public void onFailedRegistration(int statusCode, String response) {
                                                Log.i("pusher-connect", "failed: " + response);
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.i("pusher register failed", "error" + e);
                                    }

                                    SharedPreferences df_settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    // Team chat interests default to on when the setting was never
                                    // saved. The interest name is notprivate_ followed by the site
                                    // id, an underscore and the team id: site 5 and team 12 give
                                    // notprivate_5_12.
                                    boolean teamchat = df_settings.getBoolean("receiveTeamChatNotifications", true);
                                    Log.i("teamchat value", "teamchat is:" + teamchat);
                                    if (teamchat) {
                                        nativePusher.subscribe("notprivate_" + getResources().getString(R.string.site_id) + "_" + teamid, new InterestSubscriptionChangeListener() {
                                            @Override
                                            public void onSubscriptionChangeSucceeded() {
                                                Log.i("pusher-interestsub", "successfully subscribed to notprivate_" + getResources().getString(R.string.site_id) + "_" + teamid);
                                            }

                                            @Override
                                            public void onSubscriptionChangeFailed(int statusCode, String response) {
                                                Log.i("pusher-interestsub", "failed: received " + statusCode + " with" + response);
                                            }
                                        });
                                    }
                                }
                                // The commit is reached only when every team row was written
                                // without a JSONException.
                                db.setTransactionSuccessful();
                                db.endTransaction();

                            } catch (JSONException e) {
                                Log.e("get teams", "team list not read", e);
                            }
                            // A team list that breaks off leaves no half-written teams rows.
                            if (stmt != null) {
                                stmt.close();
                            }
                            // After a normal commit the transaction is already ended. It is still
                            // open only when a JSONException was caught inside the loop, and
                            // ending it without setTransactionSuccessful rolls the written rows
                            // back.
                            if (db != null && db.inTransaction()) {
                                db.endTransaction();
                            }
                            // This refresh runs whether or not parsing succeeded, so tabs added
                            // before an error still show.
                            adapter.notifyDataSetChanged();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
            // The two requests are queued independently, so their responses may arrive in either
            // order.
            VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);


            /************ Get User Name & UID from App Support ****************/
            //get the user details
            String url_name = "https://www.sportsapp.example/app_support/get_username.php?token="+user_token+"&site_id="+this.getString(R.string.site_id);
            String u_first_name = settings.getString("FIRST_NAME", "null");
            String u_last_name = settings.getString("LAST_NAME", "null");
            JsonObjectRequest jsObjRequestName = new LLUserTokenJsonObjectRequest(Request.Method.GET, url_name, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // All three getString calls run before the editor is touched, so a
                                // response missing any field stores nothing and sends no uid tag.
                                // The uid tag key is not digits, so the tag loops above never
                                // treat it as a team.
                                String json_first_name = response.getString("first_name");
                                String json_last_name = response.getString("last_name");
                                String json_uid = response.getString("id");
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("FIRST_NAME", json_first_name);
                                editor.putString("LAST_NAME", json_last_name);
                                editor.putString("UID", json_uid);
                                editor.apply();
                                OneSignal.sendTag("uid", json_uid);
                            } catch (JSONException e) {
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );

            VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequestName);
        }
    }

    /**
     * Serves one page per entry of the outer team_array. Page 0 is the home card and later pages
     * are team cards built from their position; each tab is titled with the team's name from the
     * local database.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter
    {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
            // Integer.parseInt throws NumberFormatException unless the entry is a digit string.
            String teamname = db.getTeamName(Integer.parseInt(team_array.get(position)));
            return teamname;
        }

        @Override
        public int getCount() {
            Log.i("count","count=" + team_array.size());
            return team_array.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Only position 0 differs: it gets the home card, and every other position gets a team
            // card built from its index, not from the team id.
            switch (position) {
                case 0:
                    Log.i("return val",Integer.toString(position));
                    fragment = HomeCardFragment.newInstance(position);
                    break;
                default:
                    Log.i("return val",Integer.toString(position));
                    fragment = SuperAwesomeCardFragment.newInstance(position);
                    break;
            }
            return fragment;
        }
        /**
         * Returning POSITION_NONE for every page makes the pager drop and re-create all pages on
         * each notifyDataSetChanged, so the tabs follow changes to team_array.
         */
        @Override
        public int getItemPosition(Object object) {
            // refresh all fragments when data set changed
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences settings = this.getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        switch (item.getItemId()) {
            // Logout clears the token and the fetch stamp, so the next resume goes straight to a
            // server fetch. commit writes synchronously before the token screen starts.
            case R.id.action_logout:
                editor.putString("USER_TOKEN", null);
                editor.remove("LAST_TEAM_LIST_API_CALL");
                editor.commit();
                setContentView(R.layout.login_activity);//set view to login form
                Intent intent = new Intent(this, TokenActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_settings:
                Log.v("Settings clicked", "click");
                Intent i = new Intent(this, PushSettingsActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Because super is not called, the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives null and therefore false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private boolean canAccessLocation() {
        return(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * Checks against the application context and returns true only for PERMISSION_GRANTED.
     */
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==ContextCompat.checkSelfPermission(getApplicationContext(), perm));
    }

}
