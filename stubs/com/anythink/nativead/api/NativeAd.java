/*
 * Stand-in for TopOn's NativeAd (the real ad service is not rebuilt here): the renderer draws the
 * placeholder ad, each click view reports a click, and impressions are tracked by hand. Events
 * are posted to the main Looper; a destroyed ad reports nothing more.
 */
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;
import java.util.function.Consumer;

public class NativeAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CustomNativeAd customNativeAd;
    private final ATAdInfo adInfo;
    private ATNativeEventExListener listener;
    private ATNativeAdView adView;

    NativeAd(String placementId) {
        customNativeAd = new CustomNativeAd(placementId);
        adInfo = new ATAdInfo(placementId);
    }

    /**
     * The stand-in reports impressions only through manualImpressionTrack.
     */
    public void setManualImpressionTrack(boolean manualImpressionTrack) {
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        adView = view;
        View content = renderer.createView(view.getContext(), adInfo.getNetworkFirmId());
        renderer.renderAdView(content, customNativeAd);
        view.removeAllViews();
        view.addView(content);
    }

    /**
     * This stub ignores adChoiceParams and adds no AdChoices logo, while TopOn uses these layout
     * params to place that logo in the view.
     */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams adChoiceParams) {
        adView = view;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> report(l -> l.onAdClicked(view, adInfo)));
        }
    }

    public void manualImpressionTrack() {
        report(l -> l.onAdImpressed(adView, adInfo));
    }

    /**
     * The stand-in's ads are images, with no sound to mute.
     */
    public void setVideoMute(boolean mute) {
    }

    public void destory() {
        listener = null;
    }

    private void report(Consumer<ATNativeEventExListener> event) {
        mainHandler.post(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }
}
