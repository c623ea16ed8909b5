/*
 * Runs the runtime permission flow for MainActivity's camera scanner and its storage-based
 * feedback screen. Each request method first checks the grant. If a rationale should be shown, it
 * hands MainActivity a request object whose proceed() asks again. Otherwise it asks the system
 * directly, using request code 3 for storage and 4 for camera. The activity must forward its
 * permission results to onRequestPermissionsResult, which uses those same codes to route to the
 * open, denied or never-ask-again handlers. The rationale objects hold the activity only weakly,
 * so a collected activity makes proceed() do nothing.
 */
package com.miladex.main;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
    /**
     * hasSelfPermissions and verifyPermissions are given both entries, so read and write storage
     * are checked together.
     */
    private static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};

    static void requestCamera(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
            target.startScanner();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(
                    target, cameraPermissions)) {
                target.proceedScan(new CameraRationaleRequest(target));
            } else {
                // Code 4 must match the camera case in onRequestPermissionsResult, or the result
                // is dropped by the default branch.
                ActivityCompat.requestPermissions(target, cameraPermissions, 4);
            }
        }
    }

    static void requestStorage(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.openFeedback();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(
                    target, storagePermissions)) {
                target.proceedContactUs(new StorageRationaleRequest(target));
            } else {
                // Code 3 must match the storage case below.
                ActivityCompat.requestPermissions(target, storagePermissions, 3);
            }
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case 3:
                // verifyPermissions is given every grant result, so partial grants fall to the
                // denial branches.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openFeedback();
                } else {
                    // After a denial, no rationale flag is read as "never ask again" and sent to
                    // the never-ask handler. With the flag, it is a plain denial that may be
                    // retried.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(
                            target, storagePermissions)) {
                        target.handleContactUsNeverAskAgain();
                    } else {
                        target.handleContactUsDenied();
                    }
                }
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanner();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(
                            target, cameraPermissions)) {
                        target.handleScanNeverAskAgain();
                    } else {
                        target.handleScanDenied();
                    }
                }
                break;
            default:
                // Any other request code is ignored here.
                break;
        }
    }

    /**
     * Handed to MainActivity so it can show its rationale UI and then call proceed() to re-issue
     * the storage request with code 3.
     */
    private static final class StorageRationaleRequest implements permissions.dispatcher.PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private StorageRationaleRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = this.weakTarget.get();
            // If the activity was garbage-collected while the rationale was shown, no request is
            // made.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, storagePermissions, 3);
        }
    }

    /**
     * Same pattern as the storage request, re-requesting the camera with code 4.
     */
    private static final class CameraRationaleRequest implements permissions.dispatcher.PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private CameraRationaleRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, cameraPermissions, 4);
        }
    }
}
