/* Stand-in for Pusher's push registration listener (com.pusher.android), as HomeActivity uses it. */
package com.pusher.android.notifications.tokens;

public interface PushNotificationRegistrationListener {
    void onSuccessfulRegistration();

    void onFailedRegistration(int statusCode, String response);
}
