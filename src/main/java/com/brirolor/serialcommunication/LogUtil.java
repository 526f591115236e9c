/*
 * Private wrappers around android.util.Log at verbose, info and error levels. The untagged
 * variants use the fixed tag "VKSP", while the tagged ones pass the caller's tag through.
 */
package com.brirolor.serialcommunication;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "VKSP";

    private static void logVerbose(String msg) { Log.v(TAG, msg); }

    private static void logVerboseTagged(String tag, String msg) { Log.v(tag, msg); }
    private static void emptyVerbose(){}

    private static void logInfo(String tag, String msg) { Log.i(tag, msg); }

    private static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
    private static void emptyInfo() {}

    private static void logException(String msg, Exception e){
        Log.e(TAG, msg, e);
    }

}
