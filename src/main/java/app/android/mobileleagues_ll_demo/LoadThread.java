/*
 * Downloads the league catalogue as JSON in the background, stores every team in the local teams
 * table and builds an in-memory tree of seasons, leagues, divisions and teams. doInBackground
 * fetches the response and walks the four nested arrays. It runs one prepared REPLACE per team
 * inside a single database transaction, then hands the finished map to App through setSeasonsMap
 * before returning "done". An exception before the commit returns its message instead and leaves
 * the writes uncommitted. onPostExecute runs on the UI thread and either opens MainActivity or
 * shows a toast.
 */
package app.android.mobileleagues_ll_demo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.android.mobileleagues_ll_demo.models.Division;
import app.android.mobileleagues_ll_demo.models.Season;
import app.android.mobileleagues_ll_demo.models.Sport;
import app.android.mobileleagues_ll_demo.models.Team;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LoadThread: Background task to load all league data from server
 */

class LoadThread extends AsyncTask<String, String, String> {
    /**
     * Result handed to onPostExecute: "done" after a full load, otherwise the caught exception's
     * message, which may be null.
     */
    private String resp;
    /**
     * Must be the App subclass, because doInBackground casts it to App to store the loaded tree.
     */
    private Application app;
    private Activity context;
    public LoadThread(Application app, Activity context){
       this.app = app;
       this.context = context;
    }
    @Override
    protected String doInBackground(String... params) {
        // Query parameters come from the site_id and customer_id string resources; the params
        // passed to execute are not read.
        String SO_URL = "http://sportsdata.example/json/index_ll.php?s=" + context.getString(R.string.site_id) + "&c=" + context.getString(R.string.customer_id);
// get a reference to the database handler class
        DatabaseHelper helper = DatabaseHelper.getInstance(context.getApplicationContext());
        // One statement is compiled once and rebound for each team; when an insert would break a
        // uniqueness constraint, SQLite's REPLACE deletes the conflicting row first instead of
        // failing.
        String sql = "REPLACE into teams (id, abbrev, name) values (?, ?, ?);";
        SQLiteDatabase db = helper.getWritableDatabase();
        // All team writes share this transaction, so they are committed together at
        // setTransactionSuccessful or discarded together if an exception skips that call.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            URL url = new URL(SO_URL);
            HttpURLConnection c = (HttpURLConnection)url.openConnection();
            try {
                InputStream in = c.getInputStream();

                // The whole body is read into memory before parsing; readLine drops the line
                // breaks, which the JSON parser does not need.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // read every line of the JSON into
                // the string builder
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // convert the string builder to a string
                String real_json = sb.toString();

                // Expected shape is a top-level array of seasons, each with sport_name and a
                // leagues array. Each league has league_name, league_id and divisions, and each
                // division has division_name, division_id and an optional teams array of
                // team_name, team_id and team_abbrev. A missing required key throws JSONException,
                // which the outer handler catches.
                JSONArray real_json_obj = new JSONArray(real_json);
                // Every level is a HashMap keyed by name, so two entries with the same name at one
                // level keep only the later one in memory, though both teams are still written to
                // the database.
                HashMap<String, Season> seasons_map = new HashMap<String, Season>();

                for (int i = 0; i < real_json_obj.length(); i++) {
                    JSONObject season = real_json_obj.getJSONObject(i);
                    String season_name = season.getString("sport_name");
                    HashMap<String, Sport> sports_map = new HashMap<String, Sport>();
                    JSONArray sports = season.getJSONArray("leagues");
                    for (int j = 0; j < sports.length(); j++) {
                        JSONObject sport = sports.getJSONObject(j);
                        String league_name = sport.getString("league_name");
                        int league_id = sport.getInt("league_id");
                        HashMap<String, Division> divisions_map = new HashMap<String, Division>();
                        JSONArray divisions = sport.getJSONArray("divisions");
                        Log.i("divlength", "div" + divisions.length());
                        for (int k = 0; k < divisions.length(); k++) {
                            JSONObject division = divisions.getJSONObject(k);
                            String division_name = division.getString("division_name");
                            int division_id = division.getInt("division_id");
                            // Stays empty when the division has no teams key or it is JSON null;
                            // the division is still added with it.
                            HashMap<String, Team> teams_map = new HashMap<String, Team>();
                            //check if there are any teams
                            if (!division.isNull("teams")) {
                                JSONArray teams = division.getJSONArray("teams");
                                // for each team
                                for (int l = 0; l < teams.length(); l++) {
                                    JSONObject team = teams.getJSONObject(l);
                                    String team_name = team.getString("team_name");
                                    int team_id = team.getInt("team_id");
                                    String team_abbrev = team.getString("team_abbrev");
                                    stmt.bindLong(1, team_id);
                                    stmt.bindString(2, team_abbrev);
                                    stmt.bindString(3, team_name);
                                    stmt.executeInsert();
                                    // Resets the parameters before the next team binds its own
                                    // values.
                                    stmt.clearBindings();
                                    teams_map.put(team_name, new Team(team_name, team_abbrev, team_id));
                                }
                            }
                            // now add this division to list of divisions
                            divisions_map.put(division_name, new Division(division_name, division_id, teams_map));
                        }
                        // create a new sport object and add to list of sports
                        sports_map.put(league_name, new Sport(league_name, league_id, divisions_map));
                    }
                    // create a new season and add it to our official structure
                    seasons_map.put(season_name, new Season(season_name, sports_map));
                }
                // Commit point: marking success and then ending the transaction writes all team
                // rows, and the tree is published and "done" set after this.
                db.setTransactionSuccessful();
                db.endTransaction();
                reader.close();
                ((App) app).setSeasonsMap(seasons_map);
                resp = "done";
            } catch(IOException e) {
                // Covers failures opening or reading the connection; the message can be null, and
                // onPostExecute treats anything other than "done" as failure.
                resp = e.getMessage();
                Log.e(getClass().getSimpleName(), "Exception parsing JSON", e);
            }
            finally {
                // Runs on success and on both failure paths so the connection is released.
                c.disconnect();
            }
        }
        catch (Exception e) {
            // Catches JSONException from a malformed or incomplete response and a malformed URL,
            // among others; the transaction stays open without success, so the check below rolls
            // it back.
            resp = e.getMessage();
            Log.e(getClass().getSimpleName(), "Exception parsing JSON", e);
        }
        stmt.close();
        // roll back and release the transaction if loading failed part way
        if (db.inTransaction()) {
            db.endTransaction();
        }
        return resp;
    }

    @Override
    protected void onPostExecute(String s) {
        // Only a finished load opens the league browser; a failed one says so.
        if (!"done".equals(s)) {
            Toast.makeText(context, "Could not load the leagues.", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
}
