package com.miladex.storage;

import android.app.Activity;

/**
 * Recording-list side of the cloud storage facade; the backends themselves are chosen and driven
 * by CloudStorage2, which this only forwards to.
 */
public class CloudStorage {

    /**
     * Backend of the video recordings (Drive, or mcloud on China builds).
     */
    public static CloudStorageBase getLocalStorage() {
        return CloudStorage2.getLocalStorage();
    }

    /**
     * 0 not logged in, 1 logged in, 2 login expired.
     */
    public static int getLoginState() {
        return CloudStorage2.getStorageType();
    }

    public static void startLogin(Activity activity) {
        CloudStorage2.startLogin(activity);
    }
}
