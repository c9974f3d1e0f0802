package com.obraren.sceneadsdk.adcore.adloader;

import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;

/**
 * What the game asks SceneAdSdkLoader for: the mediation source, the ad type, the ad position id
 * and the game scene the ad is shown in.
 */
public class SceneAdSdkLoaderParams {
    /**
     * Fixed at construction, so a new request needs a new params object.
     */
    private final BaseAdLoader.SceneAdSdkAdSource adSource;
    private final BaseAdLoader.SceneAdSdkAdType adType;
    private final String adPositionId;
    private final String scene;

    /**
     * No argument is checked here; a null or empty value reaches the loader as given, and an empty
     * position id fails the request there.
     */
    public SceneAdSdkLoaderParams(BaseAdLoader.SceneAdSdkAdSource adSource, BaseAdLoader.SceneAdSdkAdType adType,
                                  String adPositionId, String scene) {
        this.adSource = adSource;
        this.adType = adType;
        this.adPositionId = adPositionId;
        this.scene = scene;
    }

    public BaseAdLoader.SceneAdSdkAdSource getAdSource() {
        return adSource;
    }

    public BaseAdLoader.SceneAdSdkAdType getAdType() {
        return adType;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getScene() {
        return scene;
    }
}
