package app.android.mobileleagues_ll_demo.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.android.mobileleagues_ll_demo.R;

import java.util.List;

/**
 * Rows of seasons, sports or divisions, each showing its RowItem text in the "title" view.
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
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item, null);
        }

        final TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        txtTitle.setText(rowItem.get(position).getText());

        return convertView;
    }
}
