package app.android.mobileleagues_ll_demo;

import android.view.View;
import android.widget.ImageView;

public class ViewHolder1  extends NewsAdapter.ViewHolder {
    private ImageView ivExample;

    public ViewHolder1(View v) {
        super(v);
    }

    public ImageView getImageView() {
        return ivExample;
    }

    public void setImageView(ImageView ivExample) {
        this.ivExample = ivExample;
    }
}
