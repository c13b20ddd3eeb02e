/*
 * Stand-in for the OneSignal 2.x push notification SDK (com.onesignal.OneSignal), which no
 * registry serves with this API. Only the members the app calls. Tags are kept on the device, in
 * SharedPreferences of their own, in the order they were first sent; getTags answers at once on
 * the calling thread. No push server is reached: notificationOpened hands an opened notification
 * to the app's handler, as the push service does when the user taps one.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static final String PREFS = "OneSignalTags";
    private static final String TAGS = "tags";

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            openedHandler = handler;
        }
    }

    /** Nothing is displayed by this stand-in, active or not. */
    public static void enableNotificationsWhenActive(boolean enable) {
    }

    public static synchronized void sendTag(String key, String value) {
        JSONObject tags = readTags();
        try {
            tags.put(key, value);
        } catch (JSONException e) {
            return;
        }
        writeTags(tags);
    }

    public static synchronized void deleteTag(String key) {
        JSONObject tags = readTags();
        tags.remove(key);
        writeTags(tags);
    }

    public static void getTags(GetTagsHandler handler) {
        handler.tagsAvailable(readTags());
    }

    /** The push service's side: the user opened a notification. */
    public static void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(message, additionalData, isActive);
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized JSONObject readTags() {
        try {
            return new JSONObject(prefs().getString(TAGS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void writeTags(JSONObject tags) {
        prefs().edit().putString(TAGS, tags.toString()).commit();
    }
}
