/*
 * Shows the device's own camera preview with a bottom bar of toggles, and applies them to the
 * flashlight, night vision and LocalMonitor's motion and sound detection. Bar clicks reach
 * eventSubscriber as main-thread EventBus events; the subscriber is registered in init and
 * unregistered in onDestroy. onResume and onPause flip LocalMonitor's suspended flag, and
 * updateOverlay stops the monitor and starts it again. The layoutEnabled flag, cleared before
 * every finish, keeps that restart from happening on the way out. A back press or a
 * MonitorRefreshEvent finishes the activity, and a back press also turns night vision off.
 */
package com.miladex.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.AppSettings;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.NickHelper;
import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.call.view.BottomBarEvents;
import com.miladex.call.view.PreviewBottomBar;
import com.miladex.event.DetectionStateEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.main.devices.Device;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;
import com.miladex.view.ObservableFrameLayout;
import com.miladex.view.TriangleView;

import org.webrtc.videoengine.VideoCaptureAndroid;

/**
 * Local preview activity with flash, night vision, motion and sound detection toggles
 */
public class PreviewActivity extends VFragmentActivity {

  @BindView(R.id.timer_tv)
  TextView _lmTimerTv;

  @BindView(R.id.float_tv)
  TextView _floatTv;

  @BindView(R.id.float_container)
  View _floatContainer;

  @BindView(R.id.triangle)
  TriangleView _triangle;

  @BindView(R.id.camera_container)
  ObservableFrameLayout _localContainer;

  @BindView(R.id.bottom_bar)
  PreviewBottomBar _bottomBar;

  /**
   * The shared LocalMonitor singleton; detection state toggled here is read back by the bottom bar
   * from the same object.
   */
  private LocalMonitor cameraController;

  private int cameraCount;

  private int pendingState = 0;

  /**
   * True while the monitor may be restarted by updateOverlay; pauseLayoutUpdates clears it before
   * finish.
   */
  private boolean layoutEnabled = true;

  private VieApplication app;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_preview;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
    setupActionBar();
    app = (VieApplication) getApplication();
  }

  @Override
  protected void onSetOrientation() {
    // On DTV or family builds the base orientation handling is skipped.
    if (!DeviceConfig.isDtvOrFamily())
      super.onSetOrientation();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // set system UI to immersive mode
    ViewUtils.setImmersiveMode(getWindow().getDecorView());
  }

  @Override
  protected void onStop() {
    // toast to show that detection is still on
    if (LocalMonitor.isMotionEnabled() || LocalMonitor.isSoundEnabled())
      VApplication.showToast(R.string.detection_still_on, 0);
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The monitor is suspended while this screen is in front and unsuspended again in onPause.
    cameraController.setSuspended(true);
    VideoCaptureAndroid.setLocalPreview(null);
    Analytics.trackEventWithSelf("CALL", "true");
    // updateOverlay uses only the container; the monitor is restarted into this screen's camera
    // container.
    updateOverlay(_lmTimerTv, _localContainer);
  }

  @Override
  protected void onDestroy() {
    EventBusHelper.unregister(eventSubscriber);
    super.onDestroy();
  }

  /**
   * Turn off night vision and leave the preview when back button is pressed
   */
  @Override
  public void onBackPressed() {
    // Cleared before finish so the following onPause stops the monitor without starting it again.
    pauseLayoutUpdates();
    app.setNightVision(false);
    finish();
  }

  @Override
  protected void onPause() {
    cameraController.setSuspended(false);
    // On a normal pause layoutEnabled is still true, so the monitor is restarted with a null
    // container. After a back press or refresh it is only stopped.
    updateOverlay(null, null);
    Analytics.trackSimpleEvent("CALL");
    super.onPause();
  }

  private void updateOverlay(TextView timerView, ObservableFrameLayout container) {
    // The stop always comes first, so a start never happens while a monitor is already running.
    cameraController.stopMonitor();
    if (layoutEnabled)
      cameraController.startMonitor(container);
  }

  private void pauseLayoutUpdates() {
    layoutEnabled = false;
  }

  @Override
  protected void init() {
    cameraController = LocalMonitor.getInstance();
    cameraCount = Camera.getNumberOfCameras();
    // Enabled again on each init, because only pauseLayoutUpdates turns it off.
    layoutEnabled = true;

    // FLOAT TIP - Motion Sound Detection
    if (AppPrefs.isShowMdsdTip()) {
      _floatTv.setText(R.string.motion_sound_detection);
      _triangle.setColor(AppSettings.textWhiteColor);
      _floatContainer.postDelayed(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisible(_floatContainer, false);
        }
      }, 3000);
    } else
      ViewUtils.setVisible(_floatContainer, false);
    // Register eventbus
    EventBusHelper.register(eventSubscriber);
  }

  private void setupActionBar() {
    Device self = DeviceManager.getInstance().getSelfDevice();
    // The title is the nickname for the own device's jid, and the toolbar's user line shows the
    // device name.
    getSupportActionBar().setTitle(NickHelper.getNickForJid(self.jid));
    _toolbarUser.setVisibility(View.VISIBLE);
    _toolbarUser.setText(self.name);
  }

  /**
   * Switch motion detection mode
   */
  private void setMotionDetection(boolean enabled) {
    cameraController.setMotionEnabled(enabled);
  }

  /**
   * Switch sound detection mode
   */
  private void setSoundDetection(boolean enabled) {
    cameraController.setSoundEnabled(enabled);
  }

  EventBusHelper.Subscriber eventSubscriber = new EventBusHelper.Subscriber() {

    // Ignored on devices with a single camera.
    public void onEventMainThread(BottomBarEvents.SwitchCameraEvent event) {
      if (DeviceConfig.hasMultipleCameras()) {
        cameraController.switchCamera();
      }
    }

    // finish self on monitor refresh
    public void onEventMainThread(LocalMonitor.MonitorRefreshEvent event) {
      // Layout updates are stopped first so the pause caused by finish does not restart the
      // monitor.
      pauseLayoutUpdates();
      finish();
    }

    /**
     * Handle clicking actions on bottom bar
     */
    public void onEventMainThread(BottomBarEvents.ToggleEvent event) {
      Logger2.logInfo("ToggleEvent:%s %b", event.type, event.enabled);
      // Only FLASH, NIGHT_VISION, MOTION_DETECTION and SOUND_DETECTION have an effect here; every
      // other type is logged and dropped.
      switch (event.type) {
        case VIDEO: // nothing
          break;
        case FLASH:
          // The flashlight goes through VideoCaptureAndroid rather than CameraHelper.
          VideoCaptureAndroid.SetFlashlight(event.enabled);
          break;
        case AUDIO: // nothing
          break;
        case NIGHT_VISION:
          // Night vision is application-wide state, which is why onBackPressed has to turn it off
          // explicitly.
          app.setNightVision(event.enabled);
          break;
        case MOTION_DETECTION:
          setMotionDetection(event.enabled);
          break;
        case SOUND_DETECTION:
          setSoundDetection(event.enabled);
          break;
        default:
          break;
      }
    }

    public void onEventMainThread(DetectionStateEvent event) {
      // The bar reads LocalMonitor again, which brings the motion and sound toggles in line after
      // setMotionDetection or setSoundDetection.
      _bottomBar.syncDetectionState();
    }
  };
}
