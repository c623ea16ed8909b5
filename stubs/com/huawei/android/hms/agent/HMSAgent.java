// Stand-in for the Huawei Mobile Services agent (com.huawei.android.hms.agent.HMSAgent); Huawei's
// HMS libraries are not served by any registry here. A plain stand-in that lets the app run: it
// connects when the HMS Core package (com.huawei.hwid) is installed on the phone, and it has no
// push server behind it, so a push token request is always answered "push unavailable".
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result codes given to the handlers. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NOT_INITIALIZED = -1000;
    public static final int RESULT_HMS_NOT_INSTALLED = -1001;
    public static final int RESULT_PUSH_UNAVAILABLE = -1002;

    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Application application;
    private static boolean connected;

    private HMSAgent() {
    }

    /**
     * Remembers the application, so a later connect without an activity has a context.
     */
    public static void init(Application app) {
        application = app;
    }

    /**
     * Connects to HMS Core; the handler is told the result on the main thread. A null activity
     * connects with the application given to init.
     */
    public static void connect(Activity activity, final ConnectHandler handler) {
        Context context = activity != null ? activity : application;
        final int result;
        if (context == null) {
            result = RESULT_NOT_INITIALIZED;
        } else if (!isHmsInstalled(context)) {
            result = RESULT_HMS_NOT_INSTALLED;
        } else {
            result = RESULT_SUCCESS;
        }
        connected = result == RESULT_SUCCESS;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onConnect(result);
                }
            }
        });
    }

    private static boolean isHmsInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final class Push {
        private Push() {
        }

        /**
         * Asks for the push token. There is no push server here, so once connected the answer is
         * RESULT_PUSH_UNAVAILABLE (RESULT_NOT_INITIALIZED before a successful connect).
         */
        public static void getToken(final GetTokenHandler handler) {
            final int result = connected ? RESULT_PUSH_UNAVAILABLE : RESULT_NOT_INITIALIZED;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onResult(result);
                    }
                }
            });
        }
    }
}
