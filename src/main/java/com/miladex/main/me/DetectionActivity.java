/*
 * Lets the user turn motion and sound detection on and off, choose the front or back camera, and
 * tap a preview area to start or stop a live camera view. All camera work goes through the shared
 * LocalMonitor instance. The switches send their change to the monitor after a short delay. Live
 * view restarts the monitor inside the preview container. Stopping live view restarts the monitor
 * without a container, but only while some detection is still on. Switch states are read back from
 * the monitor on resume and on several bus events, so the screen follows changes made elsewhere.
 * liveViewActive decides which LocalMonitor setters a switch change calls.
 */
package com.miladex.main.me;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.camera.LocalMonitor;
import com.miladex.event.EmptyMarkerX;
import com.miladex.event.EventBusHelper;
import com.miladex.permission.PermissionHelper;
import com.miladex.remote.ControlContainer;
import com.miladex.remote.RemoteSettings;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.ViewUtils;
import com.miladex.view.ObservableFrameLayout;

public class DetectionActivity extends VFragmentActivity {
    @BindView(R.id.control_motion_detection)
    ControlContainer _motionDetection;
    @BindView(R.id.control_sound_detection)
    ControlContainer _soundDetection;
    @BindView(R.id.control_container)
    View _controlContainer;
    @BindView(R.id.tap_tv)
    TextView _tapTv;
    @BindView(R.id.front_rb)
    RadioButton _frontCb;
    @BindView(R.id.back_rb)
    RadioButton _backCb;
    @BindView(R.id.camera_container)
    ObservableFrameLayout _localContainer;
    @BindView(R.id.camera_iv)
    View _cameraIv;

    private VieApplication app;
    private MessageDialog notifyDialog;
    /**
     * Read once in init. A value of 1 hides the back-camera choice in updateCameraSelection.
     */
    private int cameraCount;
    private LocalMonitor cameraController = LocalMonitor.getInstance();
    /**
     * Posts the delayed detection changes and the click re-enable onto the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean pendingStart = false;
    private boolean liveViewActive = false;

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_detection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        // The subscriber is registered after init, so events only refresh views that are already
        // set up. onDestroy unregisters it before super.onDestroy.
        EventBusHelper.register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(eventSubscriber);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshSwitches();
        updateCameraSelection();
        // Live view always counts as off after a resume, because onPause stops it. The tap hint
        // and camera icon are reset to match.
        liveViewActive = false;
        _tapTv.setText(R.string.tap_start_live_view);
        ViewUtils.setVisible(_cameraIv, true);

        // The permission check runs on every resume. The dialog is built once and reused, and it
        // is shown only when not already showing, so repeated resumes never stack dialogs.
        if (!PermissionHelper.hasCameraRecordStoragePermission()) {
            if (notifyDialog == null) {
                notifyDialog = PermissionHelper.createPermissionDeniedDialog(this);
            }

            if (!notifyDialog.isShowing()) {
                notifyDialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        // A pending click re-enable is dropped here; updateCameraSelection in onResume makes the
        // container clickable again. A live view that is still running is stopped so the preview
        // does not stay attached while paused.
        handler.removeCallbacks(enableCameraClickRunnable);
        if (liveViewActive) {
            stopLiveView();
        }

        super.onPause();
    }

    @Override
    protected void init() {
        app = (VieApplication) getApplication();
        cameraCount = Camera.getNumberOfCameras();

        _motionDetection.setTitle(R.string.motion_detection);
        _motionDetection.setLeftDrawable(R.drawable.ic_motion_detection_config);
        _motionDetection.setSwitchClicked(switchCheckedListener);

        _soundDetection.setTitle(R.string.sound_detection);
        _soundDetection.setLeftDrawable(R.drawable.ic_sound_detection_config);
        _soundDetection.setSwitchClicked(switchCheckedListener);

        getSupportActionBar().setTitle(R.string.motion_sound_detection);

        // When isDtvXLarge() is true, a click on each whole row is forwarded to that row's
        // onRowClicked.
        if (DeviceConfig.isDtvXLarge()) {
            _motionDetection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _motionDetection.onRowClicked();
                }
            });
            _soundDetection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _soundDetection.onRowClicked();
                }
            });
        }

    }

    /**
     * One listener serves both switches and tells them apart by the switch's tag. The tag must be
     * the Integer id of its row. An unmatched id is ignored, while a null tag would throw when
     * unboxed.
     */
    CompoundButton.OnCheckedChangeListener switchCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int id = (int) compoundButton.getTag();
            switch (id) {
                case R.id.control_motion_detection:
                    setMotionDetection(b);
                    break;
                case R.id.control_sound_detection:
                    setSoundDetection(b);
                    break;
            }
        }
    };

    /**
     * Logs the change, then applies it after the anim_speed_fast delay. The check on
     * liveViewActive happens when the runnable runs, not when the switch is flipped. With live
     * view on, setMotionEnabled is called; otherwise setMotionMode is called.
     */
    void setMotionDetection(final boolean enabled) {
        Analytics.trackEventWithLocal("ENABLE_MD", enabled, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveViewActive) {
                    cameraController.setMotionEnabled(enabled);
                } else {
                    cameraController.setMotionMode(enabled);
                }
            }
        }, VApplication.getAppResources().getInteger(R.integer.anim_speed_fast));
    }

    /**
     * Works like setMotionDetection: with live view on it calls setSoundEnabled, otherwise
     * setSoundMode.
     */
    void setSoundDetection(final boolean enabled) {
        Analytics.trackEventWithLocal("ENABLE_SD", enabled, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveViewActive) {
                    cameraController.setSoundEnabled(enabled);
                } else {
                    cameraController.setSoundMode(enabled);
                }
            }
        }, VApplication.getAppResources().getInteger(R.integer.anim_speed_fast));
    }

    /**
     * Each of these four event types re-reads both switches from the monitor.
     */
    EventBusHelper.Subscriber eventSubscriber = new EventBusHelper.Subscriber() {
        public void onEventMainThread(RemoteSettings.RemoteCommandEvent event) {
            refreshSwitches();
        }

        public void onEventMainThread(LocalMonitor.MonitorStartedEvent event) {
            refreshSwitches();
        }

        public void onEventMainThread(LocalMonitor.MonitorStoppedEvent event) {
            refreshSwitches();
        }

        public void onEventMainThread(EmptyMarkerX event) {
            refreshSwitches();
        }
    };

    /**
     * Ends the one-second tap lockout set in onCameraClicked.
     */
    Runnable enableCameraClickRunnable = new Runnable() {
        @Override
        public void run() {
            _localContainer.setClickable(true);
        }
    };

    @OnClick(R.id.camera_container)
    void onCameraClicked() {
        // The flag is flipped first, so the branch below acts on the new state. The container then
        // ignores taps for 1000 ms, so rapid taps cannot start and stop the monitor back to back.
        liveViewActive = !liveViewActive;
        _localContainer.setClickable(false);
        handler.postDelayed(enableCameraClickRunnable, 1000);

        if (liveViewActive) {
            startLiveView(_localContainer);
            _tapTv.setText(R.string.tap_stop_live_view);
            ViewUtils.setVisible(_cameraIv, false);
        } else {
            stopLiveView();
            _tapTv.setText(R.string.tap_start_live_view);
            ViewUtils.setVisible(_cameraIv, true);
        }
    }

    /**
     * After the preview ends, restartPreview(null) restarts the monitor without a view, and only
     * if detection is still on. Otherwise the monitor stays stopped.
     */
    void stopLiveView() {
        cameraController.setSuspended(false);
        restartPreview(null);
    }

    @OnClick({R.id.front_rb, R.id.back_rb})
    void onRadioButtonClicked(View view) {
        // dirty becomes true only when the stored camera preference actually changes, so tapping
        // the camera that is already selected does nothing.
        boolean dirty = false;

        // Check which radio button was clicked
        boolean isBack = AppPrefs.isDefaultBackCam();
        switch (view.getId()) {
            case R.id.front_rb:
                if (isBack) {
                    AppPrefs.setDefaultBackCam(false);
                    dirty = true;
                }
                break;
            case R.id.back_rb:
                if (!isBack) {
                    AppPrefs.setDefaultBackCam(true);
                    dirty = true;
                }
                break;
        }

        // The monitor restarts only if it is in use. With live view on, it restarts into
        // _localContainer. With only detection on, it restarts with a null container. With neither
        // on, nothing restarts.
        if(dirty && (cameraController.isAnyDetectionEnabled() || liveViewActive)) {
            startLiveView(liveViewActive ? _localContainer : null);
        }
    }

    void refreshSwitches() {
        _motionDetection.setSwitchChecked(cameraController.isMotionEnabled());
        _soundDetection.setSwitchChecked(cameraController.isSoundEnabled());
    }

    void updateCameraSelection() {
        // With one camera, the back option is hidden and front is checked. AppPrefs is not written
        // in this case.
        if (cameraCount == 1) {
            ViewUtils.setVisible(_backCb, false);
            _frontCb.setChecked(true);
        } else {
            if (AppPrefs.isDefaultBackCam()) {
                _backCb.setChecked(true);
            } else {
                _frontCb.setChecked(true);
            }
        }
        // Also clears any tap lockout left behind when onPause removed the re-enable runnable.
        _localContainer.setClickable(true);
    }

    /**
     * The container may be null, as when the camera changes without live view. The monitor is
     * always stopped before it starts.
     */
    void startLiveView(ObservableFrameLayout localContainer) {
        cameraController.stopMonitor();
        cameraController.startMonitor(localContainer);
    }

    /**
     * Stops the monitor, then starts it again with the given container, but only if motion or
     * sound detection is on.
     */
    private void restartPreview(ObservableFrameLayout localContainer) {
        cameraController.stopMonitor();

        if (cameraController.isAnyDetectionEnabled()) {
            cameraController.startMonitor(localContainer);
        }
    }
}
