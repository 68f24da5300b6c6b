/*
 * Gates android.util.Log calls behind a static switch that is off until setEnabled(true) is
 * called. Appending "" turns a null message into the string "null", so Log never receives null.
 */
package com.module.toolbox.utils;

import android.util.Log;

public class LogUtils {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg + "");
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg + "");
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg + "");
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg + "");
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg + "");
        }
    }

}
