package com.miladex.storage;

import android.app.Activity;
import android.content.Context;

import com.miladex.auth.NetworkMonitor;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.login.OAuthLogin;
import com.miladex.storage.cloud.CloudStorageHelper;
import com.miladex.storage.cloud.DriveStorage;
import com.miladex.storage.event.CloudDisableEvent;

public class CloudStorage2 {

    private static boolean lastWifi = false;
    private static CloudStorageBase localStorage;
    private static CloudStorageBase locationStorage;
    private static boolean chinaSdkStarted = false;

    public static CloudStorageBase getLocalStorage() {
        if (localStorage == null) {
            if (!DeviceConfig.isChinaBuild()) {
                localStorage = new DriveStorage(new VideoStorageProvider());
            } else {
                startChinaSdk();
                localStorage = new CloudStorageHelper(new VideoStorageProvider());
            }
        }
        return localStorage;
    }

    public static CloudStorageBase getLocationStorage() {
        if (locationStorage == null) {
            if (!DeviceConfig.isChinaBuild()) {
                locationStorage = new DriveStorage(new LocationStorageProvider());
            } else {
                startChinaSdk();
                locationStorage = new CloudStorageHelper(new LocationStorageProvider());
            }
        }
        return locationStorage;
    }

    public static void initLocal() {
        getLocalStorage().initialize();
    }

    public static void initLocation() {
        getLocationStorage().initialize();
    }

    public static void attach(Context context) {
        getLocalStorage().onAttach(context);
    }

    public static void detach(Context context) {
        TransferStateStore.resetAll();
        getLocalStorage().onDetach(context);
        getLocationStorage().onDetach(context);
        if (DeviceConfig.isChinaBuild()) {
            CloudStorage2.clearCloudPrefs();
        }
        EventBusHelper.postSticky(new CloudDisableEvent());
    }

    public static void configChanged(Context context, boolean gmsConnected) {
        getLocalStorage().onConfigChanged(context, gmsConnected);
    }

    public static int getStorageType() {
        if (DeviceConfig.isChinaBuild()) {
            startChinaSdk();
            return CloudStorageHelper.getStorageType();
        } else {
            if (AppPrefs.isAuthorizeGdrive()) return 1;
            return 0;
        }
    }

    public static void startSync() {
        getLocalStorage().startSync();
        getLocationStorage().startSync();
    }

    public static void stopSync() {
        getLocalStorage().stopSync();
        getLocationStorage().stopSync();
    }

    public static void onWifiChanged(boolean isMobile) {
        if (isMobile) {
            if (!AppPrefs.isUploadUseMobileData()) {
                if (lastWifi && !NetworkMonitor.isWifi()) {
                    startSync();
                } else if (!lastWifi && NetworkMonitor.isWifi()) {
                    stopSync();
                }
            }
        } else {
            if (AppPrefs.isUploadUseMobileData()) {
                stopSync();
            } else {
                if (!NetworkMonitor.isWifi()) {
                    startSync();
                }
            }
        }
        lastWifi = NetworkMonitor.isWifi();
    }

    /**
     * The China Mobile cloud SDK is started once, before its first use.
     */
    private static void startChinaSdk() {
        if (!chinaSdkStarted) {
            chinaSdkStarted = true;
            CloudStorageHelper.initSdk(VApplication.getInstance());
        }
    }

    /**
     * Starts syncing both recording types (on China builds the location folder follows once the
     * video folder is known).
     */
    public static void connect() {
        initLocal();
        if (!DeviceConfig.isChinaBuild()) {
            initLocation();
        }
    }

    public static void disconnect(Context context) {
        detach(context);
    }

    /**
     * Syncs again, e.g. after connectivity changed, while auto upload is on: force lists the
     * folders anew, otherwise only pending uploads continue.
     */
    public static void refresh(boolean force) {
        if (!AppPrefs.isAutoUploadActive() || !NetworkMonitor.isConnected()) {
            return;
        }
        if (force) {
            connect();
        } else {
            getLocalStorage().tryContinuePendingUploads();
            getLocationStorage().tryContinuePendingUploads();
        }
    }

    /**
     * Signs in to the cloud storage: the China Mobile cloud login page on China builds; elsewhere
     * Drive comes with the Google sign-in, which is asked again when it lacks the folder
     * permission.
     */
    public static void startLogin(Activity activity) {
        if (DeviceConfig.isChinaBuild()) {
            getLocalStorage().login(activity);
        } else if (AppPrefs.isAuthorizeGdrive()) {
            connect();
        } else {
            OAuthLogin.openChromeTab(activity, OAuthLogin.oauthLink + OAuthLogin.oauthRedirectUri, "CloudLogin");
        }
    }

    /**
     * Renews the cloud token; expired tells that the old one no longer works, and sync restarts
     * once the new one arrives.
     */
    public static void refreshLogin(Context context, boolean expired) {
        getLocalStorage().refreshToken(context, expired);
    }

    /**
     * Signs out of the cloud storage and stops syncing.
     */
    public static void logoutCloud(Activity activity) {
        getLocalStorage().logout(activity);
        getLocationStorage().logout(activity);
        detach(activity);
    }

    /**
     * Called after the mobile-data setting changed.
     */
    public static void updateMobileDataUsage(boolean isMobile) {
        onWifiChanged(isMobile);
    }

    public static void clearCloudPrefs() {
        AppPrefs.setDriveRootId(null);
        AppPrefs.setDriveVideoRootId(null);
        AppPrefs.setDriveLocRootId(null);
    }
}
