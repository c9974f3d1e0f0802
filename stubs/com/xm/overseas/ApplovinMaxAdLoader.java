/*
 * Stand-in for the AppLovin MAX adapter (the network is not rebuilt here); see StandInAdLoader.
 */
package com.xm.overseas;

import com.applovin.mediation.MaxAd;

import java.util.function.Consumer;

public class ApplovinMaxAdLoader extends StandInAdLoader {
    private Consumer<MaxAd> impressionListener;

    public void setImpressionListener(Consumer<MaxAd> impressionListener) {
        this.impressionListener = impressionListener;
    }

    @Override
    protected void impression(String positionId) {
        impressionListener.accept(new MaxAd("AppLovin", positionId, REVENUE));
    }
}
