/*
 * Stand-in for Pusher's push registration (com.pusher.android.notifications): registration
 * reports success to its listener; subscribe keeps the interest for this device and reports
 * success. No push service is reached.
 */
package com.pusher.android.notifications;

import android.content.Context;

import com.pusher.android.notifications.interests.InterestSubscriptionChangeListener;
import com.pusher.android.notifications.tokens.PushNotificationRegistrationListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushNotificationRegistration {
    private static final Set<String> interests = new LinkedHashSet<>();

    public void registerFCM(Context context, PushNotificationRegistrationListener listener) {
        listener.onSuccessfulRegistration();
    }

    public void subscribe(String interest, InterestSubscriptionChangeListener listener) {
        synchronized (interests) {
            interests.add(interest);
        }
        listener.onSubscriptionChangeSucceeded();
    }
}
