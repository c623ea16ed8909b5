package com.miladex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.AppSettings;
import com.miladex.ui.CheckableImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.videoengine.VideoCaptureAndroid;
import org.webrtc.videoengine.VideoEngine;

/** The local camera preview with its detection controls. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private CameraTestSupport.AlarmRecorder alarms;

    @Before
    public void setUp() throws Exception {
        CameraTestSupport.freshUi();
        CameraTestSupport.grantDevicePermissions();
        CameraTestSupport.addCameras(2);
        alarms = new CameraTestSupport.AlarmRecorder();
    }

    @After
    public void tearDown() {
        CameraTestSupport.closeAll();
        alarms.stop();
    }

    private static boolean showsPreview(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CameraPreview) {
                return true;
            }
        }
        return false;
    }

    private static void motion(Camera camera) {
        shadowOf(camera).invokePreviewCallback(LocalMonitorTest.frame(camera, 10));
        shadowOf(camera).invokePreviewCallback(LocalMonitorTest.frame(camera, 200));
    }

    @Test
    public void theDetectionTipIsReadableOnTheBlackPreview() {
        PreviewActivity a = CameraTestSupport.open(PreviewActivity.class).get();
        TextView tip = (TextView) a.findViewById(R.id.float_tv);

        assertEquals(View.VISIBLE, a.findViewById(R.id.float_container).getVisibility());
        assertEquals(a.getString(R.string.motion_sound_detection), tip.getText().toString());
        // On a bubble of its triangle's white, in a dark colour.
        assertEquals(AppSettings.textWhiteColor, ((ColorDrawable) tip.getBackground()).getColor());
        assertTrue(Color.luminance(tip.getCurrentTextColor()) < 0.3f);
    }

    @Test
    public void showsOwnCameraAndRaisesNoAlarmWhileWatched() throws Exception {
        LocalMonitor.getInstance().setMotionMode(true);
        PreviewActivity a = CameraTestSupport.open(PreviewActivity.class).get();

        assertTrue(showsPreview(a.findViewById(R.id.camera_container)));
        motion(CameraTestSupport.monitorCamera());

        assertEquals(Collections.emptyList(), alarms.types);
    }

    @Test
    public void leavingWithDetectionOnGoesOnInTheBackground() throws Exception {
        LocalMonitor.getInstance().setMotionMode(true);
        ActivityController<PreviewActivity> c = CameraTestSupport.open(PreviewActivity.class);

        c.pause();

        assertFalse(showsPreview(c.get().findViewById(R.id.camera_container)));
        motion(CameraTestSupport.monitorCamera());
        assertEquals(Arrays.asList(LocalMonitor.ALARM_MOTION), alarms.types);
    }

    @Test
    public void leavingWithDetectionOffLetsTheCameraGo() throws Exception {
        ActivityController<PreviewActivity> c = CameraTestSupport.open(PreviewActivity.class);
        assertNotNull(CameraTestSupport.monitorCamera());

        c.pause();

        assertNull(CameraTestSupport.monitorCamera());
    }

    @Test
    public void motionAndSoundButtonsSwitchDetectionAndFollowIt() {
        PreviewActivity a = CameraTestSupport.open(PreviewActivity.class).get();
        CheckableImageView motion = a.findViewById(R.id.motion_detection);
        CheckableImageView sound = a.findViewById(R.id.sound_detection);

        CameraTestSupport.tap(motion);

        assertTrue(LocalMonitor.isMotionEnabled());
        assertTrue(motion.isChecked());
        assertFalse(AppPrefs.isShowMdsdTip());

        CameraTestSupport.tap(motion);
        CameraTestSupport.tap(sound);

        assertFalse(LocalMonitor.isMotionEnabled());
        assertFalse(motion.isChecked());
        assertTrue(LocalMonitor.isSoundEnabled());
        assertTrue(sound.isChecked());
    }

    @Test
    public void switchCameraTurnsToTheOtherOneOnlyWhereThereAreTwo() throws Exception {
        CameraTestSupport.addCameras(1);
        ActivityController<PreviewActivity> one = CameraTestSupport.open(PreviewActivity.class);
        CameraTestSupport.tap(one.get().findViewById(R.id.switch_camera));
        assertFalse(AppPrefs.isDefaultBackCam());
        one.pause().stop().destroy();
        // the bus keeps the tap and would hand it to the next preview screen as it registers
        CameraTestSupport.freshUi();

        CameraTestSupport.addCameras(2);
        PreviewActivity two = CameraTestSupport.open(PreviewActivity.class).get();
        assertEquals(CameraTestSupport.FRONT, ShadowCamera.getLastOpenedCameraId());
        CameraTestSupport.tap(two.findViewById(R.id.switch_camera));

        assertEquals(CameraTestSupport.BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(showsPreview(two.findViewById(R.id.camera_container)));
    }

    @Test
    public void tipShowsForThreeSecondsUntilDetectionIsTouched() {
        PreviewActivity a = CameraTestSupport.open(PreviewActivity.class).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.float_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.float_container).getVisibility());

        AppPrefs.setShowMdsdTip(false);
        PreviewActivity b = CameraTestSupport.open(PreviewActivity.class).get();
        assertEquals(View.GONE, b.findViewById(R.id.float_container).getVisibility());
    }

    @Test
    public void lostCameraClosesThePreview() throws Exception {
        PreviewActivity a = CameraTestSupport.open(PreviewActivity.class).get();
        Camera camera = CameraTestSupport.monitorCamera();

        // the camera service reports that another user took the camera
        Field f = Camera.class.getDeclaredField("mErrorCallback");
        f.setAccessible(true);
        ((Camera.ErrorCallback) f.get(camera)).onError(Camera.CAMERA_ERROR_EVICTED, camera);

        assertTrue(a.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void flashAndNightVisionReachTheEngineAndBackTurnsNightVisionOff() throws Exception {
        PreviewActivity a = CameraTestSupport.open(PreviewActivity.class).get();
        int mark = VideoEngine.get().getSent().size();

        CameraTestSupport.tap(a.findViewById(R.id.toggle_flash));
        Field flash = VideoCaptureAndroid.class.getDeclaredField("flashOn");
        flash.setAccessible(true);
        assertEquals(Boolean.TRUE, flash.get(null));

        CameraTestSupport.tap(a.findViewById(R.id.toggle_nightvision));
        SeekBar level = a.findViewById(R.id.nightvision_sb);
        assertEquals(View.VISIBLE, level.getVisibility());
        level.setProgress(4);
        a.onBackPressed();

        assertEquals(Arrays.asList("enablefixllp 1", "enablefixllp 5", "enablefixllp 0"),
                VideoEngine.get().getSent().subList(mark, VideoEngine.get().getSent().size()));
        assertTrue(a.isFinishing());
    }
}
