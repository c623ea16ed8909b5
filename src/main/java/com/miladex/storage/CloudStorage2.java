package com.miladex.storage;

import android.content.Context;

import com.miladex.auth.NetworkMonitor;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.event.EventBusHelper;
import com.miladex.storage.cloud.CloudStorageHelper;
import com.miladex.storage.cloud.DriveStorage;
import com.miladex.storage.event.CloudDisableEvent;

public class CloudStorage2 {

    private static boolean lastWifi = false;
    private static CloudStorageBase localStorage;
    private static CloudStorageBase locationStorage;

    public static CloudStorageBase getLocalStorage() {
        if (localStorage == null) {
            if (!DeviceConfig.isChinaBuild()) {
                localStorage = new DriveStorage(new VideoStorageProvider());
            } else {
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

    public static void clearCloudPrefs() {
        AppPrefs.setDriveRootId(null);
        AppPrefs.setDriveVideoRootId(null);
        AppPrefs.setDriveLocRootId(null);
    }
}
