/*
 * Builds one pager page for a team: a standings card, a schedule card, and a bottom bar that
 * switches between them or opens chat or a rules page. The page position picks a team id from
 * HomeActivity's team_array. That id is used to fetch the standings and schedule JSON through
 * InfoActivity, and it decides which side of each game is "ours". Every table row is built in
 * code, with its cells styled by prepareStandingsCardText, and tapping a row opens InfoActivity or
 * GameActivity with extras. A JSON error hides the affected card instead of failing the whole
 * view.
 */
package app.android.mobileleagues_ll_demo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.models.CustomTypefaceSpan;

import butterknife.ButterKnife;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one page, and its position comes only from the arguments bundle written by
 * newInstance.
 */
public class SuperAwesomeCardFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    /**
     * Read back in onCreate; it must be set before onCreateView indexes the team list with it.
     */
    private int position;
    /**
     * Shared by the click listeners and the schedule loop, which read it later to pass it as an
     * extra and to decide home versus away.
     */
    int teamid;
    /**
     * Row taps compare the clicked team name with this value and open nothing when they match.
     */
    String title;
    private RecyclerView mRecyclerView;

    /**
     * Stores position in the arguments bundle rather than a field, so the framework hands it back
     * when it recreates the fragment; onCreate reads it from there.
     */
    public static SuperAwesomeCardFragment newInstance(int position) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card, container, false);
        ButterKnife.inject(this, rootView);
        // The elevation value is given in pixels, not dp.
        ViewCompat.setElevation(rootView, 50);
        Log.i("super", "card");

        // Used only as the source of the two raw JSON strings below; its lifecycle is never
        // started here.
        final InfoActivity IA = new InfoActivity();

        Log.i("pos", Integer.toString(position));
        // The position indexes the pager's own list, which also gives the tab its title. If
        // position is past the end of that list, or the entry is not a number, MainActivity is
        // started. Building this view still continues with teamid left at its previous value, 0
        // on a fresh instance.
        try {
            teamid = Integer.parseInt(((HomeActivity) getActivity()).team_array.get(position));
        }catch (Exception e){
            e.printStackTrace();
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // These two containers are the targets of the standings/schedule toggle; only one is
        // visible at a time.
        final RelativeLayout viewStandings = (RelativeLayout) rootView.findViewById(R.id.standings_container);
        final RelativeLayout viewSchedules = (RelativeLayout) rootView.findViewById(R.id.schedule_container);

        final BottomNavigationViewEx bottomNavigationView = (BottomNavigationViewEx) rootView.findViewById(R.id.navigation);
        // Turns off animation and shifting so every bar item keeps a fixed width and label.
        bottomNavigationView.enableAnimation(false);
        bottomNavigationView.enableShiftingMode(false);
        bottomNavigationView.enableItemShiftingMode(false);

        Log.d("teamid_position", Integer.toString(teamid));
        // Both fetches happen synchronously while the view is built and use the teamid resolved
        // above.
        String standings_json = IA.getStandings("t", teamid);
        String schedule_json = IA.getSchedule("t",teamid);
        try {
            // Parsing before the length check means a string that is not JSON, or that lacks the
            // "team" or "info" array, jumps straight to the catch and shows the empty text.
            JSONObject standings_jsono = new JSONObject(standings_json);
            JSONArray team_json_obj = standings_jsono.getJSONArray("team");
            JSONArray info_json_obj = standings_jsono.getJSONArray("info");

            // The cards are filled only when the raw reply is longer than 5 characters; a shorter
            // reply leaves the tables empty without showing the empty text.
            if (standings_json.length() > 5) {
                // Separate running ranks for the two division tables, so each table numbers its
                // rows from 1; for divisions [1, 2, 1] the ranks shown are 1, 1, 2.
                int rank = 1;
                int rank2 = 1;
                boolean has_divisions = false;
                TableLayout tl = (TableLayout) rootView.findViewById(R.id.standings_card);
                TableLayout tl2 = (TableLayout) rootView.findViewById(R.id.standings_card2);
                TextView tv = (TextView) rootView.findViewById(R.id.standings_title2);

                JSONObject info;
                // Only the first "info" object is read; it supplies the header title, the league
                // name, the sport and the photo URL.
                info = (JSONObject) info_json_obj.get(0);
                String rt = info.getString("requesting_team").toUpperCase();
                String leaguename = info.getString("league_name").toUpperCase();
                String sport = info.getString("sport");

                // The listener is attached only after the standings parse succeeds, so a parse
                // failure leaves the bar with no handler.
                bottomNavigationView.setOnNavigationItemSelectedListener
                        (new BottomNavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_standings:
                                        viewStandings.setVisibility(View.VISIBLE);
                                        viewSchedules.setVisibility(View.GONE);
                                        break;
                                    case R.id.menu_schedule:
                                        viewStandings.setVisibility(View.GONE);
                                        viewSchedules.setVisibility(View.VISIBLE);
                                        break;
                                    case R.id.menu_chat:
                                        // The chat screen receives the team id as a string extra;
                                        // the pending intent built from the stack is not used by
                                        // startActivity.
                                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
                                        stackBuilder.addParentStack(ChatActivity.class);
                                        stackBuilder.addNextIntent(intent);
                                        stackBuilder.getPendingIntent(
                                                0, PendingIntent.FLAG_UPDATE_CURRENT
                                        );
                                        intent.putExtra("teamid", Integer.toString(teamid));
                                        startActivity(intent);
                                        break;
                                    case R.id.menu_rules:
                                        Intent rules_intent = new Intent(Intent.ACTION_VIEW);
                                        // The rules page URL ends in the lowercased sport name, so
                                        // "Flag Football" becomes ".../rules/flag football".
                                        String uri = "http://www.league-rules.example/rules/" + sport.toLowerCase();
                                        rules_intent.setData(Uri.parse(uri));
                                        startActivity(rules_intent);
                                        break;
                                }
                                // Returning false tells the bottom bar not to mark the tapped item
                                // as selected.
                                return false;
                            }
                        });

                Typeface roboto = Typeface.create("sans-serif", Typeface.NORMAL);
                Typeface robotolight = Typeface.create("sans-serif-light", Typeface.NORMAL);

                // Header text is the team name in regular weight over the league name in light
                // weight at 80% size, both white and upper-cased, joined by newlines.
                SpannableString ss1=  new SpannableString(rt);
                ss1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss1.length(), 0);

                SpannableString ss2=  new SpannableString(leaguename);
                ss2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss2.length(), 0);

                ss1.setSpan (new CustomTypefaceSpan("", roboto), 0, ss1.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                ss2.setSpan (new CustomTypefaceSpan("", robotolight), 0, ss2.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                ss2.setSpan(new RelativeSizeSpan(.8f), 0,ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CharSequence finalText = TextUtils.concat(ss1, "\n", ss2, "\n");

                tv.setText(finalText);

                // A non-empty pic_std URL is loaded by Picasso and scaled to fit the team photo;
                // otherwise the title gets a background chosen from the lowercased sport.
                if (info.getString("pic_std") != null && !info.getString("pic_std").isEmpty()){
                    ImageView team_iv = (ImageView) rootView.findViewById(R.id.team_photo);
                    Picasso.with(getContext()).load(info.getString("pic_std")).fit().into(team_iv);
                } else {
                    switch (sport.toLowerCase()) {
                        case "softball":
                        case "flipcup" :
                            tv.setBackground(getResources().getDrawable(R.drawable.flip_android_2));
                            break;
                        case "dodgeball":
                            tv.setBackground(getResources().getDrawable(R.drawable.dodgeball));
                            break;
                        case "volleyball" :
                        case "sand volleyball" :
                            tv.setBackground(getResources().getDrawable(R.drawable.sand_volleyball));
                            break;
                        case "indoor soccer":
                        case "soccer":
                            tv.setBackground(getResources().getDrawable(R.drawable.indoor_soccer));
                            break;
                        case "flag football" :
                            tv.setBackground(getResources().getDrawable(R.drawable.flag_football));
                            break;
                        case "wallyball" :
                            tv.setBackground(getResources().getDrawable(R.drawable.wallyball));
                            break;
                        case "innertubewaterpolo" :
                            tv.setBackground(getResources().getDrawable(R.drawable.waterpolo));
                            break;
                        case "kickball" :
                            tv.setBackground(getResources().getDrawable(R.drawable.kickball_android));
                            break;
                        case "tennis" :
                            tv.setBackground(getResources().getDrawable(R.drawable.tennis));
                            break;
                        // Any sport not listed above falls back to the kickball image, the same
                        // one "kickball" uses.
                        default:
                            tv.setBackground(getResources().getDrawable(R.drawable.kickball_android));
                            break;
                    }
                }

                // Each standings entry becomes one five-cell row, with weights 1, 7, 1, 1, 1, so
                // the team name gets 7/11 of the width.
                for (int i = 0; i < team_json_obj.length(); i++) {
                    final JSONObject team = (JSONObject) team_json_obj.get(i);
                    String team_name = team.getString("team_name");
                    String wins = team.getString("wins");
                    String losses = team.getString("losses");
                    String ties = team.getString("ties");
                    int division = team.getInt("division");
                    // Captured as final so each row's click listener opens the team that the row
                    // shows.
                    final int standings_teamid = team.getInt("team_id");

                    final TableRow tr = new TableRow(getActivity());
                    tr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Child 1 is the team-name cell because cells are added in rank, name,
                            // wins, losses, ties order.
                            TextView team_click = (TextView) ((TableRow) v).getChildAt(1);

                            Intent intent = new Intent(getActivity(), InfoActivity.class);
                            if (!team_click.getText().toString().equals(title)) {
                                intent.putExtra("title", team_click.getText().toString());
                                intent.putExtra("current_teamid", standings_teamid);
                                startActivity(intent);
                            }
                        }
                    });


                    // The loop index, not the rank, drives the striping, so stripes alternate over
                    // the full list even when rows are split between the two tables.
                    TextView rank_text = prepareStandingsCardText(new TextView(getActivity()), 1, i);
                    // Division 2 rows go to the second table with their own rank; every other
                    // division value counts as the first table.
                    if (division == 2) {
                        has_divisions = true;
                        rank_text.setText(Integer.toString(rank2));
                    } else {
                        rank_text.setText(Integer.toString(rank));
                    }


                    TextView team_text = prepareStandingsCardText(new TextView(getActivity()), 7, i);
                    team_text.setText(team_name);
                    team_text.setGravity(Gravity.LEFT);

                    TextView wins_text = prepareStandingsCardText(new TextView(getActivity()), 1, i);
                    wins_text.setText(wins);

                    TextView losses_text = prepareStandingsCardText(new TextView(getActivity()), 1, i);
                    losses_text.setText(losses);

                    TextView ties_text = prepareStandingsCardText(new TextView(getActivity()), 1, i);
                    ties_text.setText(ties);

                    tr.addView(rank_text);
                    tr.addView(team_text);
                    tr.addView(wins_text);
                    tr.addView(losses_text);
                    tr.addView(ties_text);
                    if (division == 2) {
                        tl2.addView(tr);
                        rank2++;
                    } else {
                        tl.addView(tr);
                        rank++;
                    }
                }
                // The second table is hidden when no division-2 team was seen.
                if (!has_divisions) {
                    View view = rootView.findViewById(R.id.standings_card2);
                    view.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            // INVISIBLE keeps the standings card's space in the layout while the empty message
            // shows.
            rootView.findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.standings_card).setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }

        // The schedule is parsed only when the raw reply is longer than 5 characters; otherwise
        // the card stays empty.
        if (schedule_json.length() > 5) {
            try {
                final JSONObject schedule_jsono = new JSONObject(schedule_json);
                JSONArray team_schedule_json_obj = schedule_jsono.getJSONArray("team");
                // The result is discarded, but a missing "info" array still throws and hides the
                // schedule card.
                schedule_jsono.getJSONArray("info");

                TableLayout tls = (TableLayout) rootView.findViewById(R.id.schedule_card);

                // Each game becomes a three-cell row (date, opponent, time or result) with weights
                // 2, 7, 2.
                for (int i = 0; i < team_schedule_json_obj.length(); i++) {
                    final JSONObject game = (JSONObject) team_schedule_json_obj.get(i);
                    String datetime = game.getString("datetime");
                    final Double lat = game.getDouble("lat");
                    final Double lng = game.getDouble("lng");
                    final String location_name = game.getString("location_name");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    Date date_obj = null;
                    try {
                        date_obj = format.parse(datetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Day and month names are formatted from the parsed date in the device's
                    // default locale and are passed on to GameActivity.
                    final String dow = new SimpleDateFormat("EE").format(date_obj); // Thu
                    final String monthname = new SimpleDateFormat("MMMM").format(date_obj);  // June
                    Log.i("dow", dow);

                    // The date and time texts are cut from the raw string, not taken from the
                    // parsed Date; for "2017-06-08 19:30:00" this gives date "06/08" and datenum
                    // "08".
                    String date = datetime.split(" ")[0];
                    String time = datetime.split(" ")[1];

                    final String datenum = date.split("-")[2];

                    date = date.split("-")[1] + "/" + date.split("-")[2];

                    Log.i("datenum", datenum);

                    // Convert the 24-hour time to a 12-hour one with AM/PM
                    if (Integer.parseInt(time.split(":")[0]) > 12){
                        // Hour 19 becomes "7:30PM", 12 stays "12:30PM", 09 becomes "9:30AM"
                        // through the single-digit branch, and 10 or 11 keep both digits, as in
                        // "10:30AM"; the seconds are dropped.
                        time = Integer.toString(Integer.parseInt(time.split(":")[0]) - 12) + ":"
                                + time.split(":")[1] + "PM";
                    } else if (Integer.parseInt(time.split(":")[0]) == 12) {
                        time = Integer.toString(Integer.parseInt(time.split(":")[0]))
                                + ":" + time.split(":")[1] + "PM";
                    } else if (Integer.parseInt(time.split(":")[0]) <10) {
                        // Takes the second character of the two-digit hour, dropping the leading
                        // zero; hour 00 gives "0:..AM".
                        char char_time = time.split(":")[0].charAt(1);
                        time = char_time + ":" + time.split(":")[1] + "AM";
                    } else {
                        time = time.split(":")[0] + ":"
                                + time.split(":")[1] + "AM";
                    }
                    final String awayteamname = game.getString("away_team_name");
                    final String hometeamname = game.getString("home_team_name");
                    // The date and time are frozen here, so GameActivity always gets the clock
                    // time even when the row shows a final score instead.
                    final String date_t = date;
                    final String time_t = time;
                    final String status = game.getString("status");
                    final String away_score = game.getString("away_score");
                    final String home_score = game.getString("home_score");
                    final String opponent;
                    final int s_teamid;
                    // The opponent and the linked team id come from the side that is not teamid.
                    // The opponent's id is what a tap opens.
                    if (game.getInt("home_teamid") == teamid) {
                        opponent = game.getString("away_team_name");
                        s_teamid = game.getInt("away_teamid");
                        // Status "C" replaces the time cell with a result written from teamid's
                        // side, own score first. At home with 5 to 3 it shows "W 5-3"; as the away
                        // team, the same game shows "L 3-5".
                        if (game.getString("status").equals("C")){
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
                        s_teamid = game.getInt("home_teamid");
                        if (game.getString("status").equals("C")){
                            if (game.getInt("home_score") > game.getInt("away_score")) {
                                time = "L " + game.getString("away_score") + "-" + game.getString("home_score");
                            } else if (game.getInt("away_score") > game.getInt("home_score")) {
                                time = "W " + game.getString("away_score") + "-" + game.getString("home_score");
                            } else {
                                time = "T " + game.getString("away_score") + "-" + game.getString("home_score");
                            }
                        }
                    }

                    final TableRow tr = new TableRow(getActivity());
                    tr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As in standings, child 1 is the opponent-name cell, and a tap does
                            // nothing when that name equals title.
                            TextView team_click = (TextView) ((TableRow)v).getChildAt(1);

                            Intent intent = new Intent(getActivity(), GameActivity.class);
                            if(!team_click.getText().toString().equals(title)) {
                                intent.putExtra("title", team_click.getText().toString());
                                intent.putExtra("current_teamid", s_teamid);
                                intent.putExtra("awayteamname_name", awayteamname);
                                intent.putExtra("hometeamname_name", hometeamname);
                                // Scores are sent only for games with status "C", so GameActivity
                                // gets no score extras for other games.
                                if (status.equals("C")) {
                                    intent.putExtra("away_score", away_score);
                                    intent.putExtra("home_score", home_score);
                                }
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
                    });


                    TextView date_text = prepareStandingsCardText(new TextView(getActivity()), 2, i);
                    date_text.setText(date);

                    TextView team_text = prepareStandingsCardText(new TextView(getActivity()), 7, i);
                    team_text.setText(opponent);
                    team_text.setGravity(Gravity.LEFT);

                    TextView time_text = prepareStandingsCardText(new TextView(getActivity()), 2, i);
                    time_text.setText(time);

                    tr.addView(date_text);
                    tr.addView(team_text);
                    tr.addView(time_text);

                    tls.addView(tr);
                }
            } catch (JSONException e) {
                // A malformed game hides the whole schedule card, but rows added before the
                // failure are kept in the table.
                rootView.findViewById(R.id.schedule_card).setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }

        return rootView;
    }

    /**
     * Applies the shared cell style; position is the row index, and weight sets the column share
     * within the row.
     */
    public TextView prepareStandingsCardText(TextView text_view, float weight, int position){
        // Even rows get a white background and odd rows a light grey one, which gives the tables
        // their stripes.
        if (position % 2 == 0) {
            text_view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        else
        {
            text_view.setBackgroundColor(Color.parseColor("#F1F2F4"));
        }
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text_view.setGravity(Gravity.CENTER);
        // A width of zero lets the layout weight alone split the row's width between the cells.
        text_view.setWidth(0);
        text_view.setTextColor(Color.parseColor("#000000"));

        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: 5dp at density 2.0 gives (int)(10.5) = 10 px; 1dp
        // gives (int)(2.5) = 2 px for the margin below.
        int padding_in_px = (int) (5 * scale + 0.5f);
        text_view.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);

        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, weight);
        int margins_in_px = (int) (1 * scale + 0.5f);
        // Only the left and bottom margins are set, so the background between cells shows as thin
        // grid lines.
        params.setMargins(margins_in_px, 0, 0, margins_in_px);
        text_view.setLayoutParams(params);

        return text_view;
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
