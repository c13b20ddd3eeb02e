/*
 * Feeds a list of chat messages to an Android list view, drawing messages from the user saved in
 * preferences with one layout and all others with another. getItemViewType picks the layout by
 * comparing the sender name with the saved name. getView inflates that layout, caches its child
 * views in a holder tag, and fills in the text, the formatted time and an initials avatar. add
 * appends a message and asks the list to redraw.
 */
package app.android.mobileleagues_ll_demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * MessageAdapter: controller for displaying a list of chat messages
 */

public class MessageAdapter extends BaseAdapter {
    /**
     * Backing list, kept as given; add changes it in place, so the caller's list also gains added
     * messages.
     */
    List<Message> messageList;
    Context messageContext;

    /*bootstrap*/
    public MessageAdapter(Context context, List<Message> messages) {
        messageList = messages;
        messageContext = context;
    }

    /*return viewtypecount*/
    @Override
    public int getViewTypeCount() {
        // Two types let the list view recycle chat_in and chat_out rows separately, so a reused
        // convertView already has its type's layout; this must match the number of values
        // getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Right and left chat bubbles
        Message chatmsg = messageList.get(position);
        // The user name is rebuilt from preferences on every call; a missing key becomes the text
        // "null" in that place, for example "Ann null", so only a sender named exactly that would
        // match.
        SharedPreferences settings = messageContext.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        String first_name = settings.getString("FIRST_NAME", null);
        String last_name = settings.getString("LAST_NAME", null);
        String username = first_name + " " + last_name;
        // 0 (chat_in) when the sender name equals that full name exactly, case included; 1
        // (chat_out) otherwise.
        int type = 0;
        if (!chatmsg.name.equals(username)) type = 1;
        return type;
    }


    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not message identities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        Message message = (Message) getItem(position);
        // Gives month/day then 12-hour time with an AM/PM marker, for example 03/07 @ 4:05PM, in
        // the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd @ h:mma");
        if (convertView == null) {
            LayoutInflater messageInflater = (LayoutInflater) messageContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new MessageViewHolder();

// use ViewType to check message align (left/right) of view
            int viewType = getItemViewType(position);
            // The layout is chosen only when a new row is inflated; recycled rows depend on the
            // view type count to come back with the matching layout.
            if (viewType == 0) {
                convertView = messageInflater.inflate(R.layout.chat_in, null);
            } else {
                convertView = messageInflater.inflate(R.layout.chat_out, null);
            }
            holder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.img_thumbnail);
            holder.senderView = (TextView) convertView.findViewById(R.id.message_sender);
            holder.bodyView = (TextView) convertView.findViewById(R.id.message_body);
            holder.detailView = (TextView) convertView.findViewById(R.id.message_nameandtime);
            // Stored as the view's tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (MessageViewHolder) convertView.getTag();
        }

        holder.bodyView.setText(message.text);

        // Format message time
        Date date = new Date(message.time * 1000L );
        // Message time is in seconds, so the line above multiplies by 1000L to get milliseconds in
        // long arithmetic; 90 becomes 90000.
        holder.detailView.setText(sdf.format(date));

        ColorGenerator generator = ColorGenerator.MATERIAL;
        // Color is derived from the initials string, so messages with the same initials get the
        // same avatar color.
        int defaultColor = generator.getColor(message.first_initial + message.last_initial);
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(message.first_initial + message.last_initial, defaultColor);
        // The initials drawable shows while the fixed image loads and again if loading fails.
        Picasso.with(messageContext)
                .load("http://sportsdata.example/noimage.png")
                .placeholder(drawable)
                .error(drawable)
                .into(holder.thumbnailImageView);

        return convertView;
    }

    private static class MessageViewHolder {
        public TextView senderView;
        public TextView bodyView;
        public TextView detailView;
        public ImageView thumbnailImageView;
    }

    /**
     * notifyDataSetChanged makes the attached list view re-query the count and rows so the new
     * message appears.
     */
    public void add(Message object) {
        messageList.add(object);
        notifyDataSetChanged();
    }

}
