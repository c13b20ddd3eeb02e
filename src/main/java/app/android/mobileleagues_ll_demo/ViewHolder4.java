/*
 * Caches the main image, the poster photo and the poster name views of one news row. All three are
 * found by id in the constructor.
 */
package app.android.mobileleagues_ll_demo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder4  extends NewsAdapter.ViewHolder {
    private ImageView imageView;
    private ImageView fb_user_photo;
    private TextView fb_user_name;

    public ViewHolder4(final View v) {
        super(v);
        // findViewById returns null for an id the inflated layout lacks, so the row layout must
        // contain all three ids.
        imageView = (ImageView) v.findViewById(R.id.fbimage);
        fb_user_photo = (ImageView) v.findViewById(R.id.fb_user_photo);
        fb_user_name = (TextView) v.findViewById(R.id.fb_user_name);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getFB_user_photo() {
        return fb_user_photo;
    }

    public TextView getFB_user_name() {
        return fb_user_name;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
