/*
 * Sends the SDK's analytics events to a statistics server as JSON POSTs. init stores the server
 * URL and registers the Application for other modules. track wraps an event name and its
 * properties into one JSON body on the caller's thread and hands it to the single upload thread,
 * which posts the bodies in the order they were tracked. A failure is logged and the event is
 * dropped, with no retry.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;

import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the ad SDK: the game calls init once at start, and the ad loaders report their events
 * through track, which uploads them to the statistics server.
 */
public class SceneAdSdk {
    private static final String TAG = "SceneAdSdk";

    /**
     * One thread sends the events one after another, off the main thread and in the order given.
     */
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();

    private static volatile String statisticsUrl;

    /**
     * Call this before track: events tracked earlier carry a null URL and fail in upload. The
     * lambda implements IModuleSceneAdService's one method.
     */
    public static void init(Application application, String statisticsUrl) {
        SceneAdSdk.statisticsUrl = statisticsUrl;
        ModuleService.register(IModuleSceneAdService.class, () -> application);
    }

    public static void track(String event, JSONObject properties) {
        final String body;
        try {
            // The body is serialized here, so changes made to properties after track returns do
            // not reach the sent body.
            body = new JSONObject().put("event", event).put("properties", properties).toString();
        } catch (JSONException e) {
            LogUtils.logd(TAG, "event " + event + " dropped: " + e);
            return;
        }
        // The URL is read on the caller's thread, so a later init only redirects events tracked
        // after it.
        String url = statisticsUrl;
        uploader.execute(() -> upload(url, event, body));
    }

    private static void upload(String url, String event, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // With one upload thread, a stalled server holds up every later event for up to these
            // timeouts each.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any other code, 201 or 204 included, is only logged and the event is not resent.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.logd(TAG, "event " + event + " dropped: HTTP " + code);
            }
        } catch (Exception e) {
            LogUtils.logd(TAG, "event " + event + " dropped: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
