/*
 * Stand-in for OpenMediation's OmAds (the real SDK is not rebuilt here): it keeps the app's
 * impression data listeners until they are removed and hands each impression to all of them.
 */
package com.openmediation.sdk;

import com.openmediation.sdk.utils.error.Error;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class OmAds {
    private static final List<BiConsumer<Error, ImpressionData>> impressionDataListeners = new CopyOnWriteArrayList<>();

    public static void addImpressionDataListener(BiConsumer<Error, ImpressionData> listener) {
        impressionDataListeners.add(listener);
    }

    public static void removeImpressionDataListener(BiConsumer<Error, ImpressionData> listener) {
        impressionDataListeners.remove(listener);
    }

    /**
     * Called by the stand-in's AdTiming adapter when one of its ads is shown.
     */
    public static void onImpression(ImpressionData impressionData) {
        for (BiConsumer<Error, ImpressionData> listener : impressionDataListeners) {
            listener.accept(null, impressionData);
        }
    }
}
