/*
 * Stand-in for Pusher's Android push notification client (com.pusher.android), which no registry
 * serves: only the members the app calls. A plain stand-in for the push registration service.
 */
package com.pusher.android;

import com.pusher.android.notifications.PushNotificationRegistration;

public class PusherAndroid {
    public PusherAndroid(String apiKey) {
    }

    public PushNotificationRegistration nativePusher() {
        return new PushNotificationRegistration();
    }
}
