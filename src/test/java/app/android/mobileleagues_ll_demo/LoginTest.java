/*
 * Runs sign-in end to end. TokenActivity's login button starts a browser Intent, and the test
 * plays the browser: it fetches that URL without following redirects and hands the Location back
 * as a browsable VIEW Intent through newIntent. The token exchange that follows is awaited with
 * waitFor until USER_TOKEN or a started activity appears. signIn serves both success tests, and
 * the last test sends an unknown request token and expects login to start again.
 */
package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sign-in: the browser page, the redirect back to TokenActivity and the token exchange. */
public class LoginTest extends StubbedApp {

    @Test
    public void signInRedirectStoresUserTokenAndOpensHome() throws Exception {
        signIn(Robolectric.buildActivity(TokenActivity.class).setup());
        // TOKEN is the token that the test data gives the signed-in user.
        assertEquals(TOKEN, userPrefs().getString("USER_TOKEN", null));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAfterLogoutAndSignInSyncsTheSignedInUsersTeams() throws Exception {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> userPrefs().contains("LAST_TEAM_LIST_API_CALL")); // synced as token "null": no teams
        shadowOf(app()).clearNextStartedActivities(); // the permission request
        // Logout starts TokenActivity, and that Intent builds the controller that signIn drives.
        shadowOf(first.get()).clickMenuItem(R.id.action_logout);
        signIn(Robolectric.buildActivity(TokenActivity.class,
                shadowOf(first.get()).getNextStartedActivity()).setup());

        // Home is built from the Intent that TokenActivity started after signing in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // The team list and the profile arrive separately, so the wait holds until both are in:
        // the feed tab plus two teams, and a first name.
        waitFor(() -> home.team_array.size() == 3 && userPrefs().contains("FIRST_NAME"));
        assertEquals(List.of("SOCIAL FEED", "Red Rockets", "Dodge Fathers"), HomeActivityTest.tabTitles(home));
        assertEquals("Pat", userPrefs().getString("FIRST_NAME", null));
    }

    /** Taps the login button, follows the sign-in page's redirect back into the app, waits for the token. */
    private static void signIn(ActivityController<TokenActivity> login) throws Exception {
        login.get().findViewById(R.id.ll_login_button).performClick();
        Intent browser = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // The browser's part: the sign-in page redirects to the app with a request token.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // The redirect response itself is read, so its Location header holds the link back into
        // the app.
        page.setInstanceFollowRedirects(false);
        // The BROWSABLE category is added as a browser would, and resolveActivity then checks that
        // the manifest routes this link to TokenActivity.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(TokenActivity.class.getName(),
                app().getPackageManager().resolveActivity(redirect, 0).activityInfo.name);

        // newIntent hands the redirect to the TokenActivity already running, the way a link back
        // into the app arrives.
        login.newIntent(redirect);
        waitFor(() -> userPrefs().contains("USER_TOKEN"));
    }

    @Test
    public void unknownRequestTokenReopensLogin() {
        ActivityController<TokenActivity> login = Robolectric.buildActivity(TokenActivity.class).setup();
        // A request token that the server does not know.
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mobileleagues://signin?request_token=rt-unknown")));
        // peek leaves the start in place, so the assertion below can still take it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(TokenActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // No token is stored when the exchange fails.
        assertFalse(userPrefs().contains("USER_TOKEN"));
    }
}
