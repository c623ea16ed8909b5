package com.miladex.util;

/**
 * Debug logging under the older name some screens still use. Every call goes to Logger2, so it is
 * printed only while logging is enabled there.
 */
public class Logger {
    private static final String TAG = "cn.trackview.findphone";

    /**
     * logText is a format string for args, as in Logger2; a bad pattern prints the text as is.
     */
    public static void d(String logText, Object... args) {
        Logger2.logDebug(TAG, logText, args);
    }

    public static void debug(String logText) {
        Logger2.logDebug(TAG, logText);
    }
}
