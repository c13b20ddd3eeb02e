package app.android.mobileleagues_ll_demo;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSON request to the app-support endpoints that take the user or request token in their URL.
 */
public class LLUserTokenJsonObjectRequest extends JsonObjectRequest {

    public LLUserTokenJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                        Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
