/*
 * Stand-in for TopOn's ATNativeImageView (the real SDK is not rebuilt here): it fetches no image;
 * an image URL shows as a solid square placeholder whose colour comes from the URL, so that the
 * icon, the main image and the AdChoices logo differ.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setColor(0xFF000000 | url.hashCode());
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        placeholder.setSize(size, size);
        setImageDrawable(placeholder);
    }
}
