/*
 * Stand-in for Pusher's push registration (com.pusher.android.notifications): registration and
 * subscribe report success to their listeners. No push service is reached.
 */
package com.pusher.android.notifications;

import android.content.Context;

import com.pusher.android.notifications.interests.InterestSubscriptionChangeListener;
import com.pusher.android.notifications.tokens.PushNotificationRegistrationListener;

public class PushNotificationRegistration {
    public void registerFCM(Context context, PushNotificationRegistrationListener listener) {
        listener.onSuccessfulRegistration();
    }

    public void subscribe(String interest, InterestSubscriptionChangeListener listener) {
        listener.onSubscriptionChangeSucceeded();
    }
}
