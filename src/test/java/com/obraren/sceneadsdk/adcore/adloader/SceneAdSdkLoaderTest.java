/*
 * Drives SceneAdSdkLoader end to end. The game asks through routerWithAdParams, idle() runs what
 * the source posted to the main looper, and the test then plays the player's taps and close on the
 * loaded ad. Afterwards it reads the statistics server's events one by one, in the order they were
 * sent. The tests check the listener's callback order, each tracked source's event properties,
 * failure handling, and that Shark sends nothing.
 */
package com.obraren.sceneadsdk.adcore.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader.SceneAdSdkAdSource;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader.SceneAdSdkAdType;
import com.obraren.sceneadsdk.adcore.adloader.base.IAdListener;
import com.obraren.sceneadsdk.server.EventsTestBase;
import com.xm.overseas.StandInAdLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class SceneAdSdkLoaderTest extends EventsTestBase {

    /**
     * These are the callbacks expected right after a successful request, before the player does
     * anything.
     */
    private static final List<String> SHOWN = List.of("adDidLoad", "adOpened", "adShowSucceeded", "adVideoStart");

    /**
     * The game's listener: it notes each callback and keeps the loader that loaded.
     */
    private static class GameListener implements IAdListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Set from adDidLoad so the test can tap and close the ad; a loader of another type would
         * throw ClassCastException in the cast.
         */
        StandInAdLoader ad;

        @Override public void adDidLoad(BaseAdLoader adLoader) { calls.add("adDidLoad"); ad = (StandInAdLoader) adLoader; }
        @Override public void adDidFail(int errorCode, String errorMessage) { calls.add("adDidFail"); }
        @Override public void adOpened() { calls.add("adOpened"); }
        @Override public void adShowSucceeded() { calls.add("adShowSucceeded"); }
        @Override public void adShowFailed(int errorCode, String errorMessage) { calls.add("adShowFailed"); }
        @Override public void adVideoStart() { calls.add("adVideoStart"); }
        @Override public void adVideoEnd() { calls.add("adVideoEnd"); }
        @Override public void adClicked() { calls.add("adClicked"); }
        @Override public void adRewarded() { calls.add("adRewarded"); }
        @Override public void adClosed() { calls.add("adClosed"); }

        /**
         * Returns the calls so far and clears them, so each assertion sees only the callbacks
         * since the previous take.
         */
        List<String> take() {
            List<String> taken = new ArrayList<>(calls);
            calls.clear();
            return taken;
        }
    }

    /**
     * On top of the name check, this ties the event to this loader's current session id and to the
     * expected ad_mediation.
     */
    private JSONObject nextEvent(String name, SceneAdSdkLoader loader, String mediation) throws Exception {
        JSONObject properties = nextEvent(name);
        assertEquals(loader.getSessionId(), properties.getString("session_id"));
        assertEquals(mediation, properties.getString("ad_mediation"));
        return properties;
    }

    @Test
    public void rewardVideoOfEachTrackedSourceIsShownTappedAndClosed() throws Exception {
        // Each row is the enum name, the expected ad_mediation and the expected ad_source; for
        // example ApplovinMax is reported as mediation Applovin and source AppLovin. Shark has its
        // own test.
        String[][] sources = {{"IronSource", "IronSource", "ironSource"}, {"ApplovinMax", "Applovin", "AppLovin"},
                {"TopOn", "TopOn", "TopOn Adx"}, {"AdTiming", "AdTiming", "AdTiming"}};
        for (String[] source : sources) {
            // A fresh listener and loader for each source, so no callbacks or session id carry
            // over between rows.
            GameListener game = new GameListener();
            SceneAdSdkLoader loader = new SceneAdSdkLoader(game);
            loader.routerWithAdParams(new SceneAdSdkLoaderParams(SceneAdSdkAdSource.valueOf(source[0]),
                    SceneAdSdkAdType.REWARD_VIDEO, "pos_" + source[0], "level_end"));
            idle();
            assertEquals(SHOWN, game.take());
            // Both taps reach the game as two adClicked, but only one Shark_ad_click is sent: the
            // events below run impression, click, rewarded, close with no second click.
            game.ad.click();
            game.ad.click();
            game.ad.close();
            idle();
            // For a reward video, closing gives adVideoEnd and adRewarded before adClosed.
            assertEquals(List.of("adClicked", "adClicked", "adVideoEnd", "adRewarded", "adClosed"), game.take());

            // The unit and source request events each carry fill_count 1, result_code 200 and a
            // take value.
            for (String name : new String[]{"Shark_ad_unit_request", "Shark_ad_source_request"}) {
                JSONObject request = nextEvent(name, loader, source[1]);
                assertEquals(1, request.getInt("fill_count"));
                assertEquals(200, request.getInt("result_code"));
                assertTrue(request.has("take"));
            }
            for (String name : new String[]{"Shark_ad_impression", "Shark_ad_click", "Shark_ad_rewarded", "Shark_ad_close"}) {
                JSONObject event = nextEvent(name, loader, source[1]);
                assertEquals("pos_" + source[0], event.getString("adpos_id"));
                assertEquals("pos_" + source[0], event.getString("ad_placement_id"));
                assertEquals("level_end", event.getString("scene"));
                assertEquals(6, event.getInt("ad_type"));
                assertEquals("REWARD", event.getString("ad_type_name"));
                assertEquals(source[2], event.getString("ad_source"));
                assertEquals("pos_" + source[0], event.getString("ad_placement_name"));
                assertEquals(2.0, event.getDouble("ad_ecpm_number"), 1e-9);
            }
        }
    }

    @Test
    public void failureDropsTheLoaderAndTheNextSourceTakesOver() throws Exception {
        GameListener game = new GameListener();
        SceneAdSdkLoader loader = new SceneAdSdkLoader(game);
        // A first, complete AdTiming show, so the failed and later requests follow an earlier ad
        // on the same loader.
        loader.routerWithAdParams(new SceneAdSdkLoaderParams(SceneAdSdkAdSource.AdTiming, SceneAdSdkAdType.REWARD_VIDEO, "pos_1", "menu"));
        idle();
        game.ad.click();
        game.ad.close();
        idle();
        game.take();
        // An empty position id fails: the game gets only adDidFail and no adDidLoad, so game.ad
        // still holds the earlier ad.
        loader.routerWithAdParams(new SceneAdSdkLoaderParams(SceneAdSdkAdSource.AdTiming, SceneAdSdkAdType.REWARD_VIDEO, "", "menu"));
        idle();
        assertEquals(List.of("adDidFail"), game.take());
        // Skips the six events of the first show.
        for (String name : new String[]{"Shark_ad_unit_request", "Shark_ad_source_request", "Shark_ad_impression",
                "Shark_ad_click", "Shark_ad_rewarded", "Shark_ad_close"}) {
            nextEvent(name);
        }
        // The failed request sends fill_count 0, code 1001 and its message, and no ad_source,
        // since nothing filled.
        for (String name : new String[]{"Shark_ad_unit_request", "Shark_ad_source_request"}) {
            JSONObject failure = nextEvent(name, loader, "AdTiming");
            assertEquals(0, failure.getInt("fill_count"));
            assertEquals(1001, failure.getInt("result_code"));
            assertEquals("Ad position id is empty", failure.getString("result_info"));
            assertFalse(failure.has("ad_source"));
        }

        // The next request goes through its own source and its first tap is tracked again; neither
        // the earlier ad nor another loader's AdTiming ad shown meanwhile is reported as this one.
        loader.routerWithAdParams(new SceneAdSdkLoaderParams(SceneAdSdkAdSource.ApplovinMax, SceneAdSdkAdType.INTERSTITIAL, "pos_2", "menu"));
        idle();
        // A second loader with its own listener requests AdTiming meanwhile; its events interleave
        // with this loader's, and game.ad is left alone.
        new SceneAdSdkLoader(new GameListener()).routerWithAdParams(
                new SceneAdSdkLoaderParams(SceneAdSdkAdSource.AdTiming, SceneAdSdkAdType.REWARD_VIDEO, "pos_3", "shop"));
        idle();
        game.ad.click();
        game.ad.close();
        idle();
        // An interstitial's close gives adVideoEnd and adClosed but no adRewarded.
        assertEquals(List.of("adDidLoad", "adOpened", "adShowSucceeded", "adVideoStart", "adClicked", "adVideoEnd", "adClosed"), game.take());
        nextEvent("Shark_ad_unit_request", loader, "Applovin");
        nextEvent("Shark_ad_source_request", loader, "Applovin");
        JSONObject impression = nextEvent("Shark_ad_impression", loader, "Applovin");
        assertEquals(3, impression.getInt("ad_type"));
        assertEquals("INTERSTITIAL", impression.getString("ad_type_name"));
        assertEquals("AppLovin", impression.getString("ad_source"));
        assertEquals("pos_2", impression.getString("ad_placement_name"));
        // The other loader's three events arrive between this impression and this click, in the
        // order they were tracked.
        for (String name : new String[]{"Shark_ad_unit_request", "Shark_ad_source_request", "Shark_ad_impression"}) {
            nextEvent(name);
        }
        assertEquals("pos_2", nextEvent("Shark_ad_click", loader, "Applovin").getString("ad_placement_name"));
        nextEvent("Shark_ad_close", loader, "Applovin");
    }

    @Test
    public void sharkCallsTheGameAndSendsNothing() throws Exception {
        GameListener game = new GameListener();
        SceneAdSdkLoader loader = new SceneAdSdkLoader(game);
        // Shark runs through the same listener calls as the tracked sources, adRewarded included.
        loader.routerWithAdParams(new SceneAdSdkLoaderParams(SceneAdSdkAdSource.Shark, SceneAdSdkAdType.REWARD_VIDEO, "pos_1", "menu"));
        idle();
        game.ad.click();
        game.ad.close();
        idle();
        assertEquals(List.of("adDidLoad", "adOpened", "adShowSucceeded", "adVideoStart", "adClicked", "adVideoEnd",
                "adRewarded", "adClosed"), game.take());
        // The marker must be the next event received, so no step of the Shark show sent anything.
        assertNothingSent();
    }
}
