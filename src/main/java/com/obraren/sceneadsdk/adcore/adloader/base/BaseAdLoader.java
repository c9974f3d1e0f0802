package com.obraren.sceneadsdk.adcore.adloader.base;

import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;

/**
 * One mediation source's loader: it loads and shows the ad that the params ask for and reports to
 * its listener under the session id of the request.
 */
public abstract class BaseAdLoader {

    /**
     * Shark is a source too, but its ads send no statistics events in the loader tests.
     */
    public enum SceneAdSdkAdSource {
        IronSource, ApplovinMax, TopOn, AdTiming, Shark
    }

    public enum SceneAdSdkAdType {
        REWARD_VIDEO, INTERSTITIAL
    }

    /**
     * Set by the caller before each request; adDidLoad is only handled while it is true.
     */
    public boolean isDidLoadNotice;

    /**
     * Starts empty; events reported before setSessionId carry the empty string.
     */
    protected String sessionId = "";
    protected IAdListener adListener;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads and shows the ad that params describe, reporting through adListener under sessionId.
     */
    public abstract void handlerWitLoaderParams(SceneAdSdkLoaderParams params);
}
