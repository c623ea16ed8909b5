package com.miladex.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.util.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * The app's analytics facade. No analytics service is reached from here: every event, error, flag
 * and session is recorded, with its parameters, on the app's analytics log (Logger2.logAnalytics),
 * one line each, e.g. "EVENT BT_LOGIN code=1".
 */
public class Analytics {
    private static boolean initialized = false;

    /**
     * A session runs from the first started activity to the stop of the last one. The count holds
     * the activities started and not yet stopped.
     */
    private static int startedActivities = 0;
    private static long sessionStartMs = 0;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        record("INIT", "build", String.valueOf(VApplication.getBuildNumber()));
    }

    public static synchronized void startSession(Context context) {
        if (startedActivities == 0) {
            sessionStartMs = SystemClock.elapsedRealtime();
            record("SESSION", "start", screenName(context));
        }
        startedActivities++;
    }

    /**
     * A stop without a matching start is ignored, so the count never goes below 0.
     */
    public static synchronized void endSession(Context context) {
        if (startedActivities == 0) {
            return;
        }
        startedActivities--;
        if (startedActivities == 0) {
            long seconds = (SystemClock.elapsedRealtime() - sessionStartMs) / 1000;
            record("SESSION", "end", screenName(context) + " " + seconds + "s");
        }
    }

    public static void trackEvent(String name) {
        record("EVENT", name, "");
    }

    public static void trackEvent(String name, boolean value) {
        record("EVENT", name, "value=" + value);
    }

    public static void trackSimpleEvent(String name) {
        trackEvent(name);
    }

    public static void trackEventWithParam(String name, String param) {
        record("EVENT", name, "param=" + param);
    }

    public static void trackEventWithTwoParams(String name, String param, String param2) {
        record("EVENT", name, "param=" + param + " param2=" + param2);
    }

    /**
     * For example ("GEOFENCE_EXCEPTION", "GEOFENCE_NOT_AVAILABLE", "add") is recorded as
     * "GEOFENCE_EXCEPTION GEOFENCE_NOT_AVAILABLE:add".
     */
    public static void trackEventWithParamPair(String name, String key, String value) {
        record("EVENT", name, key + ":" + value);
    }

    public static void trackEventWithCodeOnly(String name, int code) {
        record("EVENT", name, "code=" + code);
    }

    public static void trackEventWithFlag(String name, boolean flag) {
        record("EVENT", name, "flag=" + flag);
    }

    public static void trackEventWithFlag(String name, int flag) {
        record("EVENT", name, "flag=" + flag);
    }

    public static void trackEventWithEnabled(String name, boolean enabled) {
        record("EVENT", name, "enabled=" + enabled);
    }

    /**
     * local tells whether the setting was changed on this device rather than on a remote one.
     */
    public static void trackEventWithLocal(String name, boolean enabled, boolean local) {
        record("EVENT", name, "enabled=" + enabled + " local=" + local);
    }

    /**
     * Marks an event about this device itself, e.g. its own camera preview.
     */
    public static void trackEventWithSelf(String name, String value) {
        record("EVENT", name, "self=" + value);
    }

    /**
     * Adds the whole days since the app was first installed on this device.
     */
    public static void trackEventWithDays(String name, String param) {
        record("EVENT", name, "param=" + param + " days=" + daysSinceInstall());
    }

    public static void trackEventWithUser(String name, String param) {
        record("EVENT", name, "param=" + param + " user=" + AppPrefs.getLastUsername());
    }

    public static void logEvent(String name) {
        trackEvent(name);
    }

    public static void logEvent(String name, boolean value) {
        trackEvent(name, value);
    }

    public static void logEvent(String name, int value) {
        record("EVENT", name, "value=" + value);
    }

    public static void logEvent(String name, String value) {
        record("EVENT", name, "value=" + value);
    }

    public static void logValue(String name, Object value) {
        record("EVENT", name, "value=" + value);
    }

    public static void logFirebaseEvent(String name, String param) {
        trackEventWithParam(name, param);
    }

    public static void trackFlag(String name) {
        trackFlag(name, true);
    }

    public static void trackFlag(String name, boolean value) {
        record("FLAG", name, String.valueOf(value));
    }

    public static void setFlag(String name, boolean value) {
        trackFlag(name, value);
    }

    public static void trackError(String name) {
        record("ERROR", name, "");
    }

    public static void trackErrorWithParam(String name, String param) {
        record("ERROR", name, "param=" + param);
    }

    public static void trackErrorWithParams(String category, String action, String message) {
        record("ERROR", category, action + " " + message);
    }

    public static void trackLogin() {
        record("LOGIN", "login", "user=" + AppPrefs.getLastUsername());
    }

    public static void onLogin() {
        trackLogin();
    }

    public static void trackAppOpen() {
        record("EVENT", "APP_OPEN", "");
    }

    public static void trackDisconnect(String tag) {
        record("EVENT", "DISCONNECT", "tag=" + tag);
    }

    private static String screenName(Context context) {
        return context instanceof Activity ? context.getClass().getSimpleName() : String.valueOf(context);
    }

    /**
     * -1 when the install time cannot be read.
     */
    private static long daysSinceInstall() {
        try {
            Context context = VApplication.getInstance();
            long installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The parts are passed as arguments, never as the pattern, so a "%" in a name or value is
     * kept as text.
     */
    private static void record(String kind, String name, String detail) {
        Logger2.logAnalytics("%s %s %s", kind, name, detail);
    }
}
