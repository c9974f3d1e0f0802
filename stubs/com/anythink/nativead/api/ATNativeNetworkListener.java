/*
 * Stand-in for TopOn's ATNativeNetworkListener (the real SDK is not rebuilt here).
 */
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {

    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
