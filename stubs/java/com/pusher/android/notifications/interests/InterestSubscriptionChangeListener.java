/* Stand-in for Pusher's interest subscription listener (com.pusher.android), as HomeActivity uses it. */
package com.pusher.android.notifications.interests;

public interface InterestSubscriptionChangeListener {
    void onSubscriptionChangeSucceeded();

    void onSubscriptionChangeFailed(int statusCode, String response);
}
