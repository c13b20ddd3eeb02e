package app.android.mobileleagues_ll_demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServers;

/**
 * Base of the app's tests: the stand-in servers of stubs/ on the test data, fresh process-wide
 * singletons for each test's new Application, and a wait that runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {
    static final String TOKEN = "tok-pat";

    @Before
    public void startStubsAndResetSingletons() throws Exception {
        StubServers.ensureStarted("src/test/resources/league-test.json");
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, VolleySingleton.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences userPrefs() {
        return app().getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
    }

    /** Starts the launcher, lets LoadThread load the league and open the launcher again. */
    static MainActivity loadLeague() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> app().getSeasonsMap() != null);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        controller.newIntent(again);
        return main;
    }

    /** The device's push tags, as the push service answers them. */
    static JSONObject tags() {
        JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(t -> tags[0] = t);
        return tags[0];
    }

    /** The titles of a list's rows. */
    static List<String> rows(ListView list) {
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
