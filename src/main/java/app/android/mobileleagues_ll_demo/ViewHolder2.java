/*
 * Adds the row's image view, looked up once by R.id.tweetimage, to what NewsAdapter.ViewHolder
 * already holds for a feed row.
 */
package app.android.mobileleagues_ll_demo;

import android.view.View;
import android.widget.ImageView;

public class ViewHolder2  extends NewsAdapter.ViewHolder {
    private ImageView imageView;

    public ViewHolder2(final View v) {
        super(v);
        imageView = (ImageView) v.findViewById(R.id.tweetimage);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
