package com.miladex.util;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reporting kept on the device: no report leaves the app. Caught errors and uncaught crashes
 * are written with their stack trace to Logger2's in-memory log and to logcat.
 */
public class CrashReporter {
    private static final String TAG = "cn.trackview.findphone_CRASH";

    private static boolean initialized = false;

    /**
     * Installs the uncaught-exception handler once. It records the crash and then hands it to the
     * handler that was in place before, so the process still ends the way it would have.
     */
    public static synchronized void initCrashReporting(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Recording must never keep the crash from reaching the previous handler.
                try {
                    report("uncaught in " + thread.getName(), e);
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        Logger2.logInfo("CrashReporter.init %s", context.getPackageName());
    }

    public static void logError(Throwable e) {
        report(null, e);
    }

    /**
     * where names the operation that failed, e.g. "charge"; it heads the recorded entry.
     */
    public static void logError(Throwable e, String where) {
        report(where, e);
    }

    private static void report(String where, Throwable e) {
        if (e == null) {
            return;
        }
        String head = where != null ? where : "error";
        Logger2.logError("%s: %s", head, stackTraceOf(e));
        Log.e(TAG, head, e);
    }

    private static String stackTraceOf(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
