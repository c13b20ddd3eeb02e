/*
 * Backs a list of team rows. Each row shows the row's text and an add or checkmark button that
 * reflects its subscribed flag. Tapping the button with a network connection marks the row
 * subscribed and tags the device with the team id through OneSignal. It then restarts HomeActivity
 * as a fresh task. Without a connection only a toast is shown.
 */
package app.android.mobileleagues_ll_demo.models;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.android.mobileleagues_ll_demo.HomeActivity;
import app.android.mobileleagues_ll_demo.R;

import com.onesignal.OneSignal;

import java.util.List;

public class CustomTeamAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, checking connectivity, showing toasts and starting HomeActivity.
     */
    Context context;
    /**
     * Shared with the caller, so setSubscribed changes made in click handlers are visible to the
     * list's owner.
     */
    List<RowItem> rowItem;

    public CustomTeamAdapter(final Context context, final List<RowItem> items) {
        this.context = context;
        this.rowItem = items;
    }

    @Override
    public int getCount() {
        return rowItem.size();
    }

    @Override
    public Object getItem(final int position) {
        return rowItem.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the row's position, so ids follow list order rather than identifying a team.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A recycled row is reused as is, and only new rows are inflated.
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the layout params of team_item's root.
            convertView = mInflater.inflate(R.layout.team_item, null);
        }

        final RowItem row_pos = rowItem.get(position);

        final TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        txtTitle.setText(row_pos.getText());

        final Button button = (Button)  convertView.findViewById(R.id.button);
        final RelativeLayout parent1 = (RelativeLayout) button.getParent();

        // Sets the icon on every bind because a recycled row may still show the previous row's
        // icon.
        if (row_pos.isSubscribed() == true){
            button.setBackgroundResource(R.drawable.checkmark3);
        }
        else{
            button.setBackgroundResource(R.drawable.ic_add_black_24dp);
        }

        button.setOnClickListener(new View.OnClickListener() {

            // Each row must wrap a Team, because getTeam is null for rows built from another model
            // and the tag call needs it.
            public void onClick(final View v) {
                if (isNetworkAvailable()){
                    row_pos.setSubscribed(true);
                    // The tag key is the team id as text. For example, team id 42 sends the tag
                    // "42" with the value "true".
                    OneSignal.sendTag(Integer.toString(row_pos.getTeam().getTeamId()), "true");
                    final Toast toast = Toast.makeText(context, "Successfully Subscribed", Toast.LENGTH_SHORT);

                    final Intent intent = new Intent(context, HomeActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes the existing activities, so
                    // HomeActivity starts as the only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    toast.show();
                    // Updates the tapped view at once instead of waiting for the list to rebind.
                    v.setBackgroundResource(R.drawable.checkmark3);
                }
                else{
                    final Toast toast = Toast.makeText(context, "Internet connection required to change subscriptions.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        return convertView;
    }

    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which the check treats as offline.
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
