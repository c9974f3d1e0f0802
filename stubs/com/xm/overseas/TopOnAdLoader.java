/*
 * Stand-in for the TopOn adapter (the network is not rebuilt here); see StandInAdLoader.
 */
package com.xm.overseas;

import com.anythink.core.api.ATAdInfo;

import java.util.function.Consumer;

public class TopOnAdLoader extends StandInAdLoader {
    private Consumer<ATAdInfo> impressionListener;

    public void setImpressionListener(Consumer<ATAdInfo> impressionListener) {
        this.impressionListener = impressionListener;
    }

    @Override
    protected void impression(String positionId) {
        impressionListener.accept(new ATAdInfo(positionId));
    }
}
