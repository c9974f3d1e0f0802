/*
 * Callbacks a game gets from an ad loader: the load result with the loader itself, then show,
 * video, click, reward and close events.
 */
package com.obraren.sceneadsdk.adcore.adloader.base;

public interface IAdListener {

    void adDidLoad(BaseAdLoader adLoader);

    void adDidFail(int errorCode, String errorMessage);

    void adOpened();

    void adShowSucceeded();

    void adShowFailed(int errorCode, String errorMessage);

    void adVideoStart();

    void adVideoEnd();

    void adClicked();

    void adRewarded();

    void adClosed();
}
