/*
 * Stand-in base of the five mediation adapters (the ad networks are not rebuilt here): a request
 * with an ad position id loads and at once shows a placeholder ad, which stays open until the
 * player taps it (click) or closes it (close); an empty position id fails. Callbacks are posted to
 * the main Looper.
 */
package com.xm.overseas;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;

public abstract class StandInAdLoader extends BaseAdLoader {
    /**
     * The placeholder price of every stand-in impression, in dollars: an eCPM of 2.
     */
    protected static final double REVENUE = 0.002;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean rewardVideo;

    @Override
    public void handlerWitLoaderParams(SceneAdSdkLoaderParams params) {
        String positionId = params.getAdPositionId();
        rewardVideo = params.getAdType() == SceneAdSdkAdType.REWARD_VIDEO;
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(positionId)) {
                adListener.adDidFail(1001, "Ad position id is empty");
                return;
            }
            adListener.adDidLoad(this);
            impression(positionId);
            adListener.adOpened();
            adListener.adShowSucceeded();
            adListener.adVideoStart();
        });
    }

    /**
     * The player taps the open ad.
     */
    public void click() {
        mainHandler.post(() -> adListener.adClicked());
    }

    /**
     * The player closes the open ad; a reward video rewards the player first.
     */
    public void close() {
        mainHandler.post(() -> {
            adListener.adVideoEnd();
            if (rewardVideo) {
                adListener.adRewarded();
            }
            adListener.adClosed();
        });
    }

    /**
     * Hands the network's impression record of the ad shown for the position to its listener.
     */
    protected abstract void impression(String positionId);
}
