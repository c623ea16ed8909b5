package com.miladex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miladex.guide.GuideActivity;

/**
 * The older names of Navigator's routes, used by the screens written before it. Each opens the
 * same screen as the Navigator route it calls; only the user guide has no Navigator route.
 */
public class IntentHelper {

    public static void startMain(Context context) {
        Navigator.startMainActivity(context);
    }

    public static void startLogin(Context context) {
        Navigator.showLogin(context);
    }

    /**
     * The subscription screen for a feature; the same ids and levels as Navigator.showSubscription
     * (e.g. 9 private mode at level 2).
     */
    public static void startPurchase(Context context, int planId, int level) {
        Navigator.showSubscription(context, planId, level);
    }

    public static void open(Activity activity, int planId, int level) {
        Navigator.showSubscription(activity, planId, level);
    }

    public static void startUpgrade(Context context, int source) {
        Navigator.showBuySheet(context, source);
    }

    public static void openPro(Context context, int source) {
        Navigator.showBuySheet(context, source);
    }

    public static void openLearnMore(Activity activity) {
        Navigator.openHomepage(activity);
    }

    /**
     * showGuide true reopens the guide from the settings: its last page then only closes it,
     * instead of opening the main screen as on the first run.
     */
    public static void openUserGuide(Activity activity, boolean showGuide) {
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.putExtra("com.miladex.EXTRA_SHOW_GUIDE", showGuide);
        Navigator.startActivitySafely(activity, intent);
    }
}
