/*
 * Adapts a list of RowItem to list_item rows, reusing a recycled row view when one is given. Each
 * bind sets the title text and, only for rows that carry a division, shows a button whose tap
 * opens InfoActivity with the division name as title and the season and sport names as extras.
 */
package app.android.mobileleagues_ll_demo.models;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.InfoActivity;
import app.android.mobileleagues_ll_demo.R;

import java.util.List;

/**
 * Rows of seasons, sports or divisions, each showing its RowItem text in the "title" view. A
 * division row also has a Standings button that opens the division's page in InfoActivity.
 */
public class CustomAdapter extends BaseAdapter {

    Context context;
    List<RowItem> rowItem;

    public CustomAdapter(final Context context, final List<RowItem> items) {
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
        // Ids are positions, so they change when the list does.
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root layout parameters from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.list_item, null);
        }

        final RowItem row_pos = rowItem.get(position);

        final TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        txtTitle.setText(row_pos.getText());

        final Button button = (Button) convertView.findViewById(R.id.button);
        // Both visibility and listener are set on every bind: a recycled division row reused for a
        // season or sport row must lose its button, and the listener must read this row, not the
        // one the view last showed.
        button.setVisibility(row_pos.getDivision() == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                final Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("title", row_pos.getDivision().getDivisionName());
                intent.putExtra("current_season", row_pos.getSeason().getSeasonName());
                intent.putExtra("current_sport", row_pos.getSport().getLeagueName());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
