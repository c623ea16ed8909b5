package com.miladex.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.Session;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A signed-in user past the guide, and the main screen opened on a tab.
 */
public final class MainTestSupport {
    private MainTestSupport() {
    }

    /**
     * ButterKnife lets one bound click through per main-loop pass: a click in an earlier test whose
     * loop was never run again would swallow the clicks of this one.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The count of started screens is static: an earlier test's screens, never stopped, would keep this test's
     * new Application from coming to the foreground, and the document listener of that test's account on.
     */
    public static void noScreenStarted() {
        try {
            java.lang.reflect.Field count = com.miladex.base.VFragmentActivity.class.getDeclaredField("count");
            count.setAccessible(true);
            count.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.miladex.storage.cloud2.FirestoreSync.getInstance().stopListening();
    }

    public static void signIn() {
        enableClicks();
        noScreenStarted();
        Session.markGuideShown();
        AppPrefs.setLastEmail("bob@example.com");
        AppPrefs.setLastUsername("bob");
        AppPrefs.setRefreshToken("refresh-token");
    }

    public static ActivityController<MainActivity> openMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static void showTab(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
    }
}
