/*
 * Stand-in for the AdTiming adapter (the network is not rebuilt here); see StandInAdLoader. Its
 * impressions go to OmAds' impression data listeners.
 */
package com.xm.overseas;

import com.openmediation.sdk.ImpressionData;
import com.openmediation.sdk.OmAds;

public class AdTimingAdLoader extends StandInAdLoader {

    @Override
    protected void impression(String positionId) {
        OmAds.onImpression(new ImpressionData("AdTiming", positionId, REVENUE));
    }
}
