/*
 * Keeps an in-memory log and forwards messages to Android's Log. logInfo and logError always
 * append a timestamped, formatted line to a shared buffer, which getLogContent hands out. Writing
 * to Log, and the debug, warning and analytics calls as a whole, happen only when isLoggingEnabled
 * is true. Buffer writes are synchronized on the class. Formatting failures never reach the
 * caller; they fall back to logging the exception message together with the raw text.
 */
package com.miladex.util;

import android.util.Log;

import com.miladex.base.AppSettings;
import com.miladex.base.DeviceConfig;
import com.miladex.base.RemoteCommand;

import java.util.Calendar;
import java.util.Locale;

public class Logger2 {
    /**
     * Starts with capacity 1000 and is cleared whenever it grows past 1,000,000 characters.
     */
    private static StringBuffer logBuffer = new StringBuffer(1000);
    private static StringBuffer secondLogBuffer = new StringBuffer(1000);

    static {
        resetLog();
    }

    public static synchronized void resetLog() {
        logBuffer.setLength(0);
        logBuffer.append(Calendar.getInstance().getTime() + ":\n");

        secondLogBuffer.setLength(0);
    }

    public static StringBuffer getLogContent() {
        String settingLog = RemoteCommand.query("get_log_xmpp");
        StringBuffer result = null;
        if (org.apache.commons.lang3.StringUtils.isEmpty(settingLog)) {
            // When the query gives nothing extra, the live buffer itself is returned rather than a
            // copy, so later appends show through. Otherwise a copy is returned with the queried
            // text added after a marker line.
            result = logBuffer;
        } else {
            result = new StringBuffer(logBuffer);
            result.append("\n### n log ###\n");
            result.append(settingLog);
        }
        return result;
    }


    public static final synchronized void appendLog(String logText, Object... args) {
        // Clearing everything at once bounds memory use, but the header written by resetLog is
        // lost as well.
        if (logBuffer.length() > 1000000) {
            logBuffer.setLength(0);
        }

        logBuffer.append("[" + TimeUtils.getCurrentTimeUs() + "]: ");
        // logText is a format string, so a literal % in a message must be written as %%, or
        // String.format throws.
        logBuffer.append(String.format(Locale.US, logText, args));
        logBuffer.append("\n");
    }

    public static boolean isLoggingEnabled() {
        return (AppSettings.enabled) || (DeviceConfig.isDtvChinaBuild());
    }

    public static final void logAnalytics(String logText, Object... args) {
        if (!isLoggingEnabled()) return;

        try {
            Log.d("cn.trackview.findphone_ANALYTICS", String.format(Locale.US, logText, args));
        } catch (Exception e) {
            logException(e, logText);
        }
    }

    public static final void logDebug(String TAG, String logText, Object... args) {
        if (!isLoggingEnabled()) return;

        try {
            Log.d(TAG, String.format(Locale.US, logText, args));
        } catch (Exception e) {
            try {
                Log.d(TAG, logText);
            } catch (Exception e2) {
            }
        }
    }

    public static final void logInfo(String logText, Object... args) {
        try {
            // Appending comes before the enabled check, so the buffer records info messages even
            // when Log output is off.
            appendLog(logText, args);
            if (!isLoggingEnabled()) return;

            Log.i("cn.trackview.findphone", String.format(Locale.US, logText, args));
        } catch (Exception e) {
            logException(e, logText);
        }
    }

    public static final void logWarning(String logText, Object... args) {
        if (!isLoggingEnabled()) return;

        try {
            Log.w("cn.trackview.findphone", String.format(Locale.US, logText, args));
        } catch (Exception e) {
            logException(e, logText);
        }
    }

    public static final void logError(String logText, Object... args) {
        try {
            appendLog("!E " + logText, args);
            if (!isLoggingEnabled()) return;

            Log.e("cn.trackview.findphone", "[" + TimeUtils.getCurrentTime() + "] " +
                    String.format(Locale.US, logText, args));
        } catch (Exception e) {
            logException(e, logText);
        }
    }

    static void logException(Exception e, String logText) {
        Log.e("cn.trackview.findphone", e.getMessage() + logText);
    }
}
