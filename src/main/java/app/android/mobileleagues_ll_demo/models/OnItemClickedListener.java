/*
 * Callback for reporting a picked item as a string.
 */
package app.android.mobileleagues_ll_demo.models;

public interface OnItemClickedListener {
    public void onItemPicked(final String item);
}
