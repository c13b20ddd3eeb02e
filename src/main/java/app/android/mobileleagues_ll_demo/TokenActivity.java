/*
 * Runs a browser-based sign-in for the site named by R.string.site_id. The button opens the auth
 * page in the browser. When the page sends a URI back into this activity, onNewIntent reads
 * request_token from it and fetches a user token with a Volley GET. A real token is saved in
 * USER_PREFS and HomeActivity is opened. Otherwise this activity is started again so the user can
 * retry. One SharedPreferences editor is shared with the response callback, and it is committed
 * only on success.
 */
package app.android.mobileleagues_ll_demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenActivity extends Activity {

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        final Button mLLSignInButton = (Button) findViewById(R.id.ll_login_button);
        mLLSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View mView) {
                perform_ll_login();
            }
        });
    }

    private void perform_ll_login() {
        // The site id from resources is the only query parameter on the auth page URL.
        final String authurl = "https://sportsclub.example/app_support/user_auth.php?site_id="+getString(R.string.site_id);
        // This bundle is never filled, so the browser receives an empty header set.
        final Bundle bundle = new Bundle();
        Log.d("authurl", authurl);

        try {
            final JSONObject  mjson_obj = new JSONObject();
            // accumulate on a key that is not yet present simply stores the value, so each key
            // holds a single string.
            mjson_obj.accumulate("device_nickname", "iphone");
            mjson_obj.accumulate("site_id", getString(R.string.site_id));
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authurl));
            intent.putExtra(Browser.EXTRA_HEADERS, bundle);
            intent.putExtra("jsonObject", mjson_obj.toString());
            // An ACTION_VIEW intent for an https URI is handled by whatever browser or app claims
            // that link.
            startActivity(intent);
        }

        catch (Exception e) {
           // Catches a JSONException from accumulate, or a failure to find an activity that can
           // open the URL.
           Log.d("jsonobj", e.getLocalizedMessage());
        }
    }

    // Receives the redirect from the login page and exchanges its request token for a user token.
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Stays empty when the intent has no data or Uri.EMPTY. getValue then returns null, and
        // the request URL carries the literal text null as the token.
        String urlstr = "";
        final Uri received_uri = intent.getData();
        if (received_uri != null && !received_uri.equals(Uri.EMPTY))
            urlstr = received_uri.toString();
        final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(urlstr);
        final String request_token = sanitizer.getValue("request_token");
        final SharedPreferences settings = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // This is only staged here. It reaches storage through the commit in the success branch
        // below.
        editor.putString("REQUEST_TOKEN", request_token);

        final String url = "https://sportsclub.example/app_support/get_user_token.php?site_id=" + getString(R.string.site_id) + "&request_token=" + request_token;
        Log.i("url", "requesting user token");
        // The callbacks start activities from the application context, not from this activity.
        final Context appCtx = App.getCtx();

        final JsonObjectRequest jsuObjRequest = new LLUserTokenJsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final String user_token = response.getString("user_token");
                            Log.i("response", "user token received");
                            // getString turns a JSON null into the string "null", so both "" and
                            // "null" count as no token.
                            if (!user_token.isEmpty() && !user_token.equals("null")){
                                Log.i("store ut", "storing user token");
                                editor.putString("USER_TOKEN", user_token);
                                // commit writes REQUEST_TOKEN and USER_TOKEN together,
                                // synchronously.
                                editor.commit();
                                final Intent intent = new Intent(appCtx, HomeActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                // from a non-activity context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appCtx.startActivity(intent);
                            }
                            else {
                                Log.i("ut is empty", user_token);
                                // Opens the sign-in screen again so the user can repeat the login.
                                final Intent rt_intent = new Intent(appCtx, TokenActivity.class);
                                rt_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appCtx.startActivity(rt_intent);
                            }
                        }
                        catch (JSONException e) {
                            // A response without a user_token key ends here. Nothing is stored and
                            // no screen is opened.
                            Log.e("response", "no user token in the response", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        // Volley sends the request off the main thread and delivers the listeners' callbacks on
        // the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(jsuObjRequest);
    }
}
