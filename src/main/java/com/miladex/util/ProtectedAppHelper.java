/*
 * Asks the user, once, to add the app to the vendor system manager's protected-apps list. It reads
 * a preference flag, probes whether the system manager's protect activity can be started and, if
 * it can, shows a dialog. One button opens that screen through a shell am start command and the
 * other dismisses the dialog. Either choice, or the activity not being found, sets the flag so the
 * dialog is not shown again. Analytics records that the dialog was shown and which button was
 * pressed.
 */
package com.miladex.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.ui.notify.MessageDialog;

import java.lang.reflect.Method;

import cn.trackview.findphone.R;

public class ProtectedAppHelper {
    public static void showProtectedAppDialog(Context context) {
        if (!AppPrefs.getAppPrefs().getBoolean("PREF_SKIP_PROTECTED_APP", false)) {
            // display protected app for HUAWEI phone
            boolean isSystemManagerFound = false;
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            // On devices without that activity the flag is set right away, so the probe does not
            // run again.
            isSystemManagerFound = Navigator.canHandleIntent(intent);

            if (!isSystemManagerFound) {
                markProtectedAppSkipped();
            } else {
                MessageDialog dlg = DialogFactory.createCancelableDialog(context);
                dlg.setTitle(R.string.huawei_protected_app);

                String limit_size = VApplication.getFormattedString(R.string.require_protected_app,
                        VApplication.getStringRes(R.string.app_name));
                dlg.setMessage(limit_size);

                dlg.setPositiveButton(R.string.continue_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openHuaweiProtectedSettings();
                            markProtectedAppSkipped();
                            Analytics.trackFlag("HUAWEI_BTN", true);
                            dialog.dismiss();
                        }
                    });
                dlg.setNegativeButton(R.string.do_not_show_again,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            markProtectedAppSkipped();
                            Analytics.trackFlag("HUAWEI_BTN", false);
                            dialog.dismiss();
                        }
                    });
                // The context is cast to Activity, so callers must pass an Activity.
                dlg.showSafely((Activity)context);

                Analytics.trackEvent("HUAWEI_DLG");
            }
        }
    }

    static void markProtectedAppSkipped() {
        AppPrefs.savePrefBoolean("PREF_SKIP_PROTECTED_APP", true);
    }

    public static void openHuaweiProtectedSettings() {
        try {
            String command = "";
            // From API 17 the command names the current user's serial, so the activity starts in
            // this user's profile.
            if (Build.VERSION.SDK_INT >= 17) {
                command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
            } else {
                command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            }
            // Launch failures are ignored, and the user sees no error.
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {

        }
    }

    private static String getUserSerial() {
        //noinspection ResourceType
        Object userManager = VApplication.getInstance().getSystemService(Context.USER_SERVICE);
        if (null == userManager) return "";

        try {
            // Process.myUserHandle and UserManager.getSerialNumberForUser are reached by
            // reflection; any failure or a null serial gives "".
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (Exception e) {
        }
        return "";
    }
}
