package com.miladex.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;
import java.util.UUID;

/**
 * Build flags (which edition this is, which features it has) and facts about the device (SDK
 * level, screen, TV mode).
 *
 * This is the global edition sold on Google Play: not the China edition, not a DTV (set-top box),
 * family or agent edition. The China features (China cloud, Ping++ payments, Gaode maps, China
 * servers) follow chinaBuild; the Google ones (Play billing, Firestore sync, Drive, geofences)
 * follow its negation.
 */
public class DeviceConfig {

    /** China edition: China app stores, servers, cloud storage and payments. */
    private static final boolean chinaBuild = false;
    /** Edition for digital TV set-top boxes. */
    private static final boolean dtvBuild = false;
    /** The DTV edition with the extra video settings (resolution, bandwidth, codec rows). */
    private static final boolean dtvAltBuild = false;
    /** Family edition: dual video and the larger device slider. */
    private static final boolean familyBuild = false;
    /** Agent code of China agent editions: "st", "ws" or another agent's; empty otherwise. */
    private static final String agentCode = "";
    /** Old plan table without the silver tier. */
    private static final boolean legacyPlans = false;
    /** Plans sold with device limits and licence (Recurly) features. */
    private static final boolean licensedPlans = true;
    /** Remote settings features, sold by plan level. */
    private static final boolean remoteSettings = true;

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    public static final boolean sdkBelow19 = Build.VERSION.SDK_INT < 19;
    public static final boolean sdkBelow23 = Build.VERSION.SDK_INT < 23;
    public static final boolean isSdkBelow24 = Build.VERSION.SDK_INT < 24;
    public static final boolean sdkBelow26 = Build.VERSION.SDK_INT < 26;
    public static final boolean isSdkBelow26 = sdkBelow26;
    public static final boolean sdkBelow30 = Build.VERSION.SDK_INT < 30;

    // ---- editions

    public static boolean isChinaBuild() {
        return chinaBuild;
    }

    public static boolean isGlobalBuild() {
        return !chinaBuild;
    }

    /**
     * The global edition, sold through Google Play billing.
     */
    public static boolean isGooglePlayGlobal() {
        return !chinaBuild;
    }

    /**
     * The plain China or global edition, not a DTV, family or agent one.
     */
    public static boolean isChinaOrGlobal() {
        return !dtvBuild && !familyBuild && agentCode.isEmpty();
    }

    public static boolean isDtvChinaBuild() {
        return dtvBuild && chinaBuild;
    }

    public static boolean isChinaDtvBuild() {
        return isDtvChinaBuild();
    }

    public static boolean isDtvChina() {
        return isDtvChinaBuild();
    }

    /**
     * Any DTV edition. Set-top boxes have no location providers.
     */
    public static boolean isDtvBuildCheck() {
        return dtvBuild;
    }

    public static boolean isDtvAlt() {
        return dtvBuild && dtvAltBuild;
    }

    /**
     * A DTV edition on an extra-large (TV) screen, driven by a remote's D-pad.
     */
    public static boolean isDtvXLarge() {
        if (!dtvBuild) {
            return false;
        }
        int size = VApplication.getAppResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isFamily() {
        return familyBuild;
    }

    public static boolean isDtvOrFamily() {
        return dtvBuild || familyBuild;
    }

    /**
     * A DTV edition, or a device running in television mode (TV, media player box).
     */
    public static boolean isTvOrFmp() {
        if (dtvBuild) {
            return true;
        }
        UiModeManager uiModeManager = (UiModeManager) VApplication.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Whether a remote device's platform names a DTV edition.
     */
    public static boolean containsFamilyDtv(String platform) {
        return platform != null && platform.toLowerCase(Locale.US).contains("dtv");
    }

    public static boolean isStBuild() {
        return chinaBuild && "st".equals(agentCode);
    }

    public static boolean isWsBuild() {
        return chinaBuild && "ws".equals(agentCode);
    }

    public static boolean isAgentChina() {
        return chinaBuild && !agentCode.isEmpty();
    }

    public static boolean isLegacyFlagEnabled() {
        return legacyPlans;
    }

    /**
     * Manual upload to the China cloud, with its prompts.
     */
    public static boolean shouldShowChinaPrompt() {
        return chinaBuild;
    }

    // ---- features

    /**
     * Remote settings features in the plan table.
     */
    public static boolean isFeatureC() {
        return remoteSettings;
    }

    /**
     * Place alerts in the plan table.
     */
    public static boolean isFeatureF() {
        return isGeofencingEnabled();
    }

    /**
     * Device names come from the Firestore documents.
     */
    public static boolean isFeatureH() {
        return isFirestoreEnabled();
    }

    /**
     * Device status icons may come from the Firestore documents.
     */
    public static boolean isFeatureJ() {
        return isFirestoreEnabled();
    }

    /**
     * Licensed plans: device limits, licence features and the pro upsell.
     */
    public static boolean isFeatureL() {
        return licensedPlans;
    }

    /**
     * Geofences need the Google location services and a device that moves.
     */
    public static boolean isGeofenceSupported() {
        return !chinaBuild && !dtvBuild;
    }

    public static boolean isGeofencingEnabled() {
        return isGeofenceSupported();
    }

    public static boolean isGeofencingSupported() {
        return isGeofenceSupported();
    }

    /**
     * Device documents and signals are synced through Firestore.
     */
    public static boolean isFirestoreEnabled() {
        return !chinaBuild;
    }

    public static boolean isCloudSyncEnabled() {
        return isFirestoreEnabled();
    }

    public static boolean isCloudSync() {
        return isFirestoreEnabled();
    }

    public static boolean isCloudStorageEnabled() {
        return isFirestoreEnabled();
    }

    /**
     * China editions keep device documents on the app's own servers instead of Firestore.
     */
    public static boolean isChinaCloudEnabled() {
        return chinaBuild;
    }

    public static boolean isLocalSyncEnabled() {
        return isChinaCloudEnabled();
    }

    // ---- device

    public static boolean isSdkAtLeast18() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static String getAppPackage() {
        return VApplication.getInstance().getPackageName();
    }

    /**
     * The id of this installation in the device documents: the whole ANDROID_ID, or a random id
     * kept in prefs where none is given.
     */
    public static String getFullUniqueId() {
        String id = Settings.Secure.getString(VApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = AppPrefs.getAppPrefs();
        id = prefs.getString(PREF_UNIQUE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_UNIQUE_ID, id).apply();
        }
        return id;
    }

    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return VApplication.getAppResources().getDisplayMetrics();
    }

    /**
     * Screen width in pixels, in the current orientation.
     */
    public static float getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels, in the current orientation.
     */
    public static float getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * getDensity();
    }

    public static boolean isTablet() {
        return VApplication.getAppResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPortrait() {
        return VApplication.getAppResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void lockLandscapeIfTv(Activity activity) {
        if (isTvOrFmp()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void setAdjustResize(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setAdjustPan(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
