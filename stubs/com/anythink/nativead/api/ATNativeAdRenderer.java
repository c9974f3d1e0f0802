/*
 * Stand-in for TopOn's ATNativeAdRenderer (the real SDK is not rebuilt here): the app's renderer,
 * which creates the ad's view and fills it from the ad.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer<T> {

    View createView(Context context, int networkFirmId);

    void renderAdView(View view, T ad);
}
