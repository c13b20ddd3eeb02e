package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sign-in: the browser page, the redirect back to TokenActivity and the token exchange. */
public class LoginTest extends StubbedApp {

    @Test
    public void signInRedirectStoresUserTokenAndOpensHome() throws Exception {
        ActivityController<TokenActivity> login = Robolectric.buildActivity(TokenActivity.class).setup();
        login.get().findViewById(R.id.ll_login_button).performClick();
        Intent browser = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // The browser's part: the sign-in page redirects to the app with a request token.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(TokenActivity.class.getName(),
                app().getPackageManager().resolveActivity(redirect, 0).activityInfo.name);

        login.newIntent(redirect);
        waitFor(() -> userPrefs().contains("USER_TOKEN"));
        assertEquals(TOKEN, userPrefs().getString("USER_TOKEN", null));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownRequestTokenReopensLogin() {
        ActivityController<TokenActivity> login = Robolectric.buildActivity(TokenActivity.class).setup();
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mobileleagues://signin?request_token=rt-unknown")));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(TokenActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(userPrefs().contains("USER_TOKEN"));
    }
}
