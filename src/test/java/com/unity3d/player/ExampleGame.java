/*
 * Runs the game's steps in order against a statistics server whose URL is given on the command
 * line. The banner is loaded, shown, tapped and hidden; the native ad is loaded, shown, tapped and
 * closed; and the reward video is requested through SceneAdSdkLoader, with a proxy listener that
 * prints each callback. Each idle() call runs the callbacks the ad SDKs posted to the main looper
 * before the next step. Session ids and states are printed for a person to read.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoader;
import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.unity3d.player.utils.ObraRenBannerAdLoader;
import com.unity3d.player.utils.ObraRenNativeAdLoader;
import com.xm.overseas.StandInAdLoader;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part on a plain Activity, as its scripts would: a banner, a native ad and a
 * reward video. Run with the statistics server stand-in up:
 * mvn -q test -Dtest=ExampleGame -Dstatistics.url=http://127.0.0.1:8765/
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private StandInAdLoader rewardVideoAd;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the property unset, the URL is null and every upload fails and is logged, while the
        // game itself still runs.
        SceneAdSdk.init(activity.getApplication(), System.getProperty("statistics.url"));
        ViewGroup content = activity.findViewById(android.R.id.content);

        ObraRenBannerAdLoader banner = new ObraRenBannerAdLoader(activity, "banner_unit");
        // Building the banner starts its load; it is ready only after idle runs the posted
        // callbacks.
        System.out.println("banner loading: " + banner.isLoading());
        idle();
        System.out.println("banner ready: " + banner.isReady() + ", session " + banner.getSessionId());
        banner.showAd();
        idle();
        // Child 0 is the banner container, the first view added to the plain Activity's empty
        // content.
        content.getChildAt(0).performClick();
        banner.hideAd();
        idle();

        ObraRenNativeAdLoader nativeAd = new ObraRenNativeAdLoader(activity, "native_unit");
        idle();
        // showAd returns false when no ad was loaded, as with an empty placement id.
        System.out.println("native ad shown on menu: " + nativeAd.showAd("menu") + ", session " + nativeAd.getSessionId());
        idle();
        activity.findViewById(R.id.native_ad_title).performClick();
        idle();
        // true closes the ad, which sends a close and loads a new ad under a new session id, as
        // printed next; false would only detach the view.
        nativeAd.hideAd(true);
        idle();
        System.out.println("native ad closed, next request's session " + nativeAd.getSessionId());

        // Every listener method is answered by printing it. Only adDidLoad takes a BaseAdLoader,
        // so that is where the ad is kept; methods without parameters get null args.
        IAdListener game = (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(),
                new Class<?>[]{IAdListener.class}, (proxy, method, args) -> {
                    System.out.println("game listener: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    if (args != null && args[0] instanceof BaseAdLoader) {
                        rewardVideoAd = (StandInAdLoader) args[0];
                    }
                    return null;
                });
        SceneAdSdkLoader rewardVideo = new SceneAdSdkLoader(game);
        rewardVideo.routerWithAdParams(new SceneAdSdkLoaderParams(BaseAdLoader.SceneAdSdkAdSource.TopOn,
                BaseAdLoader.SceneAdSdkAdType.REWARD_VIDEO, "reward_pos", "level_end"));
        idle();
        System.out.println("reward video session " + rewardVideo.getSessionId() + "; the player taps and closes it");
        rewardVideoAd.click();
        rewardVideoAd.close();
        idle();
        // The events go out on the SDK's upload thread; give it time before the run ends.
        Thread.sleep(2000);
    }
}
