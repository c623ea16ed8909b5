// Stand-in for the Huawei TEP SDK logger (com.huawei.tep.utils.Logger), which is not served by any
// registry. Writes to the Android log.
package com.huawei.tep.utils;

import android.util.Log;

/**
 * Tagged logging for the MCS classes.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
