/*
 * Checks runtime permissions against the application context through PermissionDispatcher's
 * PermissionUtils, and builds the dialogs shown when a permission is missing or denied. Every
 * check reads the grant state at the moment of the call and keeps no state between calls. The
 * dialog methods all start from DialogFactory.createCancelableDialog on the given activity. Only
 * createPermissionDeniedDialog returns its dialog unshown; the other dialog methods show theirs at
 * once. A separate small table of prompt keys lets callers test a key and post its position as an
 * IntHolder event through EventBusHelper.
 */
package com.miladex.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.trackview.findphone.R;

import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.IntHolder;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

public class PermissionHelper {

    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] allPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Each array names the permissions checked together; the varargs hasSelfPermissions passes
     * only when every listed permission is granted.
     */
    private static final String[] cameraRecordStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] locationStoragePermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] cameraRecordPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Returns true for any context; the argument is never read.
     */
    public static boolean isPermissionSupported(Context context) {
        return true;
    }

    /**
     * The checks use the VieApplication instance rather than an activity, so they can run without
     * a UI context.
     */
    public static boolean hasLocationPermission() {
        return PermissionUtils.hasSelfPermissions(VieApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCameraRecordStoragePermission() {
        return PermissionUtils.hasSelfPermissions(VieApplication.getInstance(), cameraRecordStoragePermissions);
    }

    public static boolean hasLocationStoragePermission() {
        return PermissionUtils.hasSelfPermissions(VieApplication.getInstance(), locationStoragePermissions);
    }

    public static boolean hasRecordAudioPermission() {
        return PermissionUtils.hasSelfPermissions(VieApplication.getInstance(), Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraRecordPermission() {
        return PermissionUtils.hasSelfPermissions(VieApplication.getInstance(), cameraRecordPermissions);
    }

    /**
     * Uses the default request title and message resources.
     */
    public static void showPermissionRequest(Activity activity) {
        showPermissionDialog(activity, R.string.permission_request_title, R.string.permission_request_message);
    }

    public static void showPermissionDialog(final Activity activity, int titleId, int messageId) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(titleId);
        dialog.setMessage(messageId);
        dialog.setCancelable(true);
        dialog.setNegativeButton(R.string.cancel, null);
        // The positive button opens the system's details screen for this app, built from a
        // "package" URI with the activity's package name, where the user can grant denied
        // permissions by hand.
        dialog.setPositiveButton(R.string.permission_request_go_set, (dialog1, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        });
        dialog.show();
    }

    public static void showRemoteNoDialog(Activity activity) {
        showRemoteNoDialogWithText(activity, R.string.permission_remote_no_title, R.string.permission_remote_no_message);
    }

    /**
     * Informational variant: a single OK button with no listener and no link to settings.
     */
    public static void showRemoteNoDialogWithText(Activity activity, int title, int message) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    /**
     * The caller must show the returned dialog. It cannot be cancelled, so OK is the only way out,
     * and OK finishes the activity.
     */
    public static MessageDialog createPermissionDeniedDialog(final Activity activity) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(R.string.permission_no_title);
        dialog.setMessage(R.string.permission_no_message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, (dialog1, which) -> activity.finish());
        return dialog;
    }

    /**
     * Double-brace initialisation makes an anonymous ArrayList subclass. The order of these keys
     * must match the indices that postPromptChoice posts.
     */
    private static final List<String> promptKeys = new ArrayList<String>() {
        {
            this.add("np_d");
            this.add("np_md");
            this.add("np_sd");
            this.add("np_c");
            this.add("np_lh");
            this.add("np_l");
        }
    };

    /**
     * Exact, case-sensitive match through String.equals; null and unlisted keys give false.
     */
    public static boolean isPromptKey(String key) {
        return promptKeys.contains(key);
    }

    // posts the index of the key in promptKeys, or -1 for an unknown key
    public static void postPromptChoice(String key) {
        int choice;
        // A switch on a String throws NullPointerException for a null key, unlike isPromptKey.
        // Example: "np_c" gives 3 and "x" gives -1.
        switch (key) {
            case "np_d":
                choice = 0;
                break;
            case "np_md":
                choice = 1;
                break;
            case "np_sd":
                choice = 2;
                break;
            case "np_c":
                choice = 3;
                break;
            case "np_lh":
                choice = 4;
                break;
            case "np_l":
                choice = 5;
                break;
            default:
                choice = -1;
        }
        // The -1 for an unknown key is posted as well, so subscribers must handle it.
        EventBusHelper.postSticky(new IntHolder(choice));
    }
}
