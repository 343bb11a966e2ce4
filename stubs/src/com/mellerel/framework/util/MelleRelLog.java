// Stand-in for the pay platform framework's log.
package com.mellerel.framework.util;

import android.util.Log;

public class MelleRelLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
