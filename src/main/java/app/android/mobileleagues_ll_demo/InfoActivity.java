/*
 * Shows a standings table and a schedule table for either one team or one division, chosen by the
 * extras of the launching Intent. onCreate reads those extras and fetches JSON text through
 * getStandings and getSchedule. Each of those waits on a worker thread and leaves its result in a
 * shared field. The text then goes to parseStandings and parseSchedule, which build table rows
 * styled by prepareStandingsText. Row clicks, gated by isNetworkAvailable, open another
 * InfoActivity for a team or a GameActivity for a game, forwarding the season, sport and division
 * context so the next screen can run the same lookups.
 */
package app.android.mobileleagues_ll_demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.android.mobileleagues_ll_demo.models.CustomTypefaceSpan;
import app.android.mobileleagues_ll_demo.models.Division;
import app.android.mobileleagues_ll_demo.models.Season;
import app.android.mobileleagues_ll_demo.models.Sport;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends Activity {

    /**
     * Name of the team or division on screen; the division branch uses it as the map key for the
     * division, and row clicks compare the clicked name against it.
     */
    String title;
    /**
     * Filled only in the division branch of onCreate, from the application's seasons map.
     */
    HashMap<String, Season> seasons;
    String current_season;
    String current_sport;
    String current_division;
    String current_team;
    /**
     * Set only when the launching Intent carries a "current_teamid" extra; its presence selects
     * the team branch in onCreate, while its absence together with a sport selects the division
     * branch.
     */
    Integer current_teamid;
    static final String BASE_STANDINGS_URL = "https://leagues.example/json/standings/?";
    static final String BASE_SCHEDULE_URL = "https://leagues.example/json/schedule/?";
    /**
     * Written by the worker thread in getStandings and read after that thread is joined; a failed
     * request leaves the earlier value, which is null on a new activity.
     */
    String standings_json = null;
    /**
     * Written the same way by getSchedule, and also read directly by getNextGame and
     * getUpcomingGames rather than through their json argument.
     */
    String schedule_json = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // getExtras returns null when the Intent has no extras; every context field then stays
        // null, neither branch below runs, and the layout stays as inflated.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            current_season = extras.getString("current_season");
            current_sport = extras.getString("current_sport");
            current_division = extras.getString("current_division");
            current_team = extras.getString("current_team");
            // The extra is read as a plain Object and cast, so it is null when the key is absent.
            current_teamid = (Integer) extras.get("current_teamid");
        }

        //check if team ID. retrieve team standings/schedule
        if(current_teamid != null) {
            Log.i("Info Activity", "This is a team");
            Log.i("teamid", "teamid:"+ current_teamid);

            //parse team schedule and standings, load both by default
            standings_json = getStandings("t", current_teamid);
            schedule_json = getSchedule("t", current_teamid);

            // Responses of five characters or fewer count as empty: the empty message is shown and
            // the standings container is detached from its parent, so later lookups of that id
            // return null.
            if (standings_json == null || standings_json.length()<=5) {
                findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                ((ViewGroup) findViewById(R.id.standings_container).getParent()).removeView(findViewById(R.id.standings_container));
            }
            else {
                parseStandings(standings_json);
                Log.i("Info Activity", standings_json);
                findViewById(R.id.standings_container).setVisibility(View.VISIBLE);
            }

            if (schedule_json == null || schedule_json.length()<=5) {
                findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                ((ViewGroup) findViewById(R.id.schedule_container).getParent()).removeView(findViewById(R.id.schedule_container));
            }
            else {
                schedule_json = getSchedule("t", current_teamid);
                parseSchedule(schedule_json);
                Log.i("Info Activity", schedule_json);
                findViewById(R.id.schedule_container).setVisibility(View.VISIBLE);
            }

        }

        //check if division, retrieve division standings
        else if(current_sport != null) {
            Log.i("Info Activity", "This is a division");
            seasons = ((App) getApplication()).getSeasonsMap();
            // The division is reached by walking seasons, then sports, then divisions, keyed by
            // current_season, current_sport and title; a key missing from the seasons map makes
            // get return null and the chained call fails.
            Division division = seasons.get(current_season).getSports().get(current_sport).getDivisions().get(title);

            //get standings and schedule from server
            standings_json = getStandings("d", division.getDivisionId());
            schedule_json = getSchedule("d", division.getDivisionId());

            // Unlike the team branch, only null counts as empty here, so short responses still
            // reach parseStandings.
            if (standings_json == null) {
                findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                ((ViewGroup) findViewById(R.id.standings_container).getParent()).removeView(findViewById(R.id.standings_container));
            }
            else {
                parseStandings(standings_json);
                Log.i("Info Activity", standings_json);
                findViewById(R.id.standings_container).setVisibility(View.VISIBLE);
            }

            if (schedule_json == null) {
                findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                ((ViewGroup) findViewById(R.id.schedule_container).getParent()).removeView(findViewById(R.id.schedule_container));
            }
            else {
                Log.i("Info Activity", schedule_json);
                ((ViewGroup) findViewById(R.id.schedule_container).getParent()).removeView(findViewById(R.id.schedule_container));
            }

        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the settings item is handled here, by opening PushSettingsActivity; other items
            // go to the default handler.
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
     * Builds the query as type=id&c=customer&s=site, taking the customer and site ids from string
     * resources through App.resources. For type "t" and id 42 the query begins "t=42&c=". The
     * request runs on a new thread while the caller waits in join, so the method returns only
     * after the body has been read or the read has failed.
     */
    public String getStandings(final String type, final int id){
        final String STANDINGS_URL = BASE_STANDINGS_URL+type+"="+Integer.toString(id)+"&c="+App.resources.getString(R.string.customer_id)+"&s="+App.resources.getString(R.string.site_id);
        Log.i("standings", STANDINGS_URL);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection c = null;
                try {
                    url = new URL(STANDINGS_URL);
                    c = (HttpURLConnection)url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    InputStream in = c.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so the body is joined into one line; JSON
                    // parsing does not depend on them.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    // The field, not a local, carries the body out of the thread, and join makes
                    // this write visible to the caller once the thread ends.
                    standings_json = sb.toString();
                } catch (IOException e) {
                    Log.e(getClass().getSimpleName(), "Exception parsing JSON", e);
                }finally {
                    // disconnect runs after a successful read and after an IOException alike.
                    c.disconnect();
                }
            }
        });
        thread.start();
        try {
            // If the waiting thread is interrupted, the stack trace is printed and the field is
            // returned at once, possibly before the worker has written it.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return standings_json;
    }

    /**
     * Same steps as getStandings, against the schedule endpoint, with the body stored in
     * schedule_json.
     */
    public String getSchedule(final String type, final int id){
        final String SCHEDULE_URL = BASE_SCHEDULE_URL+type+"="+Integer.toString(id)+"&c="+App.resources.getString(R.string.customer_id)+"&s="+App.resources.getString(R.string.site_id);
        Log.i("schedule", SCHEDULE_URL);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection c = null;
                try {
                    url = new URL(SCHEDULE_URL);
                    c = (HttpURLConnection)url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    InputStream in = c.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    schedule_json = sb.toString();
                } catch (IOException e) {
                    Log.e(getClass().getSimpleName(), "Exception parsing JSON", e);
                }finally {
                    c.disconnect();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return schedule_json;
    }

    //get the first game in the schedule that is after the current time
    public JSONObject getNextGame(String json, int teamid){
        // Parses the schedule_json field and returns the first entry of its "team" array whose
        // datetime is later than now, in milliseconds. Because the scan stops at the first match,
        // the result is the next game only when the array is in time order. Returns null when no
        // entry is later or when a JSONException ends the parse; an entry whose datetime does not
        // parse is skipped.
        Long tsLong = System.currentTimeMillis();

        JSONObject game = null;
        try {
            JSONObject schedule_jsono = new JSONObject(schedule_json);
            JSONArray json_obj = schedule_jsono.getJSONArray("team");

            for (int i = 0; i < json_obj.length(); i++) {
                //for each game in the schedule, capture various data elements
                JSONObject object = (JSONObject) json_obj.get(i);

                //date string is in yyyy-MM-dd HH:mm:ss format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // SimpleDateFormat reads the text in the device's default time zone before
                        // it is compared with currentTimeMillis.
                        Date mDate = sdf.parse(object.getString("datetime"));
                        Long mDatems = mDate.getTime();
                        if(mDatems > tsLong){
                            game = object;
                            break;
                        }
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return game;
    }
    //get the games after the current time and at most 745600 seconds ahead
    public JSONArray getUpcomingGames(String json, int teamid){
        // Both sides are compared in whole seconds: the current time here, and each game time
        // divided by 1000 below. Entries are collected in array order. A JSONException ends the
        // loop and returns the games gathered so far.
        Long tsLong = System.currentTimeMillis()/1000;

        JSONArray gamearray = new JSONArray();

        try {
            JSONObject schedule_jsono = new JSONObject(schedule_json);
            JSONArray json_obj = schedule_jsono.getJSONArray("team");

            for (int i = 0; i < json_obj.length(); i++) {
                //add games to this array
                JSONObject game = (JSONObject) json_obj.get(i);

                //date string is in yyyy-MM-dd HH:mm:ss format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date mDate = sdf.parse(game.getString("datetime"));
                    Long mDatems = mDate.getTime()/1000;
                    // A game 3600 s ahead gives a difference of 3600 and is added; one 800000 s
                    // ahead exceeds 745600 and is left out; games at or before now fail the second
                    // test.
                    if((mDatems - tsLong <= 745600L) && (mDatems > tsLong)){
                        gamearray.put(game);
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gamearray;
    }
    /**
     * Builds the title banner and the standings table from a JSON object with a "team" array of
     * rows and an "info" array whose first element describes the requesting team. A missing key
     * throws JSONException, which is caught at the end, so rows added before the failure stay in
     * the table.
     */
    public void parseStandings(String json){
        JSONObject standings_jsono = null;
        JSONArray team_json_obj = null;
        JSONArray info_json_obj = null;

        try {
            standings_jsono = new JSONObject(json);
            team_json_obj = standings_jsono.getJSONArray("team");
            info_json_obj = standings_jsono.getJSONArray("info");

            int rank = 1;
            TableLayout tl;
            TextView tv;
            tl = (TableLayout) findViewById(R.id.standings_table);
            tv = (TextView) findViewById(R.id.standings_title);
            // Only the first info element is read; an empty info array throws here before any row
            // is added.
            JSONObject info = (JSONObject) info_json_obj.get(0);

            //title content
            String rt = info.getString("requesting_team").toUpperCase();
            String leaguename = info.getString("league_name").toUpperCase();
            String sport = info.getString("sport");
            Typeface robotolight = Typeface.createFromAsset(
                    getAssets(),
                    "fonts/Roboto-Light.ttf");
            Typeface roboto = Typeface.createFromAsset(
                    getAssets(),
                    "fonts/Roboto-Regular.ttf");
            SpannableString ss1=  new SpannableString(rt);
            ss1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss1.length(), 0);
            SpannableString ss2=  new SpannableString(leaguename);
            ss2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss2.length(), 0);
            SpannableString ss3=  new SpannableString("STANDINGS & SCHEDULE");
            ss3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss3.length(), 0);
            // The title has three lines: the team name at full size in the regular face, then the
            // league name and a fixed caption at 0.6 of the text size in the light face, all in
            // white.
            ss1.setSpan(new CustomTypefaceSpan("", roboto), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss2.setSpan(new CustomTypefaceSpan("", robotolight), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss2.setSpan(new RelativeSizeSpan(0.6f), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss3.setSpan(new CustomTypefaceSpan("", robotolight), 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss3.setSpan(new RelativeSizeSpan(0.6f), 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // TextUtils.concat keeps each part's spans in the joined text.
            CharSequence finalText = TextUtils.concat(ss1, "\n", ss2, "\n", ss3);
            tv.setText(finalText);

            //check if team info pic is empty.
            // If not, put in team_photo, bg art otherwise.
            if(info.getString("pic_std")!=null && !info.getString("pic_std").isEmpty()) {
                ImageView team_iv = (ImageView) findViewById(R.id.teaminfo_photo);
                Picasso.with(getBaseContext()).load(info.getString("pic_std")).fit().into(team_iv);
            }
            else{
                // The sport name is lower-cased before matching; any name not listed falls back to
                // the same kickball art as "kickball".
                switch(sport.toLowerCase()) {
                    case "kickball":
                        tv.setBackground(getResources().getDrawable(R.drawable.kickball_android));
                        break;
                    case "softball":case "flipcup":
                        tv.setBackground(getResources().getDrawable(R.drawable.flip_android_2));
                        break;
                    case "flag football":
                        tv.setBackground(getResources().getDrawable(R.drawable.flag_football));
                        break;
                    case "volleyball": case "sand volleyball":
                        tv.setBackground(getResources().getDrawable(R.drawable.sand_volleyball));
                        break;
                    case "wallyball":
                        tv.setBackground(getResources().getDrawable(R.drawable.wallyball));
                        break;
                    case "indoor soccer":
                        tv.setBackground(getResources().getDrawable(R.drawable.indoor_soccer));
                        break;
                    case "innertubewaterpolo":
                        tv.setBackground(getResources().getDrawable(R.drawable.waterpolo));
                        break;
                    case "tennis":
                        tv.setBackground(getResources().getDrawable(R.drawable.tennis));
                        break;
                    case "dodgeball":
                        tv.setBackground(getResources().getDrawable(R.drawable.dodgeball));
                        break;
                    default:
                        tv.setBackground(getResources().getDrawable(R.drawable.kickball_android));
                        break;
                }
            }

            // Rows are appended in array order and numbered from 1, so rank follows the server's
            // order and is not computed from wins, losses or ties.
            for (int i = 0; i < team_json_obj.length(); i++) {
                //for each object in the standings, capture various data elements
                JSONObject team = (JSONObject) team_json_obj.get(i);
                String team_name = team.getString("team_name");
                String wins = team.getString("wins");
                String losses = team.getString("losses");
                String ties = team.getString("ties");
                // Declared final so each row's listener captures its own team id.
                final int standings_teamid = team.getInt("team_id");

                //dynamically editing table using these data elements

                TableRow tr = new TableRow(this);
                tr.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v){
                        // With no connection a row click only shows a toast.
                        if (isNetworkAvailable()) {
                            TableRow tablerow = (TableRow) v;
                            //get the second cell which holds the team name, so we can pass this name to the next activity
                            TextView team_click = (TextView) tablerow.getChildAt(1);

                            Intent intent = new Intent(InfoActivity.this, InfoActivity.class);

                            // Clicking the row whose name equals title does nothing, so a team
                            // screen does not reopen itself.
                            if (!team_click.getText().toString().equals(title)) {
                                intent.putExtra("title",team_click.getText().toString());
                                intent.putExtra("current_season",current_season);
                                intent.putExtra("current_sport", current_sport);
                                // On a division screen current_division is null and title holds
                                // the division name, so the next team screen receives the division
                                // name either way.
                                if(current_division==null){
                                    intent.putExtra("current_division", title);
                                }
                                else{
                                    intent.putExtra("current_division",current_division);
                                }
                                intent.putExtra("current_team", current_team);
                                intent.putExtra("current_teamid", standings_teamid);

                                startActivity(intent);

                            }
                        }
                        else{
                            Toast toast = Toast.makeText(InfoActivity.this, "Internet connection required to view info.",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }});


                // Weights 1, 7, 1, 1, 1 give the name column 7 of the 11 shares and each other
                // column 1 share.
                TextView rank_text = prepareStandingsText(new TextView(this),1);
                rank_text.setText(Integer.toString(rank));

                TextView team_text = prepareStandingsText(new TextView(this),7);
                team_text.setText(team_name);
                team_text.setGravity(Gravity.LEFT);

                TextView wins_text = prepareStandingsText(new TextView(this),1);
                wins_text.setText(wins);

                TextView losses_text = prepareStandingsText(new TextView(this),1);
                losses_text.setText(losses);

                TextView ties_text = prepareStandingsText(new TextView(this),1);
                ties_text.setText(ties);

                tr.addView(rank_text);
                tr.addView(team_text);
                tr.addView(wins_text);
                tr.addView(losses_text);
                tr.addView(ties_text);
                tl.addView(tr);
                rank++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the shared cell style: 12 sp centered white text on a grey-blue background, the
     * Montserrat font from assets, scaled padding and margins, and the caller's weight on the
     * TableRow.LayoutParams. The same TextView is returned so the caller can chain setText.
     */
    public TextView prepareStandingsText(TextView text_view, float weight){
        //should convert this to xml where possible
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text_view.setGravity(Gravity.CENTER);

        text_view.setWidth(0);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        text_view.setTypeface(type);
        text_view.setTextColor(Color.parseColor("#ffffff"));
        text_view.setBackgroundColor(Color.parseColor("#8b95a4"));

        //get screen density
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels with rounding: at density 2.0, 5*2+0.5 = 10.5 truncates to 10
        // px; at 1.5, 7.5+0.5 gives 8 px.
        int padding_in_px = (int) (5 * scale + 0.5f);

        text_view.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
        //set size of table
        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight);
        //spacing - width=1px (scaled) between, bottom=1px (scaled) between
        //to scale mdpi pixels (1) to dpi of other screen
        int margins_in_px = (int) (1 * scale + 0.5f);
        // Margins on the left and bottom only leave a thin gap between neighbouring cells; at
        // density 3.0, 1*3+0.5 = 3.5 gives 3 px.
        params.setMargins(margins_in_px, 0, 0, margins_in_px);
        text_view.setLayoutParams(params);
        return text_view;
    }
    /**
     * Builds one schedule row per game: the date as MM/dd, the opponent's name, and either the
     * clock time or, for a completed game, the result. It is called only from the team branch of
     * onCreate, where current_teamid is set, and the home/away test below unboxes it. Exceptions
     * are handled as in parseStandings.
     */
    public void parseSchedule(String json) {
        JSONObject schedule_jsono = null;
        JSONArray team_json_obj = null;
        JSONArray info_json_obj = null;

        try {
            schedule_jsono = new JSONObject(json);
            team_json_obj = schedule_jsono.getJSONArray("team");
            info_json_obj = schedule_jsono.getJSONArray("info");

            TableLayout tl;
            tl = (TableLayout) findViewById(R.id.schedule_table);

            for (int i = 0; i < team_json_obj.length(); i++) {
                //for each game in the schedule, capture various data elements
                JSONObject game = (JSONObject) team_json_obj.get(i);
                String datetime = game.getString("datetime");
                // lat, lng and location_name are read for the map in GameActivity; a missing or
                // non-numeric coordinate throws and ends the loop.
                final Double lat = game.getDouble("lat");
                final Double lng = game.getDouble("lng");
                final String location_name = game.getString("location_name");

                //parse date with format yyyy-MM-dd hh:mm:ss, for day of week and month name
                // Only the day of week and the month name are taken from this parse.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date date_obj = null;
                try {
                    // The pattern uses the 12-hour hh field, but SimpleDateFormat is lenient by
                    // default, so an hour above 12 still parses.
                    date_obj = format.parse(datetime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Day of week and month name use the default locale's short and full forms.
                final String dow = new SimpleDateFormat("EE").format(date_obj);
                final String monthname = new SimpleDateFormat("MMMM").format(date_obj);
                Log.i("dow", dow);

                //get datetime in mm/dd and time format
                //get datenum as the day of month
                String date = datetime.split(" ")[0];
                // For a date part with month 06 and day 09, datenum is "09" and date becomes
                // "06/09"; splitting keeps the leading zeros.
                final String datenum = date.split("-")[2];
                date = date.split("-")[1] + "/" + date.split("-")[2];
                Log.i("datenum", datenum);
                datetime = game.getString("datetime");
                date = datetime.split(" ")[0];
                String time = datetime.split(" ")[1];
                date = date.split("-")[1] + "/" + date.split("-")[2];

                // Converts the 24-hour clock to 12-hour text and drops the seconds: hour 14 with
                // minutes 05 gives "2:05PM", hour 12 gives "12:05PM", hour 09 gives "9:05AM", and
                // hours 10 and 11 keep both digits with AM.
                if (Integer.parseInt(time.split(":")[0]) > 12) {
                    time = Integer.toString(Integer.parseInt(time.split(":")[0]) - 12) + ":" + time.split(":")[1] + "PM";
                } else if (Integer.parseInt(time.split(":")[0]) == 12) {
                    time = Integer.toString(Integer.parseInt(time.split(":")[0])) + ":" + time.split(":")[1] + "PM";
                } else if (Integer.parseInt(time.split(":")[0]) < 10) {
                    // Takes the second character of a two-digit hour string, which removes the
                    // leading zero.
                    char char_time = time.split(":")[0].charAt(1);
                    time = char_time + ":" + time.split(":")[1] + "AM";
                } else {
                    time = time.split(":")[0] + ":" + time.split(":")[1] + "AM";
                }

                final String awayteamname = game.getString("away_team_name");
                final String hometeamname = game.getString("home_team_name");
                // date_t and time_t capture the clock values for the listener before time may be
                // replaced by a result below.
                final String date_t = date;
                final String time_t = time;

                final String status = game.getString("status");
                final String away_score = game.getString("away_score");
                final String home_score = game.getString("home_score");

                //check if first team or second team
                String opponent = "";
                Log.i("current", "current_teamid:"+ current_teamid);
                // Status "C" replaces the time column with a result from the current team's side:
                // at home with home_score 5 and away_score 3 the cell reads "W 5-3".
                if (game.getInt("home_teamid") == current_teamid) {
                    opponent = game.getString("away_team_name");
                    if (game.getString("status").equals("C")) {
                        if (game.getInt("home_score") > game.getInt("away_score")) {
                            time = "W " + game.getString("home_score") + "-" + game.getString("away_score");
                        } else if (game.getInt("away_score") > game.getInt("home_score")) {
                            time = "L " + game.getString("home_score") + "-" + game.getString("away_score");
                        } else {
                            time = "T " + game.getString("home_score") + "-" + game.getString("away_score");
                        }
                    }
                } else {
                    opponent = game.getString("home_team_name");
                    if (game.getString("status").equals("C")) {
                        if (game.getInt("home_score") > game.getInt("away_score")) {
                            // As the away team the current team's score comes first: away_score 4
                            // and home_score 2 give "W 4-2", while a tie is still written home
                            // score first.
                            time = "L " + game.getString("away_score") + "-" + game.getString("home_score");
                        } else if (game.getInt("away_score") > game.getInt("home_score")) {
                            time = "W " + game.getString("away_score") + "-" + game.getString("home_score");
                        } else {
                            time = "T " + game.getString("home_score") + "-" + game.getString("away_score");
                        }
                    }
                }

                TableRow tr = new TableRow(this);
                tr.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v){
                        if (isNetworkAvailable()) {
                            TableRow tablerow = (TableRow) v;
                            //get the second cell which holds the opponent name, so we can pass this name to the next activity
                            TextView team_click = (TextView) tablerow.getChildAt(1);

                            // Opens GameActivity, not another InfoActivity; the clicked cell holds
                            // the opponent's name.
                            Intent intent = new Intent(InfoActivity.this, GameActivity.class);

                            // A row whose opponent name equals title is ignored.
                            if (!team_click.getText().toString().equals(title)) {
                                intent.putExtra("title", team_click.getText().toString());
                                intent.putExtra("current_teamid", current_teamid);
                                intent.putExtra("awayteamname_name", awayteamname);
                                intent.putExtra("hometeamname_name", hometeamname);
                                // Scores are passed only for completed games; time_t carries the
                                // clock time even when the row shows a result.
                                if (status.equals("C")) {
                                    intent.putExtra("away_score", away_score);
                                    intent.putExtra("home_score", home_score);
                                }
                                intent.putExtra("title", team_click.getText().toString());
                                intent.putExtra("current_season", current_season);
                                intent.putExtra("current_sport", current_sport);
                                if(current_division==null){
                                    intent.putExtra("current_division", title);
                                }
                                else{
                                    intent.putExtra("current_division",current_division);
                                }

                                //pass in data for the map
                                intent.putExtra("location_name", location_name);
                                intent.putExtra("date", date_t);
                                intent.putExtra("time", time_t);
                                intent.putExtra("dow", dow);
                                intent.putExtra("monthname", monthname);
                                intent.putExtra("datenum", datenum);
                                intent.putExtra("lat", lat);
                                intent.putExtra("lng", lng);
                                startActivity(intent);
                            }
                        }
                        else{
                            Toast toast = Toast.makeText(InfoActivity.this, "Internet connection required to view info.",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }});

                // Weights 2, 7, 2 give the opponent column 7 of the 11 shares and the date and
                // time columns 2 shares each.
                TextView date_text = prepareStandingsText(new TextView(this),2);
                date_text.setText(date);

                TextView team_text = prepareStandingsText(new TextView(this),7);
                team_text.setText(opponent);
                team_text.setGravity(Gravity.LEFT);

                TextView time_text = prepareStandingsText(new TextView(this),2);
                time_text.setText(time);

                tr.addView(date_text);
                tr.addView(team_text);
                tr.addView(time_text);
                tl.addView(tr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; no request is
     * made to check reachability.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
