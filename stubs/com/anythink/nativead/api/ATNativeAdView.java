/*
 * Stand-in for TopOn's ATNativeAdView (the real SDK is not rebuilt here): the box that holds a
 * rendered native ad.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {

    public ATNativeAdView(Context context) {
        super(context);
    }
}
