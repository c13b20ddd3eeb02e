/*
 * Holds an image view for a news row. The constructor leaves it null, so setImageView must be
 * called before getImageView returns a view.
 */
package app.android.mobileleagues_ll_demo;

import android.view.View;
import android.widget.ImageView;

public class ViewHolder1  extends NewsAdapter.ViewHolder {
    private ImageView imageView;

    public ViewHolder1(View v) {
        super(v);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
