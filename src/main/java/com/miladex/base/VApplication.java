/*
 * Application class that sets up process-wide state at startup and exposes it through static
 * helpers. onCreate stores the application context and resources first, applies the Wi-Fi lock
 * preference, then init fills URLs and identifiers, starts crash reporting, counts launches and
 * picks one sync backend. Static helpers give resources, strings and toasts, and manage one shared
 * full wake lock, partial wake lock and Wi-Fi lock. onForeground and onBackground start and stop
 * the chosen sync backend.
 */
package com.miladex.base;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.trackview.findphone.R;

import com.miladex.event.EventBusHelper;
import com.miladex.event.TimerCancelEvent;
import com.miladex.storage.cloud2.ChinaCloudManager;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

public class VApplication extends android.support.multidex.MultiDexApplication {
    public static String appName;
    public static String packageName;
    public static String marketUrlPrefix = "market://details?id=";
    public static String teamLinkUrl = marketUrlPrefix + "app.example.teamlink";
    /**
     * Set only on non-China builds, so it stays null on China builds.
     */
    public static String marketUrl; // Google Play market url
    public static String downloadUrl; // Google Play download url or China download page url
    public static String tvPlayUrl;
    public static String nightVisionUrl;
    public static String operatorName;
    /**
     * Assigned in onCreate; every static helper reading it fails before then.
     */
    private static Context appContext;
    private static Resources appResources;
    /**
     * The three locks are created on first acquire and reused for the life of the process.
     */
    protected static PowerManager.WakeLock fullWakeLock;
    protected static PowerManager.WakeLock partialWakeLock;
    protected static WifiManager.WifiLock wifiLock;
    /**
     * At most one of the two syncers is assigned by init, chosen by the build's sync
     * configuration.
     */
    FirestoreSync cloudSyncer;
    ChinaCloudManager localSyncer;
    private boolean fromLauncher;
    private boolean foreground = false;

    public static String getBlankString() {
        return "";
    }

    /** The versionName of this package, or "" when the package manager does not know it. */
    public static String getVersionName() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getBuildNumber() {
        // Fixed number returned on every call, not read from the package.
        return 3518;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Context and resources must be stored before updateWifiLock and init, since both reach
        // them through getInstance and the resource helpers.
        appContext = this.getApplicationContext();
        appResources = appContext.getResources();
        updateWifiLock();
        init();
    }

    protected void init() {
        appName = getStringRes(R.string.app_name_en);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        operatorName = tm.getNetworkOperatorName();
        packageName = appContext.getPackageName();

        if (DeviceConfig.isChinaBuild()) {
            downloadUrl = "http://app-site.example/cn/download.html";
        } else {
            marketUrl = marketUrlPrefix + packageName;
            downloadUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        tvPlayUrl = getStringRes(R.string.play_url_tv);
        nightVisionUrl = getStringRes(R.string.night_vision_url);

        Logger2.logInfo("VApplication.init");
        AppSettings.loadAndroidId();
        CrashReporter.initCrashReporting(this);
        // Adds one to the stored count each time the process starts.
        AppPrefs.setAppOnCreate(AppPrefs.getAppOnCreate() + 1);
        // Cloud sync takes precedence when both are enabled; local sync retries pending uploads at
        // once on start.
        if (DeviceConfig.isCloudSyncEnabled()) {
            cloudSyncer = FirestoreSync.getInstance();
        } else if (DeviceConfig.isLocalSyncEnabled()) {
            localSyncer = ChinaCloudManager.getInstance();
            localSyncer.retryUploadOnStart();
        }
    }

    public static VApplication getInstance() {
        // The cast holds because onCreate stores the application context of this Application
        // instance.
        return (VApplication) appContext;
    }

    public static Resources getAppResources() {
        return appResources;
    }

    public static int getDimensionPixel(int resId) {
        return appResources.getDimensionPixelSize(resId);
    }

    public static String getStringRes(int resId) {
        // A resource id of 0 yields null rather than a lookup.
        if (resId == 0)
            return null;
        else
            return getInstance().getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return getInstance().getString(resId, formatArgs);
    }

    public static int getColorRes(int resId) {
        return getAppResources().getColor(resId);
    }

    public static void showToast(int stringResId) {
        showToast(getStringRes(stringResId));
    }

    public static void showToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(int stringResId) {
        showShortToast(getStringRes(stringResId));
    }

    public static void showToast(int stringResId, int duration) {
        showToast(getStringRes(stringResId), duration);
    }

    public static void showShortToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String msg, int duration) {
        Toast.makeText(appContext, msg, duration).show();
    }

    public static void acquireFullWakeLock(int timeout) {
        Logger2.logInfo("acquireFullLock timeout: %d", timeout);
        // A timeout above 0 makes the system release the lock after that many milliseconds; 0 or
        // less holds it until released. A lock already held is left as is, so a new timeout does
        // not extend it.
        if (fullWakeLock == null) {
            PowerManager pm = (PowerManager) VApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            // A dim screen lock that also turns the screen on when acquired.
            fullWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FullWakeLock");
        }
        if (!fullWakeLock.isHeld()) {
            if (timeout > 0)
                fullWakeLock.acquire(timeout);
            else
                fullWakeLock.acquire();
        }
    }

    public static void acquirePartialWakeLock(int timeout) {
        Logger2.logInfo("acquirePartialLock %d", timeout);
        if (partialWakeLock == null) {
            PowerManager pm = (PowerManager) VApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            // Keeps only the CPU running; the screen may turn off.
            partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PartialWakeLock");
        }
        if (!partialWakeLock.isHeld()) {
            if (timeout > 0)
                partialWakeLock.acquire(timeout);
            else
                partialWakeLock.acquire();
        }
    }

    public static void acquireWifiLock() {
        Logger2.logInfo("acquireWifiLock");
        if (wifiLock == null) {
            final WifiManager wifiManager = (WifiManager) VApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            // High-performance mode keeps the radio at full power while the lock is held.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiLock");
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    public static void releaseWifiLock() {
        Logger2.logInfo("releaseWifiLock");
        // Only a lock that exists and is held is released; a release error is logged instead of
        // thrown.
        if (wifiLock != null && wifiLock.isHeld()) {
            try {
                wifiLock.release();
            } catch (Exception e) {
                Logger2.logInfo("releaseWifiLock error");
                CrashReporter.logError(e);
            }
        }
    }

    public static void updateWifiLock() {
        // Either preference keeps the Wi-Fi lock; with both off it is released.
        if (AppPrefs.isHighPerfMode() || AppPrefs.isWifiLockOn()) {
            acquireWifiLock();
        } else {
            releaseWifiLock();
        }
    }

    public static void releaseFullWakeLock() {
        Logger2.logInfo("releaseFullLock");
        Navigator.releaseWakeLock(fullWakeLock);
    }

    public static boolean tryReleasePartialLock() {
        // Returns false and keeps the partial lock while PowerStateManager reports a wake lock
        // held; otherwise releases it and returns true.
        if (PowerStateManager.isWakeLockHeld()) {
            return false;
        }
        releasePartialWakeLock();
        return true;
    }

    public static void releasePartialWakeLock() {
        Navigator.releaseWakeLock(partialWakeLock);
    }

    public static void killProcess() {
        // Kills this process, with System.exit(10) as the next step.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    public void onForeground() {
        Logger2.logAnalytics("App foreground");
        foreground = true;
        // Uses the same configuration checks as init, so the syncer it calls is the one init
        // assigned.
        if (DeviceConfig.isCloudSyncEnabled()) {
            cloudSyncer.startListening();
        } else if (DeviceConfig.isLocalSyncEnabled()) {
            localSyncer.downloadIfStale();
        }
    }

    public void onBackground() {
        Logger2.logAnalytics("App background");
        foreground = false;
        // Going to background sets fromLauncher to true and posts a sticky TimerCancelEvent. Only
        // cloud sync stops listening; local sync has no matching stop.
        setFromLauncher(true);
        EventBusHelper.postSticky(new TimerCancelEvent());
        Logger2.logAnalytics("onAppBackground, _fromLauncher ---> %b", isFromLauncher());
        if (DeviceConfig.isCloudSyncEnabled()) {
            cloudSyncer.stopListening();
        }
    }

    public void setFromLauncher(boolean fromLauncher) {
        this.fromLauncher = fromLauncher;
    }

    public boolean isFromLauncher() {
        return fromLauncher;
    }

    public boolean isForeground() {
        return foreground;
    }
}
