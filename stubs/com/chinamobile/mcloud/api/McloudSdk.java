// Stand-in for the China Mobile mcloud SDK entry point (com.chinamobile.mcloud.api.McloudSdk); the
// SDK is not served by any registry. The user's cloud drive is kept on this device in the folder
// "mcloud" under the app's files dir (see CatalogStore); sign-in goes through the MCS OAuth classes,
// which talk to the configured server over HTTP.
package com.chinamobile.mcloud.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinamobile.mcloud.api.base.McloudError;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.oauth.McloudOAuthApi;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.CatalogStore;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class McloudSdk {
    private static McloudSdk instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final McloudFileApi fileApi = new McloudFileApi();
    private final McloudTransApi transApi = new McloudTransApi();
    private final McloudOAuthApi oAuthApi = new McloudOAuthApi();
    private volatile McloudSdkListener listener;

    private McloudSdk() {
    }

    public static synchronized McloudSdk getInstance() {
        if (instance == null) {
            instance = new McloudSdk();
        }
        return instance;
    }

    /**
     * Opens the SDK folder and settings; the listener hears an init notice, then later notices.
     */
    public void init(Context context, McloudSdkListener listener) {
        this.listener = listener;
        File dir = new File(context.getApplicationContext().getFilesDir(), "mcloud");
        dir.mkdirs();
        McsConfig.init(dir);
        CatalogStore.init(context.getApplicationContext());
        if (McsConfig.get("hiCloud_userroot_id") == null) {
            McsConfig.setString("hiCloud_userroot_id", CatalogStore.ROOT_ID);
        }
        notifySdk(McloudEvent.success, McloudSdkType.init);
    }

    /**
     * Sets an SDK setting (e.g. a server address "addr_*") for this run.
     */
    public void set(String key, String value) {
        McsConfig.setString(key, value);
    }

    public McloudFileApi mCloudFileApi() {
        return fileApi;
    }

    public McloudTransApi mCloudTransApi() {
        return transApi;
    }

    public McloudOAuthApi mCloudOAuthApi() {
        return oAuthApi;
    }

    /**
     * Null when the drive may be used now; otherwise why not. An expired token is also announced to
     * the SDK listener.
     */
    public McloudError checkReady() {
        if (!CatalogStore.isInit()) {
            return McloudError.NotInit;
        }
        int state = oAuthApi.oAuthState();
        if (state == 0) {
            return McloudError.NotLogin;
        }
        if (state == 2) {
            notifySdk(McloudEvent.error, McloudSdkType.tokenExpired);
            return McloudError.TokenExpired;
        }
        return null;
    }

    /** SDK internal: runs work on the SDK's worker thread. */
    public void runInBackground(Runnable work) {
        worker.execute(work);
    }

    /** SDK internal: runs a listener call on the main thread. */
    public void runOnMain(Runnable call) {
        mainHandler.post(call);
    }

    private void notifySdk(final McloudEvent event, final McloudSdkType type) {
        final McloudSdkListener l = listener;
        if (l == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                l.onMcloudSdkEvent(event, type, new McloudParam());
            }
        });
    }
}
