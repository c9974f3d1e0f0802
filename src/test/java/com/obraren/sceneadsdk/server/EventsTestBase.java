package com.obraren.sceneadsdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's Activity and SceneAdSdk against a statistics server stand-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EventsTestBase {
    protected StatisticsServer server;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        // Each test gets its own server, and init below points SceneAdSdk at it.
        server = StatisticsServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init runs before every test, so events from an earlier test's server never reach this
        // one.
        SceneAdSdk.init(activity.getApplication(), server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs what the ad SDKs posted to the main Looper.
     */
    protected static void idle() {
        // Posted tasks wait until idle runs them, so tests call it after each action that should
        // give callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The properties of the next event the server received, which must be the one named.
     */
    protected JSONObject nextEvent(String name) throws Exception {
        // Events arrive in tracking order because SceneAdSdk uploads them on one thread.
        String body = server.nextEvent();
        assertNotNull("no " + name, body);
        JSONObject event = new JSONObject(body);
        assertEquals(name, event.getString("event"));
        return event.getJSONObject("properties");
    }

    /**
     * Sends a marker event and checks that it is the next one received: nothing was sent before it.
     */
    protected void assertNothingSent() throws Exception {
        // The marker goes through the same upload thread, so anything tracked earlier would arrive
        // first.
        SceneAdSdk.track("marker", new JSONObject());
        nextEvent("marker");
    }
}
