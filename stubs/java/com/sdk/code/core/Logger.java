// Stands in for the SDK core's logger: hands each line on to android.util.Log under one tag.
package com.sdk.code.core;

import android.util.Log;

public final class Logger {

    private static final String TAG = "UnlockCode";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Internal warnings concern the SDK itself, so they stay at debug level; the others are for the app's developer.
     */
    public static void warning(boolean internal, String message) {
        Log.println(internal ? Log.DEBUG : Log.WARN, TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
