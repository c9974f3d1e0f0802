/*
 * Checks the native ad loader against the statistics server. Construction loads an ad and sends a
 * unit and a source request. showAd renders a 300 by 150 dp box with the ad's texts into the
 * content view and sends an impression for the scene given. Taps on the title and the install
 * button are each tracked. hideAd(true) closes the shown ad and loads the next under a new session
 * id, while hideAd(false) only detaches the box. Failed loads and requests made while one is in
 * flight are covered too.
 */
package com.unity3d.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.server.EventsTestBase;
import com.unity3d.player.R;

import org.json.JSONObject;
import org.junit.Test;

public class ObraRenNativeAdLoaderTest extends EventsTestBase {

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Both fill events carry type 7, NATIVE, TopOn and the current session id, and no ad_source
     * yet, since none is chosen before a show.
     */
    private void assertFill(ObraRenNativeAdLoader loader) throws Exception {
        for (String name : new String[]{"Shark_ad_unit_request", "Shark_ad_source_request"}) {
            JSONObject fill = nextEvent(name);
            assertEquals(1, fill.getInt("fill_count"));
            assertEquals(7, fill.getInt("ad_type"));
            assertEquals("NATIVE", fill.getString("ad_type_name"));
            assertEquals("TopOn", fill.getString("ad_mediation"));
            assertEquals(loader.getSessionId(), fill.getString("session_id"));
            assertFalse(fill.has("ad_source"));
        }
    }

    private String text(View box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeAdRendersShowsIsTappedAndClosed() throws Exception {
        ObraRenNativeAdLoader loader = new ObraRenNativeAdLoader(activity, "native_unit");
        idle();
        assertFill(loader);

        assertTrue(loader.showAd("menu"));
        idle();
        View box = content().getChildAt(content().getChildCount() - 1);
        // dip2px turns dp into pixels for the Activity's screen density.
        assertEquals(ObraRenNativeAdLoader.dip2px(activity, 300f), box.getLayoutParams().width);
        assertEquals(ObraRenNativeAdLoader.dip2px(activity, 150f), box.getLayoutParams().height);
        // The texts are built from the placement id.
        assertEquals("Ad native_unit", text(box, R.id.native_ad_title));
        assertEquals("Placeholder ad of placement native_unit", text(box, R.id.native_ad_desc));
        assertEquals("Install", text(box, R.id.native_ad_install_btn));
        assertEquals("Advertiser of native_unit", text(box, R.id.native_ad_from));
        JSONObject impression = nextEvent("Shark_ad_impression");
        assertEquals("menu", impression.getString("scene"));
        assertEquals("TopOn Adx", impression.getString("ad_source"));
        assertEquals("native_unit", impression.getString("ad_placement_id"));
        assertTrue(impression.has("take"));

        // Showing again in the same scene sends no new impression: the next events received are
        // the clicks.
        assertTrue(loader.showAd("menu"));
        idle();
        // The title and the install button are each tracked as a click, so two taps give two
        // events.
        box.findViewById(R.id.native_ad_title).performClick();
        box.findViewById(R.id.native_ad_install_btn).performClick();
        idle();
        nextEvent("Shark_ad_click");
        nextEvent("Shark_ad_click");

        // A new scene gives a new impression that carries that scene.
        loader.showAd("shop");
        idle();
        assertEquals("shop", nextEvent("Shark_ad_impression").getString("scene"));

        // hideAd(false) detaches the box and sends nothing; showAd then reattaches the same view
        // at once, with no idle.
        loader.hideAd(false);
        assertNull(box.getParent());
        loader.showAd("shop");
        assertSame(content(), box.getParent());

        String shownSession = loader.getSessionId();
        // The close is reported under the shown session; then a new load fills under a new session
        // id.
        loader.hideAd(true);
        idle();
        assertNull(box.getParent());
        assertEquals(shownSession, nextEvent("Shark_ad_close").getString("session_id"));
        assertFill(loader);
        assertNotEquals(shownSession, loader.getSessionId());
    }

    @Test
    public void emptyPlacementIdFailsAndShowsNothing() throws Exception {
        ObraRenNativeAdLoader loader = new ObraRenNativeAdLoader(activity, "");
        idle();
        JSONObject failure = nextEvent("Shark_ad_unit_request");
        assertEquals(0, failure.getInt("fill_count"));
        // Here the code is "4001", where the banner loader uses -1.
        assertEquals("4001", failure.getString("wrong_code"));
        assertEquals("Placement id is empty", failure.getString("wrong_detail"));

        int children = content().getChildCount();
        // Nothing was loaded, so showAd returns false and adds no view.
        assertFalse(loader.showAd("menu"));
        idle();
        assertEquals(children, content().getChildCount());
    }

    @Test
    public void requestInFlightDropsLoadAndUnshownAdIsNotClosed() throws Exception {
        ObraRenNativeAdLoader loader = new ObraRenNativeAdLoader(activity, "native_unit");
        // A second load while the first is still in flight is dropped: only one pair of fill
        // events arrives.
        loader.loadAd(true);
        idle();
        assertFill(loader);

        // An ad that was never shown is not closed: no close event and no reload, as the marker
        // check proves.
        loader.hideAd(true);
        idle();
        assertNothingSent();
    }
}
