/*
 * Contract for receiving a map of string parameters through displayResults.
 */
package app.android.mobileleagues_ll_demo;

import java.util.HashMap;

public interface AuthenticatingWebViewCallbackMethods {
    public void displayResults(HashMap<String,String> url_params_mposter);
}
