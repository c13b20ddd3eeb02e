/*
 * Shows a list of Notifications as cards, each with a subject, a message, an optional picture and
 * a "Sent:" relative time. onBindViewHolder fills the views and stores the row in the holder's
 * currentItem. The holder's single click listener reads that field at tap time to open the
 * notification's link in a browsable activity.
 */
package app.android.mobileleagues_ll_demo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.models.Notifications;

import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    /**
     * Caller's list, read by position. A null list gives zero rows through getItemCount.
     */
    private List<Notifications> mNotifications;
    /**
     * Used for Picasso loads. Inflation uses the parent's context instead.
     */
    private Context context;
    // Constructor
    public NotificationsAdapter(Context context, List<Notifications> notifications) {
        mNotifications = notifications;
        this.context = context;
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set at the end of each bind. The click listener depends on it.
         */
        public Notifications currentItem;
        public View view;
        CardView cv;
        // ViewHolder for an item
        public TextView notification_message;
        public TextView notification_timestamp;
        public ImageView notification_image;
        public TextView notification_subject;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            // Created once per holder. It reads currentItem at tap time, so it follows whichever
            // row the holder was last bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // The link opens only when the image is non-null and the link is non-empty.
                    if (currentItem.getImage() == null || currentItem.getLink().isEmpty()){
                        // Nothing to open; the listener stays for the holder's next row.
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(currentItem.getLink()));
                        view.getContext().startActivity(intent);
                    }
                }

            });

            cv = (CardView)itemView.findViewById(R.id.notifications_card_view);
            // These views come from the notifications_cv layout inflated in onCreateViewHolder.
            notification_message = (TextView)itemView.findViewById(R.id.notification_message);
            notification_timestamp = (TextView) itemView.findViewById(R.id.notification_timestamp);
            notification_image = (ImageView) itemView.findViewById(R.id.notification_image);

            notification_subject = (TextView)itemView.findViewById(R.id.notification_subject);
        }
    }
    /**
     * Every row uses the one card layout, so the view type i is not read.
     */
    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notifications_cv, viewGroup, false);
        NotificationViewHolder notification_vh = new NotificationViewHolder(v);
        return notification_vh;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int i) {
        final Notifications notifications = mNotifications.get(i);
        viewHolder.notification_subject.setText(notifications.getSubject());
        viewHolder.notification_message.setText(notifications.getMessage());

        // A null or empty image skips the load and hides the picture of the holder's last row.
        if (notifications.getImage() != null && !notifications.getImage().isEmpty()) {
            viewHolder.notification_image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(notifications.getImage()).into(viewHolder.notification_image);
        } else {
            viewHolder.notification_image.setVisibility(View.GONE);
        }

        // Seconds are scaled to milliseconds before building the span. For example, a notification
        // sent 3 hours before now shows "Sent: 3 hours ago".
        Long tsLong = System.currentTimeMillis();
        Long tsPost = notifications.getTimestamp() * 1000L;

        CharSequence timeresult = DateUtils.getRelativeTimeSpanString(tsPost, tsLong, 0L);
        viewHolder.notification_timestamp.setText("Sent: " + timeresult);

        viewHolder.currentItem = notifications;
    }

    @Override
    public int getItemCount() {
        return (mNotifications != null) ? mNotifications.size() : 0;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }
}
