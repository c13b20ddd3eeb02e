package app.android.mobileleagues_ll_demo;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.onesignal.OneSignal;

/**
 * Push settings: switches for the Notifications, Reminders and Results push tags and for team
 * chat notifications, kept in the default shared preferences. A changed tag is sent at once.
 */
public class PushSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private static final String[] PUSH_TAGS = {"Notifications", "Reminders", "Results"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.push_settings);
        for (String key : PUSH_TAGS) {
            findPreference(key).setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        OneSignal.sendTag(preference.getKey(), newValue.toString());
        return true;
    }
}
