package com.miladex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;
import com.miladex.base.AppPrefs;
import com.miladex.main.me.DetectionActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's detection settings screen. */
@RunWith(RobolectricTestRunner.class)
public class DetectionActivityTest {

    @Before
    public void setUp() throws Exception {
        CameraTestSupport.freshUi();
        CameraTestSupport.grantDevicePermissions();
        CameraTestSupport.addCameras(2);
    }

    @After
    public void tearDown() {
        CameraTestSupport.closeAll();
    }

    private static SwitchButton switchOf(DetectionActivity a, int rowId) {
        return (SwitchButton) a.findViewById(rowId).findViewById(R.id.toggle);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static CameraPreview previewIn(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CameraPreview) {
                return (CameraPreview) container.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void motionSwitchStartsDetectionOnTheFrontCameraAndIsKept() throws Exception {
        DetectionActivity a = CameraTestSupport.open(DetectionActivity.class).get();

        switchOf(a, R.id.control_motion_detection).performClick();
        idle(300);

        assertTrue(LocalMonitor.isMotionEnabled());
        assertNotNull(CameraTestSupport.monitorCamera());
        assertEquals(CameraTestSupport.FRONT, ShadowCamera.getLastOpenedCameraId());

        DetectionActivity again = CameraTestSupport.open(DetectionActivity.class).get();
        assertTrue(switchOf(again, R.id.control_motion_detection).isChecked());
        assertFalse(switchOf(again, R.id.control_sound_detection).isChecked());
    }

    @Test
    public void switchingDetectionOffStopsTheBackgroundMonitor() throws Exception {
        LocalMonitor.getInstance().setSoundMode(true);
        DetectionActivity a = CameraTestSupport.open(DetectionActivity.class).get();
        assertTrue(switchOf(a, R.id.control_sound_detection).isChecked());

        switchOf(a, R.id.control_sound_detection).performClick();
        idle(300);

        assertFalse(LocalMonitor.isSoundEnabled());
        assertFalse(LocalMonitor.getInstance().isAnyDetectionEnabled());
        assertNull(CameraTestSupport.monitorCamera());
    }

    @Test
    public void tapShowsTheLivePreviewAndASecondTapRemovesIt() throws Exception {
        ActivityController<DetectionActivity> c = CameraTestSupport.open(DetectionActivity.class);
        DetectionActivity a = c.get();
        ViewGroup container = a.findViewById(R.id.camera_container);
        TextView tap = a.findViewById(R.id.tap_tv);

        CameraTestSupport.tap(container);

        assertNotNull(previewIn(container));
        assertEquals(a.getString(R.string.tap_stop_live_view), tap.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.camera_iv).getVisibility());
        assertFalse(container.isClickable());

        idle(1000);
        CameraTestSupport.tap(container);

        assertNull(previewIn(container));
        // nothing to detect: the camera is let go
        assertNull(CameraTestSupport.monitorCamera());
        assertEquals(a.getString(R.string.tap_start_live_view), tap.getText().toString());

        idle(1000);
        CameraTestSupport.tap(container);
        c.pause().resume();
        assertNull(previewIn(container));
        assertEquals(a.getString(R.string.tap_start_live_view), tap.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_iv).getVisibility());
    }

    @Test
    public void backCameraChoiceIsSavedAndMovesRunningDetectionToIt() {
        LocalMonitor.getInstance().setMotionMode(true);
        DetectionActivity a = CameraTestSupport.open(DetectionActivity.class).get();
        assertEquals(CameraTestSupport.FRONT, ShadowCamera.getLastOpenedCameraId());

        CameraTestSupport.tap(a.findViewById(R.id.back_rb));

        assertTrue(AppPrefs.isDefaultBackCam());
        assertEquals(CameraTestSupport.BACK, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void oneCameraOffersOnlyTheFrontChoice() {
        CameraTestSupport.addCameras(1);
        AppPrefs.setDefaultBackCam(true);
        DetectionActivity a = CameraTestSupport.open(DetectionActivity.class).get();

        assertEquals(View.GONE, a.findViewById(R.id.back_rb).getVisibility());
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.front_rb)).isChecked());
    }

    @Test
    public void missingPermissionShowsTheDeniedDialogWhoseOkLeaves() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        DetectionActivity a = CameraTestSupport.open(DetectionActivity.class).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(a.isFinishing());

        dialog.findViewById(R.id.positive_bt).performClick();

        assertTrue(a.isFinishing());
    }
}
