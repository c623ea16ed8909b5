/*
 * Provides static helpers over AppPrefs flags and a one-shot timer on the main looper. The trial
 * runs from the stored first-login time. scheduleTip posts a task that fires TipExpiredEvent one
 * week after that time, unless the week is already over.
 */
package com.miladex.main.overlay;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;

public class TipScheduler {

    public static class TipExpiredEvent {
    }

    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable showTipTask = new Runnable() {
        @Override
        public void run() {
            EventBusHelper.post(new TipExpiredEvent());
        }
    };

    public static boolean isNotVip() {
        return !AppPrefs.isFirstUse();
    }

    public static boolean isTrialNotStarted() {
        return AppPrefs.getFirstLoginTime() == 0;
    }

    public static void setTrialStartTime(long timeInMillis) {
        AppPrefs.setFirstLoginTime(timeInMillis);
    }

    public static boolean isTipDismissed() {
        return AppPrefs.isRemoteHasLogin();
    }

    public static void resetTip() {
        AppPrefs.markRemoteHasLogin();
    }

    public static boolean isTipPending() {
        return AppPrefs.isCrossPlatformHasLogin();
    }

    public static void dismissTip() {
        AppPrefs.markCrossPlatformHasLogin();
    }

    public static boolean isTrialWeekOver() {
        // Example: for a trial started at time T, this is true from T + 604800000 ms onward. It is
        // always false while the stored time is 0.
        return !isTrialNotStarted() && System.currentTimeMillis() >= AppPrefs.getFirstLoginTime() + DateUtils.WEEK_IN_MILLIS;
    }

    public static void scheduleTip() {
        if (!isTrialWeekOver()) {
            long curTime = System.currentTimeMillis();
            long tipTime = AppPrefs.getFirstLoginTime() + DateUtils.WEEK_IN_MILLIS;
            // The delay is the time left in the week; for example, a trial started six days ago
            // gives about one day. Each call posts the same runnable again, and earlier posts are
            // not removed.
            handler.postDelayed(showTipTask, tipTime - curTime);
        }
    }
}
