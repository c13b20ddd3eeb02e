package app.android.mobileleagues_ll_demo.models;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures its text in a given Typeface, such as one loaded from
 * the assets, not in a family looked up by name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(final String family, final Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        paint.setTypeface(newType);
    }
}
