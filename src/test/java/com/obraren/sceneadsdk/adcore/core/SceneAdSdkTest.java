/*
 * Checks SceneAdSdk's upload order against the statistics server, and the form of the session ids
 * made by the three loaders.
 */
package com.obraren.sceneadsdk.adcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoader;
import com.obraren.sceneadsdk.server.EventsTestBase;
import com.unity3d.player.utils.ObraRenBannerAdLoader;
import com.unity3d.player.utils.ObraRenNativeAdLoader;

import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;

public class SceneAdSdkTest extends EventsTestBase {

    @Test
    public void eventsReachTheStatisticsServerInOrder() throws Exception {
        for (int i = 0; i < 3; i++) {
            SceneAdSdk.track("event_" + i, new JSONObject().put("index", i).put("scene", "menu"));
        }
        // The events come back in the order tracked, since the one upload thread posts them one
        // after another.
        for (int i = 0; i < 3; i++) {
            JSONObject properties = nextEvent("event_" + i);
            assertEquals(i, properties.getInt("index"));
            assertEquals("menu", properties.getString("scene"));
        }
    }

    @Test
    public void sessionIdsAre32HexDigitsAndNewEachTime() {
        // Each maker must give 32 lowercase hex digits and a different id on its next call; two
        // calls only prove that these two differ.
        List<Supplier<String>> makers = List.of(SceneAdSdkLoader::newSessionId,
                ObraRenBannerAdLoader::newSessionId, ObraRenNativeAdLoader::newSessionId);
        for (Supplier<String> maker : makers) {
            String first = maker.get();
            assertTrue(first, first.matches("[0-9a-f]{32}"));
            assertNotEquals(first, maker.get());
        }
    }
}
