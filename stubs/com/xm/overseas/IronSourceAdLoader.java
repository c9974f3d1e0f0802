/*
 * Stand-in for the ironSource adapter (the network is not rebuilt here); see StandInAdLoader.
 */
package com.xm.overseas;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

import java.util.function.Consumer;

public class IronSourceAdLoader extends StandInAdLoader {
    private Consumer<ImpressionData> impressionListener;

    public void setImpressionListener(Consumer<ImpressionData> impressionListener) {
        this.impressionListener = impressionListener;
    }

    @Override
    protected void impression(String positionId) {
        impressionListener.accept(new ImpressionData("ironSource", positionId, REVENUE));
    }
}
