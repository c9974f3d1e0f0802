/*
 * Checks the banner loader against the statistics server. Construction adds an invisible
 * full-width banner to the content view and starts a load. showAd makes it visible and sends an
 * impression, a tap sends a click, and the close control removes the view and sends a close.
 * Further tests cover a failed load from an empty unit id and an auto-refresh that counts as a new
 * impression.
 */
package com.unity3d.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.obraren.sceneadsdk.server.EventsTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class ObraRenBannerAdLoaderTest extends EventsTestBase {

    /**
     * The loader attaches its banner as the content view's last child, so this is read right after
     * construction.
     */
    private View lastContentChild() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerLoadsShowsIsTappedAndClosed() throws Exception {
        ObraRenBannerAdLoader loader = new ObraRenBannerAdLoader(activity, "banner_unit");
        ViewGroup banner = (ViewGroup) lastContentChild();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, banner.getLayoutParams().width);
        // The height is width / 6.4, truncated; for example a 1080 px wide screen gives 168 px.
        assertEquals((int) (width / 6.4f), banner.getLayoutParams().height);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // The banner stays invisible and loading until idle runs the load callback.
        assertTrue(loader.isLoading());

        idle();
        assertTrue(loader.isReady());
        JSONObject fill = nextEvent("Shark_ad_unit_request");
        assertEquals(1, fill.getInt("fill_count"));
        // Banner requests are type 2, named BANNER, from TopOn.
        assertEquals("2", fill.getString("ad_type"));
        assertEquals("BANNER", fill.getString("ad_type_name"));
        assertEquals("TopOn", fill.getString("ad_mediation"));
        assertEquals(loader.getSessionId(), fill.getString("session_id"));

        loader.showAd();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        JSONObject impression = nextEvent("Shark_ad_impression");
        assertEquals("TopOn Adx", impression.getString("ad_source"));
        assertEquals("banner_unit", impression.getString("ad_placement_name"));
        assertEquals(2.0, impression.getDouble("ad_ecpm_number"), 0);
        assertEquals("banner_unit", impression.getString("ad_placement_id"));
        assertEquals("banner_unit", impression.getString("adpos_id"));
        assertTrue(impression.has("take"));

        banner.performClick();
        idle();
        assertEquals(loader.getSessionId(), nextEvent("Shark_ad_click").getString("session_id"));

        // Hiding only sets the view invisible and sends nothing. The showAd after it sends no new
        // impression, since the next event received is the close.
        loader.hideAd();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        loader.showAd();

        // Child 0 of the banner is its close control; tapping it detaches the banner and sends a
        // close under the same session.
        banner.getChildAt(0).performClick();
        idle();
        assertNull(banner.getParent());
        assertEquals(loader.getSessionId(), nextEvent("Shark_ad_close").getString("session_id"));
    }

    @Test
    public void emptyUnitIdIsTrackedAsAFailedRequest() throws Exception {
        // An empty unit id fails with code -1; the native loader uses 4001 for the same case.
        ObraRenBannerAdLoader loader = new ObraRenBannerAdLoader(activity, "");
        idle();
        JSONObject failure = nextEvent("Shark_ad_unit_request");
        assertEquals(0, failure.getInt("fill_count"));
        assertEquals(-1, failure.getInt("wrong_code"));
        assertEquals("Placement id is empty", failure.getString("wrong_detail"));
        assertFalse(loader.isReady());
    }

    @Test
    public void autoRefreshIsANewImpressionAndUnknownFirmIdIsItsNumber() throws Exception {
        ObraRenBannerAdLoader loader = new ObraRenBannerAdLoader(activity, "banner_unit");
        idle();
        nextEvent("Shark_ad_unit_request");
        loader.showAd();
        idle();
        nextEvent("Shark_ad_impression");

        // The refresh callback is called directly. Firm id 99 has no name, so ad_source is its
        // number "99", and the eCPM is the refreshed ad's 3.5, not the first 2.0.
        loader.onBannerAutoRefreshed(new ATAdInfo(99, "network_99", 3.5, "banner_unit"));
        JSONObject refresh = nextEvent("Shark_ad_impression");
        assertEquals("99", refresh.getString("ad_source"));
        assertEquals(3.5, refresh.getDouble("ad_ecpm_number"), 0);
    }
}
