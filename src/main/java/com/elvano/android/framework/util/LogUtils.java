/*
 * Writes debug and error messages to the Android log under one tag; error output can be switched
 * off through allowE.
 */
package com.elvano.android.framework.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    /** e() logs only while this is true. */
    public static boolean allowE = true;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (allowE) {
            Log.e(TAG, msg);
        }
    }
}
