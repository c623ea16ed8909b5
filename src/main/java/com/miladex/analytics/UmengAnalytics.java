package com.miladex.analytics;

import android.app.Activity;
import android.os.SystemClock;

import com.miladex.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Page analytics: each activity is a page, timed from resume to pause. The page-analytics service
 * is not reached; the pages and their durations are recorded on the app's analytics log.
 */
public class UmengAnalytics {
    /**
     * Resume times by page name; an entry is removed again at pause.
     */
    private static final Map<String, Long> resumedAt = new HashMap<>();

    public static synchronized void onActivityResume(Activity activity) {
        String page = activity.getClass().getSimpleName();
        resumedAt.put(page, SystemClock.elapsedRealtime());
        Logger2.logAnalytics("PAGE start %s", page);
    }

    /**
     * A pause without a recorded resume is logged with a duration of 0.
     */
    public static synchronized void onActivityPause(Activity activity) {
        String page = activity.getClass().getSimpleName();
        Long start = resumedAt.remove(page);
        long durationMs = start != null ? SystemClock.elapsedRealtime() - start : 0;
        Logger2.logAnalytics("PAGE end %s %d ms", page, durationMs);
    }
}
