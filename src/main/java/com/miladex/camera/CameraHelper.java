/*
 * Static helpers that check the device's camera features and change a Camera's flash and exposure
 * settings. setFlash is setTorch with the preview left alone. setTorch saves the flash mode in use
 * before the torch goes on into one static field and restores it when the torch goes off. That
 * field is shared by every camera passed in.
 */
package com.miladex.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.miladex.base.VApplication;
import com.miladex.util.Logger2;

/**
 * Camera feature, flash and exposure helpers
 */
public class CameraHelper {
  private static boolean torchOn = false;
  /**
   * Starts as auto, so turning the torch off without an earlier on sets the flash mode to auto.
   */
  private static String savedFlashMode = Camera.Parameters.FLASH_MODE_AUTO;

  public static boolean hasCamera(Context context) {
    // Check for a back or front camera
    PackageManager manager = context.getPackageManager();
    return manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        || manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
  }

  public static boolean setFlash(Camera camera, boolean on) {
    // Try to simply open/close torch (flash light)
    return setTorch(camera, on, true);
  }

  public static boolean setTorch(Camera camera, boolean on, boolean keepPreview) {
    // Returns false and changes nothing when the device reports no flash or no camera is given.
    if (!hasFlash() || camera == null)
      return false;

    Camera.Parameters params = camera.getParameters();
    if (on) {
      // Saved only when the torch is not already on, so the mode before the torch is kept.
      if (!Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode()))
        savedFlashMode = params.getFlashMode();
      params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
      camera.setParameters(params);
      // With keepPreview false, turning on starts the preview. Turning off stops the preview and
      // releases the camera, so the caller cannot use that camera afterwards.
      if (!keepPreview) {
        camera.startPreview();
      }
    } else {
      // getFlashMode can return null on cameras without flash modes; a null saved mode leaves the
      // current mode as it is.
      if (savedFlashMode != null)
        params.setFlashMode(savedFlashMode);
      camera.setParameters(params);
      if (!keepPreview) {
        camera.stopPreview();
        camera.release();
      }
    }

    return true;
  }

  public static boolean hasFlash() {
    // Read from the package manager on every call, and the info line is logged each time flash is
    // missing.
    final boolean hasFlash = VApplication.getInstance().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    if (!hasFlash) {
      Logger2.logInfo("Flash is not supported on this device, ignore setting");
    }
    return hasFlash;
  }

  public static boolean setExposure(Camera camera, boolean on, int exposureValue) {
    if (camera == null)
      return false;
    Camera.Parameters params = camera.getParameters();
    Logger2.logInfo("Current Exposure %d, max %d, min %d", params.getExposureCompensation(),
        params.getMaxExposureCompensation(), params.getMinExposureCompensation());
    if (on) {
      // exposureValue / 10 scaled onto the maximum exposure compensation
      int val =
          (int) (((float) exposureValue / 10) * params.getMaxExposureCompensation());
      params.setExposureCompensation(val);
    } else {
      // Turning it off sets compensation to 0, the neutral exposure.
      params.setExposureCompensation(0);
    }
    camera.setParameters(params);
    return true;
  }

}
