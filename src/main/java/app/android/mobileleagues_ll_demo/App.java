/*
 * Holds process-wide app state and sets up push notifications and the default font when the
 * process starts. onCreate starts OneSignal with a handler for notification taps, sets the default
 * font, and stores the static resources and context. On the first launch only, it also writes
 * default preferences and sends default notification tags. The handler reads the tap's extra data
 * and does one of three things: posts an RSVP reply, opens a link, or opens the home screen.
 * Screens share the season and subscription maps through the setters and getters. These maps stay
 * null until some caller sets them.
 */
package app.android.mobileleagues_ll_demo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import app.android.mobileleagues_ll_demo.models.Season;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {
    private SharedPreferences prefs = null;
    /**
     * These maps live in memory for the life of the process and are shared between screens.
     * DivisionsFragment, for one, reads the seasons map and walks it down to the season, sport and
     * division.
     */
    private HashMap<String,Season> seasons_map;
    private HashMap<String,Boolean> subscribed_map;
    private HashMap<String,String> subscribed_teams;
    /**
     * This is assigned in onCreate, so getCtx returns null if it is called before the Application
     * has been created.
     */
    public static Context ctx;
    private DatabaseHelper databaseHelper;

    public static Resources resources;
    @Override
    public void onCreate() {
        super.onCreate();


        // Registers the tap handler defined below, so every opened notification is routed through
        // notificationOpened.
        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler()).init();
        OneSignal.enableNotificationsWhenActive(true);
        // Views that go through the font library get this font unless their layout sets a fontPath
        // attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        resources = getResources();
        ctx = getApplicationContext();

        SharedPreferences settings= getSharedPreferences( "USER_PREFS", MODE_PRIVATE );
        // The key defaults to false and is set to true in the block below. The defaults are
        // therefore written once per install, or again after the app data is cleared.
        boolean isFirstRun = settings.getBoolean( "FIRST_RUN", false );
        settings.getString( "USER_TOKEN", "null" );

        // set first-run settings
        if(isFirstRun==false){
            SharedPreferences.Editor editor = getSharedPreferences("USER_PREFS", MODE_PRIVATE).edit();
            editor.putBoolean("FIRST_RUN",true);
            editor.putBoolean("receiveTeamChatNotifications",true);
            editor.apply();

            // Sends the default push categories once, alongside the stored defaults: notifications
            // and reminders on, results off.
            OneSignal.sendTag("Notifications", "true");
            OneSignal.sendTag("Reminders", "true");
            OneSignal.sendTag("Results","false");

        }
    }


    private class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        SharedPreferences settings = getSharedPreferences( "USER_PREFS", MODE_PRIVATE );
        @Override
        public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
            // Read at each tap, so a token stored after start is used. The fallback is the string
            // "null".
            final String user_token = settings.getString( "USER_TOKEN", "null" );

            // With no extra data the tap does nothing at all, not even open the app.
            if(additionalData != null) {
                try{
                    // org.json getString throws when the key is absent. A notification without
                    // "rsvp" therefore jumps to the catch block below, where it is handled as a
                    // link or as a plain notification.
                    if(additionalData.getString("rsvp")!=null) {
                        // An RSVP notification whose body was tapped instead of an action button
                        // sends no reply and opens no screen.
                        if(additionalData.has("actionSelected")){
                            RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                            JSONObject jsonobj = new JSONObject();
                            String requestUrl = "https://sportsapp.example/app_support/rsvp.php";
                            try{
                                // The reply is the id of the pressed button. It is sent together
                                // with the notification's team and game ids, the stored token and
                                // the site id.
                                jsonobj.put("reply", additionalData.getString("actionSelected"));

                                jsonobj.put("team_id", additionalData.getString("rsvpteam"));
                                jsonobj.put("game_id",additionalData.getString("gameid"));
                                jsonobj.put("token",user_token);
                                jsonobj.put("site_id", getString(R.string.site_id));

                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                                        Request.Method.POST,
                                        requestUrl,
                                        jsonobj,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.i("error", "error" + error);
                                            }
                                        }
                                ) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();

                                        return params;
                                    }

                                };
                                // Volley sends the request on its own threads. The response is
                                // ignored and a failure is only logged, so the user gets no
                                // feedback either way.
                                requestQueue.add(jsonObjectRequest);
                            }catch(JSONException json_error){json_error.printStackTrace();}
                            Log.i("rsvp clicked",additionalData.getString("actionSelected"));
                        }
                    }
                }catch(Throwable trsvp){
                    try{
                        trsvp.printStackTrace();
                        try{
                            // The new-task flag is needed because startActivity is called from the
                            // Application context rather than from an Activity.
                            if(additionalData.getString("launchURL")!=null)
                            {

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(additionalData.getString("launchURL")));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }catch(Throwable lurl){
                            lurl.printStackTrace();
                            Log.i("regular notification","OPEN IT");
                            // Reached when there is neither an RSVP key nor a launchURL key, so a
                            // plain notification opens the home screen.
                            Intent i = new Intent(App.this,HomeActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                        }
                    }catch(Throwable t){
                        t.printStackTrace();
                        // An unexpected failure here returns early and skips the debug logging
                        // below.
                        return;
                    }
                }
                // This runs after the RSVP branch, and after the fallback branch when that one
                // completes.
                try {

                    if (additionalData.has("actionSelected"))
                        Log.i("OneSignalExample", "OneSignal notification button with id " + additionalData.getString("actionSelected") + " pressed");
                    Log.i("OneSignalExample", "Full additionalData:\n" + additionalData.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }

    }



    public static Context getCtx() { return ctx; }

    public void setSeasonsMap(HashMap<String,Season> season_map){
        this.seasons_map = season_map;
    }

    public HashMap<String,Season> getSeasonsMap(){
        return seasons_map;
    }

    public void setSubscribedMap(HashMap<String,Boolean> subscribed_map){
        this.subscribed_map = subscribed_map;
    }

    public HashMap<String,Boolean> getSubscribedMap(){
        return subscribed_map;
    }

    public void setSubscribedTeams(HashMap<String,String> subscribed_teams){
        this.subscribed_teams = subscribed_teams;
    }

    public HashMap<String,String> getSubscribedTeams(){
        return subscribed_teams;
    }

    public SharedPreferences getMyTeams(){
        return prefs;
    }

    public DatabaseHelper getDatabaseHelper(){return databaseHelper;}
}
