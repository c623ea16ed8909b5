package com.miladex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.geofencing.GeofencingActivity;
import com.miladex.billing.PurchaseManager;
import com.miladex.billing.SubscriptionActivity;
import com.miladex.call.CallActivity;
import com.miladex.login.ChinaLoginActivity;
import com.miladex.login.LoginActivity;
import com.miladex.main.MainActivity;
import com.miladex.main.TVCaptureActivity;
import com.miladex.main.devices.Device;
import com.miladex.remote.DeviceConfigActivity;
import com.miladex.map.MapActivity;
import com.miladex.service.RegistrationIntentService;
import com.miladex.service.SimpleService;
import com.miladex.storage.RecordingFileListActivity;
import com.miladex.storage.RecordingFolderListActivity;

import java.io.File;

/**
 * The app's screen launcher: one static route per screen, plus the intents that notifications
 * open, URL and package helpers, and the restart of the background service. Every start goes
 * through startActivitySafely, so a screen that cannot be opened is logged instead of crashing
 * the caller.
 */
public class Navigator {
    private static final String EXTRA_RECORDING_FOLDER = "com.miladex.EXTRA_RECORDING_FOLDER";
    private static final String EXTRA_RECORDING_TYPE = "com.miladex.EXTRA_RECORDING_TYPE";
    private static final String EXTRA_RECORDING_FROM_MAP = "com.miladex.EXTRA_RECORDING_FROM_MAP";
    public static final String EXTRA_RECORDING_FILE = "com.miladex.EXTRA_RECORDING_FILE";
    /**
     * The same key the notifications use for the device they are about.
     */
    public static final String EXTRA_CONTACT = "com.miladex.EXTRA_CONTACT";
    public static final String EXTRA_TAB = "com.miladex.EXTRA_TAB";
    public static final String EXTRA_DUAL_VIDEO = "com.miladex.EXTRA_DUAL_VIDEO";
    public static final String EXTRA_CALL_START = "com.miladex.EXTRA_CALL_START";
    public static final String EXTRA_PLAN_ID = "com.miladex.EXTRA_PLAN_ID";
    public static final String EXTRA_PLAN_LEVEL = "com.miladex.EXTRA_PLAN_LEVEL";
    public static final String EXTRA_BUY_SOURCE = "com.miladex.EXTRA_BUY_SOURCE";
    /**
     * The argument keys of the place fragments, which the geofencing screen passes on to them.
     */
    public static final String KEY_DEVICE = "key_device";
    public static final String KEY_SELF = "key_self";
    public static final String KEY_MAP = "key_map";
    public static final String KEY_LAT = "key_lat";
    public static final String KEY_LNG = "key_lng";

    /**
     * Main screen tab of the device list.
     */
    private static final int TAB_DEVICES = 0;

    /**
     * True when the activity can not be used: it is null, finishing or already destroyed
     * (FragmentUtils.isActivityValid is its negation).
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean canHandleIntent(Intent intent) {
        return intent.resolveActivity(VApplication.getInstance().getPackageManager()) != null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * False also when the package is not installed.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A context that is not an activity starts the screen in a new task. A failure, such as no
     * app for the intent, is logged and otherwise ignored.
     */
    /**
     * The intent for a screen or service of this app named by its class, so a route can name one that is not in
     * the build yet: starting it is then logged by startActivitySafely.
     */
    private static Intent screen(Context context, String className) {
        return new Intent().setClassName(context, className);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError("Navigator: cannot start %s: %s", intent, e);
        }
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                CrashReporter.logError(e);
            }
        }
    }

    /**
     * A url that starts with "/" is a local file path and is opened as a file; anything else is
     * parsed as it is, e.g. "https://app-site.example/faq" or "market://details?id=...".
     */
    public static void openUrl(Context context, String url) {
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void openWebsite(Context context) {
        openUrl(context, VApplication.getStringRes(R.string.trackview_url_en));
    }

    public static void openHomepage(Activity activity) {
        openWebsite(activity);
    }

    /**
     * Opens the main screen on the given tab: 0 devices, 1 recordings, 2 messages, 3 me. A
     * running main screen is brought forward and receives the intent.
     */
    public static Intent createMainTabIntent(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Switches back to the app: the launcher intent of the main screen, which brings a running
     * main screen forward with the extras the caller adds.
     */
    public static Intent createSwitcherIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Opens the recordings of one device, named by its folder (the device nickname); type 0 is
     * video, 1 location.
     */
    public static Intent createDeviceIntent(Context context, String device, int type) {
        Intent intent = createRecordingFileListIntent(context, device, type, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The system's details screen of the given package, where its notifications can be turned off.
     */
    public static Intent createAppDetailsIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivitySafely(context, intent);
    }

    /**
     * China builds sign in with the account form, the others with Google.
     */
    public static void showLogin(Context context) {
        Class<?> screen = DeviceConfig.isChinaBuild() ? ChinaLoginActivity.class : LoginActivity.class;
        startActivitySafely(context, new Intent(context, screen));
    }

    /**
     * Signs the user out: the stored password and tokens are dropped, so the background service
     * cannot sign in again, the service is stopped, and the login screen replaces this one. The
     * last email stays, to prefill the login form.
     */
    public static void logout(Activity activity) {
        Logger2.logInfo("Navigator.logout");
        AppPrefs.setLastPassword("");
        AppPrefs.setRefreshToken("");
        AppPrefs.setGoogleToken("");
        // The old account's alerts stop here.
        RegistrationIntentService.unsubscribeFromTopic();
        activity.stopService(new Intent(activity, SimpleService.class));
        showLogin(activity);
        activity.finish();
    }

    /**
     * Restarts the background service, so it signs in again with the credentials stored now.
     */
    public static void restartTrackViewService(Context context) {
        Intent service = new Intent(context, SimpleService.class);
        try {
            context.stopService(service);
            context.startService(service);
        } catch (Exception e) {
            // Background start limits (Android 8+) refuse the start while the app is in the
            // background.
            CrashReporter.logError(e, "restartTrackViewService");
        }
    }

    /**
     * Live video of the device.
     */
    public static void openDevice(Activity activity, Device device) {
        Intent intent = new Intent(activity, CallActivity.class);
        intent.putExtra(EXTRA_CONTACT, device);
        startActivitySafely(activity, intent);
    }

    /**
     * Dual video with the device; start true places the call from here.
     */
    public static void openDualVideoStart(Activity activity, Device device, boolean start) {
        Intent intent = new Intent(activity, CallActivity.class);
        intent.putExtra(EXTRA_CONTACT, device);
        intent.putExtra(EXTRA_DUAL_VIDEO, true);
        intent.putExtra(EXTRA_CALL_START, start);
        startActivitySafely(activity, intent);
    }

    /**
     * Dual video for an accepted incoming call; the call screen takes the caller from the call
     * in progress.
     */
    public static void openDualVideo(Activity activity) {
        Intent intent = new Intent(activity, CallActivity.class);
        intent.putExtra(EXTRA_DUAL_VIDEO, true);
        intent.putExtra(EXTRA_CALL_START, false);
        startActivitySafely(activity, intent);
    }

    public static void openMap(Activity activity, Device device) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(EXTRA_CONTACT, device);
        startActivitySafely(activity, intent);
    }

    /**
     * Plays back a recorded route (a .tlr file of the location recordings) on the map.
     */
    public static void openLocationPlayback(Activity activity, String filename) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(EXTRA_RECORDING_FILE, filename);
        startActivitySafely(activity, intent);
    }

    public static void openDeviceConfig(Activity activity, Device device) {
        Intent intent = new Intent(activity, DeviceConfigActivity.class);
        intent.putExtra(EXTRA_CONTACT, device);
        startActivitySafely(activity, intent);
    }

    /**
     * Watching starts from the device list, so the main screen opens on its devices tab.
     */
    public static void openWatcher(Activity activity) {
        startActivitySafely(activity, createMainTabIntent(activity, TAB_DEVICES));
    }

    /**
     * The QR-code scanner.
     */
    public static void startCapture(VFragmentActivity activity) {
        startActivitySafely(activity, new Intent(activity, TVCaptureActivity.class));
    }

    /**
     * The places of the device; self tells whether the device is this phone.
     */
    public static void openGeoFencing(Context context, Device device, boolean self) {
        Intent intent = new Intent(context, GeofencingActivity.class);
        intent.putExtra(KEY_DEVICE, device);
        intent.putExtra(KEY_SELF, self);
        startActivitySafely(context, intent);
    }

    /**
     * Adds a place of a remote device, starting from a point picked on the map. Below plan level 3 the plans are
     * offered instead.
     */
    public static void openGeoFencingAtLocation(Context context, Device device, double lat, double lng) {
        if (PurchaseManager.getInstance().getPlanLevel() < 3) {
            showBuySheet(context, 1);
            return;
        }
        Intent intent = new Intent(context, GeofencingActivity.class);
        intent.putExtra(KEY_DEVICE, device);
        intent.putExtra(KEY_SELF, false);
        intent.putExtra(KEY_MAP, true);
        intent.putExtra(KEY_LAT, lat);
        intent.putExtra(KEY_LNG, lng);
        startActivitySafely(context, intent);
    }

    public static void showRecordingFileList(Activity activity, String folder, int type) {
        startActivitySafely(activity, createRecordingFileListIntent(activity, folder, type, false));
    }

    /**
     * As showRecordingFileList, from the map screen: the list refreshes once shortly after it
     * opens.
     */
    public static void showRecordingFileListFromMap(Context context, String folder, int type, boolean fromMap) {
        startActivitySafely(context, createRecordingFileListIntent(context, folder, type, fromMap));
    }

    /**
     * The folders (one per device) of the recordings of the type: 0 video, 1 location.
     */
    public static void showRecordingFolderList(Context context, int type) {
        Intent intent = new Intent(context, RecordingFolderListActivity.class);
        intent.putExtra(EXTRA_RECORDING_TYPE, type);
        startActivitySafely(context, intent);
    }

    private static Intent createRecordingFileListIntent(Context context, String folder, int type, boolean fromMap) {
        Intent intent = new Intent(context, RecordingFileListActivity.class);
        intent.putExtra(EXTRA_RECORDING_FOLDER, folder);
        intent.putExtra(EXTRA_RECORDING_TYPE, type);
        intent.putExtra(EXTRA_RECORDING_FROM_MAP, fromMap);
        return intent;
    }

    /**
     * The subscription screen for a feature: planId names the feature that asked (e.g. 10 PIN
     * protection, 13 HD video) and level the plan tier it needs.
     */
    public static void showSubscription(Context context, int planId, int level) {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.putExtra(EXTRA_PLAN_ID, planId);
        intent.putExtra(EXTRA_PLAN_LEVEL, level);
        startActivitySafely(context, intent);
    }

    /**
     * The plans on offer, with no feature asking; source tells where the user came from (0 device
     * slider, 1 me tab, 2 rate bar).
     */
    public static void showBuySheet(Context context, int source) {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.putExtra(EXTRA_BUY_SOURCE, source);
        startActivitySafely(context, intent);
    }
}
