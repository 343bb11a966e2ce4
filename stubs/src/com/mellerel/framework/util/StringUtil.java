// Stand-in for the pay platform framework's string helper.
package com.mellerel.framework.util;

import android.util.Log;

public class StringUtil {
    public static String getStackMsg(Exception e) {
        return Log.getStackTraceString(e);
    }
}
