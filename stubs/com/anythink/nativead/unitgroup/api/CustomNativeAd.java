/*
 * Stand-in for TopOn's CustomNativeAd (the real ad service is not rebuilt here): a non-express
 * image ad whose texts and image URLs come from the placement id. It has no media or icon view of
 * its own, so the renderer shows the URLs through ATNativeImageView placeholders.
 */
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATAdAppInfo;

import java.util.List;

public class CustomNativeAd {
    private final String placementId;

    public CustomNativeAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The stand-in keeps no extra info: NativeAd.prepare binds the clicks.
     */
    public void setExtraInfo(ExtraInfo extraInfo) {
    }

    public ATAdAppInfo getAdAppInfo() {
        return null;
    }

    public View getAdMediaView(View container, int width) {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    /**
     * 0: not an app install ad.
     */
    public int getNativeAdInteractionType() {
        return 0;
    }

    /**
     * "2": an image ad.
     */
    public String getAdType() {
        return "2";
    }

    public double getVideoDuration() {
        return 0;
    }

    /**
     * 1: a feed ad.
     */
    public int getNativeType() {
        return 1;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return "standin://" + placementId + "/main_image";
    }

    public String getIconImageUrl() {
        return "standin://" + placementId + "/icon";
    }

    public String getAdChoiceIconUrl() {
        return "standin://" + placementId + "/adchoice";
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescriptionText() {
        return "Placeholder ad of placement " + placementId;
    }

    public String getCallToActionText() {
        return "Install";
    }

    public String getAdFrom() {
        return "Advertiser of " + placementId;
    }

    public static class ExtraInfo {

        public static class Builder {

            public Builder setCloseView(View closeView) {
                return this;
            }

            public Builder setCustomViewList(List<View> customViewList) {
                return this;
            }

            public ExtraInfo build() {
                return new ExtraInfo();
            }
        }
    }
}
