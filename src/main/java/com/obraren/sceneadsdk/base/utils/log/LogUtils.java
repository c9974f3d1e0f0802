/*
 * Writes debug-level messages to Android's log under the given tag.
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

public class LogUtils {

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
