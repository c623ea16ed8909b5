/*
 * Connects to Huawei Mobile Services only when the package "com.huawei.hwid" is present on the
 * device, and tracks analytics flags when a connect starts and when its callback fires. The
 * Application entry point calls HMSAgent.init and then connects with no activity. The Activity
 * entry point connects with that activity. In its callback it either requests a push token, when
 * none is stored, or uploads the user's own cloud document. Both entry points share
 * isHmsInstalled, which scans installed packages once and keeps the answer in a static map for the
 * life of the process.
 */
package com.miladex.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.push.HuaweiTokenHelper;
import com.miladex.storage.cloud2.ChinaCloudManager;
import com.miladex.util.Logger2;

import java.util.HashMap;
import java.util.List;

public class HmsConnector {

    /**
     * Holds at most the single "HW_SERVICE_KEY" entry. While the map is empty, no scan has run
     * yet.
     */
    private static HashMap<String, Boolean> hmsInstalledCache = new HashMap<>();

    public static void connect(final Application application) {
        if (isHmsInstalled(application)) {
            HMSAgent.init(application);

            Analytics.trackFlag("HMS_CONNECT");
            HMSAgent.connect(null, new ConnectHandler() {

                @Override
                public void onConnect(int rst) {
                    Logger2.logInfo("VieApplication HMS connect end: " + rst);
                    // HMS_CONNECT_SUCCESS is tracked for any result code rst, not just a
                    // successful one.
                    Analytics.trackFlag("HMS_CONNECT_SUCCESS");
                }
            });
        }
    }

    public static void connect(final Activity context) {
        if (isHmsInstalled(context)) {
            Logger2.logInfo("HMS connect start");
            Analytics.trackFlag("HMS_CONNECT");
            HMSAgent.connect(context, new ConnectHandler() {

                @Override
                public void onConnect(int rst) {
                    Logger2.logInfo("HMS connect end: " + rst);
                    Analytics.trackFlag("HMS_CONNECT_SUCCESS");
                    // With an empty stored Huawei token, a new token is requested. Otherwise the
                    // existing token is assumed usable and the own document is uploaded, with a
                    // null map.
                    if (TextUtils.isEmpty(AppPrefs.getHwToken())) {
                        HuaweiTokenHelper.requestToken();
                    } else {
                        ChinaCloudManager.getInstance().uploadOwnDoc((HashMap) null);
                    }
                }
            });
        }
    }

    // Result is cached after the first package scan
    private static boolean isHmsInstalled(Context context) {
        // After the first call the map is non-empty, so the stored answer is returned without
        // asking the PackageManager again.
        if (!hmsInstalledCache.isEmpty()) {
            return hmsInstalledCache.get("HW_SERVICE_KEY");
        }
        boolean installed = false;
        // Flags 0 requests the plain list of every installed package, with no extra metadata.
        List<PackageInfo> installedPackages =
                context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (PackageInfo packageInfo : installedPackages) {
                // The loop keeps going after a match. The result only records whether any package
                // name matched.
                if ("com.huawei.hwid".equals(packageInfo.packageName)) {
                    installed = true;
                }
            }
        }
        hmsInstalledCache.put("HW_SERVICE_KEY", installed);
        return installed;
    }

}
