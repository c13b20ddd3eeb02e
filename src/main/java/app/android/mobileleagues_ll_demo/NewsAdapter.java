/*
 * Feeds a RecyclerView with a mixed list of News items, picking one of six row layouts from each
 * item's source string and whether it has an image. getItemViewType picks the type id,
 * onCreateViewHolder inflates the matching layout and holder subclass, and onBindViewHolder casts
 * back to that subclass, calls a configureViewHolderN helper, then fills the shared relative
 * timestamp. Rows with source "nextgame" are game cards: binding one fetches the user's RSVP
 * replies through Volley, colours the three reply buttons, and wires each button to post a new
 * reply. Each holder keeps its bound News in currentItem, and its click listener reads that field
 * to open the item's link.
 */
package app.android.mobileleagues_ll_demo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.models.News;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    /**
     * View type ids, one per layout and holder class.
     */
    private final int TWEET_NO_IMAGE = 1;
    private final int TWEET_IMAGE = 2;

    private final int FB_NO_IMAGE = 3;
    private final int FB_IMAGE = 4;

    private final int INSTAGRAM = 5;

    private final int NEXTGAME = 6;

    /**
     * Backing list, indexed by position in type lookup, binding and every configure helper. A null
     * list gives zero rows through getItemCount.
     */
    private List<News> mNews;
    /**
     * Context given at construction, used for Picasso loads, shared preferences, string resources
     * and starting the map activity. onCreateViewHolder uses the parent's context instead.
     */
    private Context context;

    /**
     * Static accessor for the context held in App.ctx. It does not read this adapter's context
     * field.
     */
    public static Context getCtx() {
        return App.ctx;
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
                Log.i("go to fb", "fb");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            Log.i("no fb", "no fb");

        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Maps a row to its type id from the source string and, for the two sources that have image
     * and text-only layouts, from whether getImage is null or empty. For example, source "twitter"
     * with image "" gives TWEET_NO_IMAGE (1). Any other non-null source gives -1, which sends
     * onCreateViewHolder to its default case.
     */
    @Override
    public int getItemViewType(int position) {
        News news = mNews.get(position);
        if (news.getSource().equals("twitter")) {
            if (news.getImage() == null || news.getImage().isEmpty()) {
                // Its a text only Tweet
                return TWEET_NO_IMAGE;
            } else {
                return TWEET_IMAGE;
            }
        } else if (news.getSource().equals("facebook")) {
            if (news.getImage() == null || news.getImage().isEmpty()) {
                // Its a text only Facebook
                return FB_NO_IMAGE;
            } else {
                return FB_IMAGE;
            }
        } else if (news.getSource().equals("instagram")) {
            return INSTAGRAM;
        } else if (news.getSource().equals("nextgame")) {
            return NEXTGAME;
        }
        return -1;
    }

    public NewsAdapter(Context context, List<News> news) {
        mNews = news;
        this.context = context;
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set at the end of onBindViewHolder. The click listener reads it, so it always holds the
         * row last bound to this holder.
         */
        public News currentItem;
        public View view;
        public TextView sourceTextView;

        public TextView twitter_usernameTextView;

        public ImageView twitter_userprofilepic;

        public TextView timestamp;

        public ViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            // One listener is made per holder and kept across rebinds. It reads currentItem at tap
            // time rather than capturing a row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // Calling equals on the literal keeps a null source from throwing here. Rows
                    // that are not nextgame open their link in a browsable VIEW activity.
                    if (!"nextgame".equals(currentItem.getSource())) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(currentItem.getLink()));
                        view.getContext().startActivity(intent);
                    } else {
                        // On its first tap, a nextgame row removes the listener from its holder.
                        // Holders are reused only within their view type, so only nextgame holders
                        // lose it, and their buttons and timestamp keep their own listeners.
                        view.setOnClickListener(null);
                    }
                }

            });

            // The same ids are looked up in every layout, and an id that a layout lacks leaves its
            // field null. The timestamp is read for every type, so each layout needs
            // post_timestamp.
            sourceTextView = (TextView) itemView.findViewById(R.id.source);

            twitter_usernameTextView = (TextView) itemView.findViewById(R.id.twitter_user_name);
            twitter_userprofilepic = (ImageView) itemView.findViewById(R.id.twitter_user_photo);
            timestamp = (TextView) itemView.findViewById(R.id.post_timestamp);


        }
    }

    /**
     * Inflates the layout for the type id from getItemViewType and wraps it in the matching holder
     * subclass. Passing attachToRoot false leaves the attaching to the RecyclerView.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the context and inflate the custom layout
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // Each view type must be paired with the holder class that onBindViewHolder casts to.
        // FB_NO_IMAGE gets ViewHolder5 and INSTAGRAM gets ViewHolder3, so swapping a pair here
        // throws ClassCastException on bind.
        switch (viewType) {
            case TWEET_NO_IMAGE:
                View tvni = inflater.inflate(R.layout.news_item_tweet_no_image, parent, false);
                viewHolder = new ViewHolder1(tvni);
                break;
            case TWEET_IMAGE:
                View v1 = inflater.inflate(R.layout.news_item_tweet_image, parent, false);
                viewHolder = new ViewHolder2(v1);
                break;
            case FB_NO_IMAGE:
                View v5 = inflater.inflate(R.layout.news_item_fb_no_image, parent, false);
                viewHolder = new ViewHolder5(v5);
                break;
            case FB_IMAGE:
                View v4 = inflater.inflate(R.layout.news_item_fb_image, parent, false);
                viewHolder = new ViewHolder4(v4);
                break;
            case INSTAGRAM:
                View iv = inflater.inflate(R.layout.news_item_instagram, parent, false);
                viewHolder = new ViewHolder3(iv);
                break;
            case NEXTGAME:
                View ng = inflater.inflate(R.layout.news_item_nextgame, parent, false);
                viewHolder = new ViewHolder6(ng);
                break;
            // Reached for the -1 type of unknown sources. The base holder has no type-specific
            // views, and onBindViewHolder's default case sets only the timestamp.
            default:
                // Inflate the custom layout
                View contactView = inflater.inflate(R.layout.news_item, parent, false);
                // Return a new holder instance
                viewHolder = new ViewHolder(contactView);
                break;
        }
        return viewHolder;
    }

    /**
     * Fills the row at position in three steps: the switch sets the type-specific views, the
     * shared timestamp is filled, and currentItem is set last so the holder's click listener sees
     * this row.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final News news = mNews.get(position);
        // Set item views based on the news data model
        final String username = news.getUsername();
        ViewHolder2 vh2;
        ViewHolder3 vh3;
        ViewHolder4 vh4;
        ViewHolder5 vh5;
        ViewHolder6 vh6;
        // Switches on the holder's own type rather than recomputing it from the News, so each cast
        // below matches the holder onCreateViewHolder built.
        switch (viewHolder.getItemViewType()) {
            case TWEET_NO_IMAGE:
                TextView textViewTNI = viewHolder.sourceTextView;
                textViewTNI.setText(news.getMessage());
                Log.i("tweet no image", "tni");
                final TextView textViewtuni = viewHolder.twitter_usernameTextView;
                final ImageView imageViewtuni_pp = viewHolder.twitter_userprofilepic;
                // The tweet layouts reuse the base holder's name and photo fields, so the profile
                // picture and username are set here, not in a helper.
                Picasso.with(context).load(news.getUserImage()).into(imageViewtuni_pp);

                textViewtuni.setText(username);
                break;
            case TWEET_IMAGE:
                TextView textViewTI = viewHolder.sourceTextView;
                textViewTI.setText(news.getMessage());
                Log.i("tweet_image", "vh2");
                final ImageView imageViewtui_pp = viewHolder.twitter_userprofilepic;
                Picasso.with(context).load(news.getUserImage()).into(imageViewtui_pp);
                vh2 = (ViewHolder2) viewHolder;
                configureViewHolder2(vh2, position);
                final TextView textViewtu = viewHolder.twitter_usernameTextView;
                textViewtu.setText(username);
                break;
            case FB_NO_IMAGE:
                TextView textViewFBNI = viewHolder.sourceTextView;
                textViewFBNI.setText(news.getMessage());
                vh5 = (ViewHolder5) viewHolder;
                configureViewHolder5(vh5, position);

                break;
            case FB_IMAGE:
                TextView textViewFBI = viewHolder.sourceTextView;
                textViewFBI.setText(news.getMessage());
                vh4 = (ViewHolder4) viewHolder;
                configureViewHolder4(vh4, position);
                break;
            case INSTAGRAM:
                TextView textViewIG = viewHolder.sourceTextView;
                textViewIG.setText(news.getMessage());
                vh3 = (ViewHolder3) viewHolder;
                configureViewHolder3(vh3, position);
                break;
            // No message text is set for nextgame rows here; configureViewHolder6 fills the team
            // names and buttons.
            case NEXTGAME:
                vh6 = (ViewHolder6) viewHolder;
                configureViewHolder6(vh6, position);
                break;
            default:
                break;
        }

        TextView textTime = viewHolder.timestamp;

        // News timestamps are in seconds and are scaled to milliseconds, with the multiply done in
        // long via 1000L. For example, 1,500,000,000 s becomes 1,500,000,000,000 ms. A minimum
        // resolution of 0 allows spans as small as seconds, giving text such as "5 minutes ago" or
        // "in 2 days".
        Long tsLong = System.currentTimeMillis();
        Long tsPost = news.getTimestamp() * 1000L;

        CharSequence timeresult = DateUtils.getRelativeTimeSpanString(tsPost, tsLong, 0L);

        // For NEXTGAME rows the link field is shown as the game's place, giving text such as
        // "in 2 days @ <place> @ 7:30 PM".
        if (viewHolder.getItemViewType() == NEXTGAME) {
            // The pattern formats in the device's default time zone and locale, so 19:30 local
            // time prints as "7:30 PM".
            SimpleDateFormat gamesdf = new SimpleDateFormat("h:mm a");
            String gametime = gamesdf.format(tsPost);
            textTime.setText(timeresult + " @ " + news.getLink() + " @ " + gametime);

            final String lat = news.getLat();
            final String lng = news.getLng();


            final String address = news.getLink();

            // Tapping the game line starts navigation to the lat,lng pair in the maps package set
            // below. The listener is set again on every bind, so it carries the current row's
            // coordinates.
            textTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("lat", lat);
                    Log.i("lng", lng);
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    context.startActivity(mapIntent);
                }
            });

        } else {
            // Other types show only the relative text, and their timestamp view gets no listener.
            textTime.setText(timeresult);
        }

        viewHolder.currentItem = news;
    }

    /**
     * Loads the post image into holder 2's image view. The message, username and profile photo are
     * already set by onBindViewHolder.
     */
    private void configureViewHolder2(ViewHolder2 vh2, int position) {
        News news = mNews.get(position);
        Picasso.with(context).load(news.getImage()).into(vh2.getImageView());
    }

    /**
     * Instagram rows show the fixed account name "SportsClub" rather than the item's username,
     * followed by the post image.
     */
    private void configureViewHolder3(ViewHolder3 vh3, int position) {
        News news = mNews.get(position);
        vh3.getIgUserName().setText("SportsClub");

        Picasso.with(context).load(news.getImage()).into(vh3.getImageView());
    }

    /**
     * Fills an FB_IMAGE row with the poster's name, the post image and the poster's photo. The
     * message text is set by onBindViewHolder.
     */
    private void configureViewHolder4(ViewHolder4 vh4, int position) {
        News news = mNews.get(position);
        TextView fut = vh4.getFB_user_name();
        String username = news.getUsername();
        fut.setText(username);

        Picasso.with(context).load(news.getImage()).into(vh4.getImageView());
        Picasso.with(context).load(news.getUserImage()).into(vh4.getFB_user_photo());
    }

    /**
     * Same as configureViewHolder4 without the post image, for FB_NO_IMAGE rows.
     */
    private void configureViewHolder5(ViewHolder5 vh5, int position) {
        News news = mNews.get(position);
        String username = news.getUsername();
        TextView fut = vh5.getFB_user_name();

        Picasso.with(context).load(news.getUserImage()).into(vh5.getFB_user_photo());
        fut.setText(username);
    }

    /**
     * Binds a game card by reusing News fields: message is the home team, image the away team,
     * extra the game id and extra2 the team id sent with replies. Every bind sends a GET for the
     * user's stored replies and registers the three reply buttons again. Their listeners capture
     * this row's ids and token, replacing the ones from the holder's previous row.
     */
    private void configureViewHolder6(final ViewHolder6 vh6, int position) {

        final News news = mNews.get(position);

        // When no token is stored, the literal text "null" is sent as the token.
        SharedPreferences settings = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        final String user_token = settings.getString("USER_TOKEN", "null");

        // Read from string resources and sent with the status query and every reply.
        final String site_id = context.getString(R.string.site_id);

        TextView ht = vh6.getHomeTeamName();
        ht.setText(news.getMessage());

        TextView at = vh6.getAwayTeamName();
        at.setText(news.getImage());

        Log.i("rsvpht", news.getMessage());
        Log.i("rsvpat", news.getImage());

        TextView vs = vh6.getVS();
        vs.setText("vs");

        final String gameid =  news.getExtra();

        final String rsvpteam = news.getExtra2();

        Button rsvpyes = vh6.getRSVPyes();
        // The status query and all replies go through the shared queue held by VolleySingleton.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Passed as the request body of the GET and left empty. The query is carried by the
        // site_id and token URL parameters.
        final JSONObject jsonObject = new JSONObject();

        final String current_rsvp_status_url = "https://league-app.example/app_support/rsvp_status.php?site_id=" + site_id + "&token=" + user_token;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,current_rsvp_status_url,jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Scans each entry of the "rsvps" array and recolours the buttons for
                            // entries whose game_id equals this row's game id: Yes is green, Maybe
                            // yellow and No red, with the other two white. If several entries
                            // match, the last one wins. A reply with any other value changes
                            // nothing.
                            JSONArray rsvp_arr = response.getJSONArray("rsvps");
                            for(int i = 0; i < rsvp_arr.length();i++){
                                JSONObject rsvp = rsvp_arr.getJSONObject(i);
                                Log.i("rsvpreply", rsvp.getString("reply"));
                                if (rsvp.getString("game_id").equals(gameid)){
                                    if(rsvp.getString("reply").equals("Yes")){
                                        vh6.getRSVPyes().setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                                        vh6.getRSVPmaybe().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                                        vh6.getRSVPno().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                                    }
                                    if(rsvp.getString("reply").equals("Maybe")){
                                        vh6.getRSVPmaybe().setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                                        vh6.getRSVPyes().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                                        vh6.getRSVPno().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                                    }
                                    if(rsvp.getString("reply").equals("No")){
                                        vh6.getRSVPno().setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                                        vh6.getRSVPmaybe().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                                        vh6.getRSVPyes().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.i("rsvp", "fail to get rsvps");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "error" + error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);

        // Posts a Yes reply whose JSON body carries reply, team_id, game_id, token and site_id.
        // The buttons are recoloured right after the request is queued, without waiting for the
        // server. The empty success callback ignores the response.
        rsvpyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Volley code goes here

                RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
                final JSONObject jsonObject = new JSONObject();

                String requestUrl = "https://league-app.example/app_support/rsvp.php";
                try{
                    jsonObject.put("reply", "Yes");
                    jsonObject.put("team_id",rsvpteam);
                    jsonObject.put("game_id",gameid);
                    jsonObject.put("token",user_token);
                    jsonObject.put("site_id",site_id);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,jsonObject,
                            new com.android.volley.Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("error", "error" + error);
                        }
                    }){
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            return headers;
                        }
                    };
                    requestQueue.add(jsonObjectRequest);

                    vh6.getRSVPyes().setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    vh6.getRSVPmaybe().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    vh6.getRSVPno().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("rsvpyes clicked", "yes");
                Log.i("gameid", gameid);
                Log.i("forteamid", rsvpteam);
            }
        });

        // Follows the Yes handler step for step, differing only in sending "Maybe" and painting
        // the maybe button yellow.
        Button rsvpmaybe = vh6.getRSVPmaybe();
        rsvpmaybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Volley code goes here

                RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
                final JSONObject jsonObject = new JSONObject();

                String requestUrl = "https://league-app.example/app_support/rsvp.php";
                try{
                    jsonObject.put("reply", "Maybe");
                    jsonObject.put("team_id",rsvpteam);
                    jsonObject.put("game_id",gameid);
                    jsonObject.put("token",user_token);
                    jsonObject.put("site_id",site_id);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,jsonObject,
                            new com.android.volley.Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("error", "error" + error);
                        }
                    }){
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            return headers;
                        }
                    };
                    requestQueue.add(jsonObjectRequest);
                    vh6.getRSVPyes().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    vh6.getRSVPmaybe().setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                    vh6.getRSVPno().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("rsvpyes clicked", "maybe");
                Log.i("gameid", gameid);
                Log.i("forteamid", rsvpteam);
            }
        });

        // Mirrors the other two handlers, sending "No" and painting the no button red.
        Button rsvpno = vh6.getRSVPno();
        rsvpno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Volley code goes here

                RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
                final JSONObject jsonObject = new JSONObject();

                String requestUrl = "https://league-app.example/app_support/rsvp.php";
                try{
                    jsonObject.put("reply", "No");
                    jsonObject.put("team_id",rsvpteam);
                    jsonObject.put("game_id",gameid);
                    jsonObject.put("token",user_token);
                    jsonObject.put("site_id",site_id);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,requestUrl,jsonObject,
                            new com.android.volley.Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("error", "error" + error);
                        }
                    }){
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            return headers;
                        }
                    };
                    requestQueue.add(jsonObjectRequest);
                    vh6.getRSVPyes().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    vh6.getRSVPmaybe().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    vh6.getRSVPno().setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("rsvpyes clicked", "no");
                Log.i("gameid", gameid);
                Log.i("forteamid", rsvpteam);
            }
        });


    }

    /**
     * A null list reports zero rows, so RecyclerView makes no bind calls that would index it.
     */
    @Override
    public int getItemCount() {
        return (mNews != null) ? mNews.size() : 0;
    }
}
