/*
 * Stand-in for TopOn's ATNative (the real ad service is not rebuilt here): a request fills a
 * placeholder NativeAd for the placement, or fails when the placement id is empty. Callbacks are
 * posted to the main Looper.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.AdError;

public class ATNative {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        nativeAd = null;
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onNativeAdLoadFail(new AdError("4001", "Placement id is empty"));
                return;
            }
            nativeAd = new NativeAd(placementId);
            listener.onNativeAdLoaded();
        });
    }

    /**
     * The last filled ad, kept until the next request; null before a fill.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
