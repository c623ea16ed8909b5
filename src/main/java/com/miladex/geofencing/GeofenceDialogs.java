/*
 * Builds and shows the cancelable message dialogs for the geofencing screens: a place-limit
 * notice, per-platform "feature not supported" notices, and two prompts that send the user to the
 * system location settings. Each method creates a dialog through DialogFactory, sets its title,
 * message and buttons, and shows it at once. Only showWrongLocationModeDialog hands the dialog
 * back to its caller. showNotSupportDialog picks the platform variant from the device's numeric
 * type.
 */
package com.miladex.geofencing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import cn.trackview.findphone.R;

import com.miladex.base.NickHelper;
import com.miladex.base.VApplication;
import com.miladex.main.devices.Device;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;

public class GeofenceDialogs {

    /**
     * Shown when the user tries to add more places than allowed; OK only closes the dialog.
     */
    public static void showPlaceLimitDialog(Context context) {
        MessageDialog md = DialogFactory.createCancelableDialog(context);
        md.setTitle(R.string.place_list_add_limit_title);
        md.setMessage(R.string.place_list_add_limit_message);
        md.setPositiveButton(R.string.ok, null);
        md.show();
    }

    public static void showNotSupportPcDialog(Context context) {
        MessageDialog md = DialogFactory.createCancelableDialog(context);
        md.setMessage(R.string.feature_not_support_pc);
        md.setPositiveButton(R.string.ok, null);
        md.hideTitle();
        md.show();
    }

    public static void showNotSupportIosDialog(Context context) {
        MessageDialog md = DialogFactory.createCancelableDialog(context);
        md.setMessage(R.string.feature_not_support_ios);
        md.setPositiveButton(R.string.ok, null);
        md.hideTitle();
        md.show();
    }

    public static void showNotSupportAndroidDialog(Context context, String deviceName) {
        MessageDialog md = DialogFactory.createCancelableDialog(context);
        // The device's display name is formatted into the string resource, and the result is shown
        // as HTML, so markup in the resource is rendered.
        String message = VApplication.getFormattedString(R.string.feature_not_support_android, deviceName);
        md.setMessageHtml(message);
        md.setPositiveButton(R.string.ok, null);
        md.hideTitle();
        md.show();
    }

    public static void showNotSupportDialog(Context context, Device device) {
        // Type codes 0 and 4 get the PC notice and 2 and 5 the iOS notice. 1 and 3 get the Android
        // notice, with the nickname looked up from the device's jid. Any other type shows no
        // dialog.
        if (device.type == 0 || device.type == 4) {
            showNotSupportPcDialog(context);
        } else if (device.type == 2 || device.type == 5) {
            showNotSupportIosDialog(context);
        } else if (device.type == 1 || device.type == 3) {
            showNotSupportAndroidDialog(context, NickHelper.getNickForJid(device.jid));
        }
    }

    public static void showLocationServiceOffDialog(final Context context) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setTitle(R.string.error);
        dialog.setMessage(R.string.location_service_off_content);
        // OK opens the system location settings screen. If starting that activity throws, the
        // exception is swallowed and the dialog is still dismissed.
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(i);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    public static MessageDialog showWrongLocationModeDialog(final Context context) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setTitle(R.string.wrong_location_mode_title);

        // The message is HTML: the explanation, then the two accepted location modes, each on its
        // own line, indented with non-breaking spaces and a dash.
        String msg = VApplication.getStringRes(R.string.wrong_location_mode_content) +
            "<br>&nbsp;&nbsp;-&nbsp;&nbsp;" +
            VApplication.getStringRes(R.string.location_mode_high_accuracy) +
            "<br>&nbsp;&nbsp;-&nbsp;&nbsp;" +
            VApplication.getStringRes(R.string.location_mode_battery_saving);

        dialog.setMessageHtml(msg);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(i);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
        // Returned so the caller can keep a handle to the dialog and dismiss it later.
        return dialog;
    }

}
