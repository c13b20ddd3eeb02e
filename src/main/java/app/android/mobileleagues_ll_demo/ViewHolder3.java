/*
 * Caches the image view and user-name text view of one news row. Both are looked up once by id in
 * the constructor, so binding code does not search the layout again. setImageView can replace the
 * cached image view.
 */
package app.android.mobileleagues_ll_demo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder3  extends NewsAdapter.ViewHolder {
    private ImageView imageView;
    private TextView igUserName;

    public ViewHolder3(final View v) {
        super(v);
        imageView = (ImageView) v.findViewById(R.id.instagramimage);
        igUserName = (TextView) v.findViewById(R.id.ig_user_name);

    }



    public ImageView getImageView() {
        return imageView;
    }



    public TextView getIgUserName() {
        return igUserName;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
