package com.miladex.util;

/**
 * Info and error logging under the older name some services still use. Both go to Logger2, so
 * they land in its in-memory log as well as in logcat while logging is enabled.
 */
public class LogUtil {
    public static void info(String logText, Object... args) {
        Logger2.logInfo(logText, args);
    }

    public static void error(String logText, Object... args) {
        Logger2.logError(logText, args);
    }
}
