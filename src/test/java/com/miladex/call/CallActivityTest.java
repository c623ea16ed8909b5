package com.miladex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.call.view.BottomBarEvents;
import com.miladex.call2.CallCallbackManager;
import com.miladex.camera.CameraTestSupport;
import com.miladex.camera.LocalMonitor;
import com.miladex.event.EventBusHelper;
import com.miladex.main.devices.Device;
import com.miladex.recording.RecordingStorage;
import com.miladex.util.Navigator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.webrtc.videoengine.VideoCaptureAndroid;
import org.webrtc.videoengine.VideoEngine;

/** Live video and dual video with a device: each control reaches its action on the engine. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    static final String JID = "owner/Tablet";

    private int mark;

    @Before
    public void setUp() throws Exception {
        CameraTestSupport.freshUi();
        CameraTestSupport.grantDevicePermissions();
        CameraTestSupport.addCameras(2);
        // as the app does when it starts
        CallCallbackManager.getInstance().start();
        mark = VideoEngine.get().getSent().size();
    }

    @After
    public void tearDown() {
        CameraTestSupport.closeAll();
    }

    static Device device() {
        Device device = new Device();
        device.jid = JID;
        device.model = "Tablet";
        device.name = "owner";
        return device;
    }

    /** What the engine was told since the test began. */
    List<String> sent() {
        List<String> all = VideoEngine.get().getSent();
        return all.subList(mark, all.size());
    }

    static String toDevice(String cmd, String args) {
        return "send " + JID + " cmd=" + cmd + "\targs=" + args + "\n";
    }

    /** The screen as a route of Navigator opens it from a device-list screen. */
    static ActivityController<CallActivity> open(boolean dual) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (dual) {
            Navigator.openDualVideoStart(host, device(), true);
        } else {
            Navigator.openDevice(host, device());
        }
        Intent started = shadowOf(host).getNextStartedActivity();
        return CameraTestSupport.open(CallActivity.class, started);
    }

    private static Object captureField(String name) throws Exception {
        Field f = VideoCaptureAndroid.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveVideoOfADeviceStartsTheCallWithItsBars() {
        CallActivity a = open(false).get();

        assertEquals("call_start " + JID + " dual=0", sent().get(0));
        assertEquals("owner", ((TextView) a.findViewById(R.id.username_tv)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.call_bottom_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dual_video_bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.call_left_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.local_video_container).getVisibility());
    }

    @Test
    public void liveBottomBarButtonsReachTheEngine() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CallActivity a = open(false).get();
        View bar = a.findViewById(R.id.call_bottom_bar);

        CameraTestSupport.tap(bar.findViewById(R.id.switch_camera));
        CameraTestSupport.tap(bar.findViewById(R.id.recording));
        assertTrue(sent().get(sent().size() - 1).startsWith("record_start "));
        CameraTestSupport.tap(bar.findViewById(R.id.recording));
        assertTrue(sent().get(sent().size() - 1).startsWith("record_stop "));
        CameraTestSupport.tap(bar.findViewById(R.id.menu));
        assertEquals(View.GONE, a.findViewById(R.id.call_top_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.call_left_bar).getVisibility());
        CameraTestSupport.tap(bar.findViewById(R.id.menu));
        assertEquals(View.VISIBLE, a.findViewById(R.id.call_left_bar).getVisibility());

        assertEquals(toDevice("switchcamera", ""), sent().get(1));
        CameraTestSupport.tap(bar.findViewById(R.id.hangup_bt));
        assertTrue(sent().contains(toDevice("userhangup", "")));
        assertEquals("call_hangup " + JID, sent().get(sent().size() - 1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCallRecordingIsNamedAfterTheUserAndDeviceWithItsLengthInSeconds() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPrefs.setLastUsername("bob");
        View bar = open(false).get().findViewById(R.id.call_bottom_bar);

        CameraTestSupport.tap(bar.findViewById(R.id.recording));
        String path = sent().get(sent().size() - 1).substring("record_start ".length());
        assertEquals(RecordingStorage.getStoreDirPath() + "/bob_Tablet", path);
        assertTrue(new File(path).createNewFile());   // as the engine writes the call
        Thread.sleep(1000);
        CameraTestSupport.tap(bar.findViewById(R.id.recording));
        String[] names = new File(path).getParentFile().list((dir, name) -> name.startsWith("bob_Tablet_"));
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].matches("bob_Tablet_[0-9-]+_[1-9]\\.mp4"));
    }

    @Test
    public void talkButtonSendsTheMicrophoneOnlyWhileHeld() {
        CallActivity a = open(false).get();
        View speak = a.findViewById(R.id.call_bottom_bar).findViewById(R.id.speaking);

        touch(speak, MotionEvent.ACTION_DOWN);
        assertEquals("talk 1", sent().get(sent().size() - 1));
        touch(speak, MotionEvent.ACTION_UP);
        assertEquals("talk 0", sent().get(sent().size() - 1));
        touch(speak, MotionEvent.ACTION_DOWN);
        touch(speak, MotionEvent.ACTION_CANCEL);
        assertEquals("talk 0", sent().get(sent().size() - 1));
    }

    @Test
    public void leftBarControlsTheOtherDevicesCamera() {
        CallActivity a = open(false).get();
        View left = a.findViewById(R.id.call_left_bar);

        CameraTestSupport.tap(left.findViewById(R.id.toggle_flash));
        assertEquals(toDevice("enableflash", "1"), sent().get(sent().size() - 1));
        CameraTestSupport.tap(left.findViewById(R.id.toggle_nightvision));
        assertEquals(toDevice("enablefixllp", "1"), sent().get(sent().size() - 1));
        assertEquals(View.VISIBLE, left.findViewById(R.id.layout_sb).getVisibility());
        ((SeekBar) left.findViewById(R.id.nightvision_sb)).setProgress(3);
        assertEquals(toDevice("enablefixllp", "4"), sent().get(sent().size() - 1));
        CameraTestSupport.tap(left.findViewById(R.id.video_bt));
        assertEquals("video_enable 0", sent().get(sent().size() - 1));
        assertTrue(AppPrefs.isVideoDisabled());
        CameraTestSupport.tap(left.findViewById(R.id.audio_bt));
        assertEquals("audio_enable 0", sent().get(sent().size() - 1));
        assertTrue(AppPrefs.isVideoOnly());
        CameraTestSupport.tap(left.findViewById(R.id.rotate_video));
        CameraTestSupport.tap(left.findViewById(R.id.rotate_video));
        assertEquals("render_rotation 180", sent().get(sent().size() - 1));
    }

    @Test
    public void dualVideoShowsOwnCameraAndHoldsDetectionUntilTheEnd() throws Exception {
        LocalMonitor.getInstance().setMotionMode(true);
        assertNotNull(CameraTestSupport.monitorCamera());
        ActivityController<CallActivity> c = open(true);
        View bar = c.get().findViewById(R.id.call_bottom_bar);

        assertEquals("call_start " + JID + " dual=1", sent().get(0));
        assertNull(CameraTestSupport.monitorCamera());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.local_video_container).getVisibility());
        assertNotNull(captureField("localPreview"));
        assertEquals(View.GONE, bar.findViewById(R.id.speaking).getVisibility());
        CameraTestSupport.tap(bar.findViewById(R.id.switch_camera));
        assertEquals("switch_camera", sent().get(sent().size() - 1));

        CameraTestSupport.tap(bar.findViewById(R.id.hangup_bt));
        c.pause().stop().destroy();

        assertNull(captureField("localPreview"));
        assertNotNull(CameraTestSupport.monitorCamera());
    }

    @Test
    public void televisionBarTurnsLiveVideoIntoDualVideo() throws Exception {
        UiModeManager ui = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(ui).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        LocalMonitor.getInstance().setMotionMode(true);
        ActivityController<CallActivity> c = open(false);
        CallActivity a = c.get();
        assertNotNull(CameraTestSupport.monitorCamera());
        View bar = a.findViewById(R.id.dual_video_bottom_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.hangup_bt).getVisibility());

        CameraTestSupport.tap(bar.findViewById(R.id.dualVideo_bt));

        assertEquals("dual_video 1", sent().get(sent().size() - 1));
        assertNull(CameraTestSupport.monitorCamera());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.hangup_bt).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.dualVideo_bt).getVisibility());
        CameraTestSupport.tap(bar.findViewById(R.id.toggle_flash));
        assertEquals(Boolean.TRUE, captureField("flashOn"));
        c.pause().stop().destroy();
        assertNotNull(CameraTestSupport.monitorCamera());
    }

    @Test
    public void remoteHangUpClosesTheCall() {
        CallActivity a = open(false).get();

        VideoEngine.get().receive("cmd=userhangup\targs=");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        assertFalse(sent().contains(toDevice("userhangup", "")));
    }

    @Test
    public void aButtonKeptFromAnEarlierCallIsNotActedOn() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.HANGUP, true));

        CallActivity a = open(false).get();

        assertFalse(a.isFinishing());
    }
}
