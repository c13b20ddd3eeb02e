package app.android.mobileleagues_ll_demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServers;

/**
 * The app's start under Robolectric against the stand-in servers on stubs/league.json (README:
 * mvn -q test -Dtest=AppStart): launches MainActivity, lets it load the league and prints its
 * first screen. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServers.ensureStarted("stubs/league.json");
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        StubbedApp.waitFor(() -> StubbedApp.app().getSeasonsMap() != null);
        Intent loaded = shadowOf(launcher.get()).getNextStartedActivity();
        launcher.newIntent(loaded);
        ListView list = launcher.get().findViewById(R.id.list);
        System.out.println("First screen: " + launcher.get().getTitle() + ", seasons "
                + StubbedApp.rows(list));
    }
}
