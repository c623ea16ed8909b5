/*
 * Runs the runtime permission flow for three MeFragment features: motion and sound detection,
 * place alerts, and location history. Each request method first checks held permissions. It then
 * calls the fragment's success handler, hands it a PermissionRequest for the rationale step, or
 * asks the system with that feature's request code. handlePermissionResult maps the code back to
 * the feature and chooses the granted, denied or never-ask-again handler. The codes 5, 6 and 7
 * must match across the request methods, the request objects and that switch.
 */
package com.miladex.main.me;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MePermissions {
  /**
   * All four must be granted before the detection screen opens.
   */
  private static final String[] DETECTION_PERMISSIONS = {"android.permission.CAMERA",
      "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.WRITE_EXTERNAL_STORAGE"};
  /**
   * History needs fine location plus storage; place alerts need only fine location.
   */
  private static final String[] HISTORY_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
      "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
  private static final String[] PLACE_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Example: camera is held but audio is not, and the system wants a rationale. The fragment then
   * gets a DetectionPermissionRequest whose proceed() asks for all four again with code 5.
   */
  static void requestDetectionPermission(MeFragment window) {
    if (PermissionUtils.hasSelfPermissions(window.getActivity(), DETECTION_PERMISSIONS)) {
      window.openDetectionActivity();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(window, DETECTION_PERMISSIONS)) {
      window.showDetectionRationale(new DetectionPermissionRequest(window));
    } else {
      window.requestPermissions(DETECTION_PERMISSIONS, 5);
    }
  }

  static void requestPlacePermission(MeFragment window) {
    if (PermissionUtils.hasSelfPermissions(window.getActivity(), PLACE_PERMISSIONS)) {
      window.onPlacePermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(window, PLACE_PERMISSIONS)) {
      window.showPlaceRationale(new PlacePermissionRequest(window));
    } else {
      window.requestPermissions(PLACE_PERMISSIONS, 7);
    }
  }

  static void requestHistoryPermission(MeFragment window) {
    if (PermissionUtils.hasSelfPermissions(window.getActivity(), HISTORY_PERMISSIONS)) {
      window.onHistoryPermissionGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(window, HISTORY_PERMISSIONS)) {
      window.showHistoryRationale(new HistoryPermissionRequest(window));
    } else {
      window.requestPermissions(HISTORY_PERMISSIONS, 6);
    }
  }

  /**
   * Codes outside 5, 6 and 7 fall to default and do nothing.
   */
  static void handlePermissionResult(MeFragment window, int requestCode, int[] grantResult) {
    switch (requestCode) {
      case 5:
        // The result counts as granted only when every entry in grantResult is granted.
        if (PermissionUtils.verifyPermissions(grantResult)) {
          window.openDetectionActivity();
          break;
        }
        // After a refusal, no rationale means further prompts are blocked, so the never-ask-again
        // handler runs. Otherwise the refusal is treated as an ordinary denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(window, DETECTION_PERMISSIONS)) {
          window.handleDetectionNeverAskAgain();
          break;
        }
        window.handleDetectionDenied();
        break;
      case 6:
        if (PermissionUtils.verifyPermissions(grantResult)) {
          window.onHistoryPermissionGranted();
          break;
        }
        if (!PermissionUtils.shouldShowRequestPermissionRationale(window, HISTORY_PERMISSIONS)) {
          window.handleHistoryNeverAskAgain();
          break;
        }
        window.handleHistoryDenied();
        break;
      case 7:
        if (PermissionUtils.verifyPermissions(grantResult)) {
          window.onPlacePermissionGranted();
          break;
        }
        if (!PermissionUtils.shouldShowRequestPermissionRationale(window, PLACE_PERMISSIONS)) {
          window.handlePlaceNeverAskAgain();
          break;
        }
        window.handlePlaceDenied();
        break;
      default:
        break;
    }
  }

  /**
   * Holds the fragment weakly because the request may outlive it; if it has been collected, proceed()
   * does nothing.
   */
  private static final class HistoryPermissionRequest implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private HistoryPermissionRequest(MeFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment != null) {
        fragment.requestPermissions(MePermissions.HISTORY_PERMISSIONS, 6);
      }
    }
  }

  /**
   * Same weak-reference pattern as HistoryPermissionRequest, for the place permission and code 7.
   */
  private static final class PlacePermissionRequest implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private PlacePermissionRequest(MeFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment != null) {
        fragment.requestPermissions(MePermissions.PLACE_PERMISSIONS, 7);
      }
    }
  }

  /**
   * Same pattern for the detection set and code 5.
   */
  private static final class DetectionPermissionRequest implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private DetectionPermissionRequest(MeFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment != null) {
        fragment.requestPermissions(MePermissions.DETECTION_PERMISSIONS, 5);
      }
    }
  }
}
