/*
 * Runs the storage-permission request for RecordingFileListFragment with PermissionsDispatcher's
 * PermissionUtils. requestStoragePermission calls back at once when access is held, hands a
 * RetryPermissionRequest to the fragment when a rationale is due, or asks the system with request
 * code 2; handlePermissionResult routes that result to the granted, denied or never-ask-again
 * callback.
 */
package com.miladex.storage;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecordingFileListPermissions {

    /**
     * Both permissions must be held for hasSelfPermissions to pass, and both are requested
     * together.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(RecordingFileListFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), STORAGE_PERMISSIONS)) {
            target.onStoragePermissionGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                target.onStoragePermissionRationale(new RetryPermissionRequest(target));
            } else {
                // Code 2 must match the case in handlePermissionResult; results with any other
                // code are ignored there.
                target.requestPermissions(STORAGE_PERMISSIONS, 2);
            }
        }
    }

    static void handlePermissionResult(RecordingFileListFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
        case 2:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onStoragePermissionGranted();
            } else {
                // After a denial, no rationale means the user chose not to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                    target.onStorageNeverAskAgain();
                    return;
                }
                target.onStorageDenied();
            }
            break;
        }
    }

    private static final class RetryPermissionRequest implements PermissionRequest {

        /**
         * Weakly held so a pending retry does not keep the fragment alive; once it is collected,
         * proceed does nothing.
         */
        private final WeakReference<RecordingFileListFragment> fragmentRef;

        private RetryPermissionRequest(RecordingFileListFragment target) {
            fragmentRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RecordingFileListFragment target = fragmentRef.get();
            if (target != null) {
                target.requestPermissions(STORAGE_PERMISSIONS, 2);
            }
        }

        @Override
        public void cancel() {
            // Cancelling needs no action.
        }
    }
}
