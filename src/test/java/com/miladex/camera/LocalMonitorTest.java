package com.miladex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

/** What the monitor raises from camera frames and microphone sound. */
@RunWith(RobolectricTestRunner.class)
public class LocalMonitorTest {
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
        ShadowAudioRecord.clearSource();
        alarms.stop();
    }

    /** An NV21 frame of the camera's preview size with every pixel at one brightness. */
    static byte[] frame(Camera camera, int luma) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] f = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(f, 0, size.width * size.height, (byte) luma);
        return f;
    }

    @Test
    public void changingPictureRaisesOneMotionAlarmPerInterval() throws Exception {
        LocalMonitor.getInstance().setMotionMode(true);
        Camera camera = CameraTestSupport.monitorCamera();

        shadowOf(camera).invokePreviewCallback(frame(camera, 10));
        shadowOf(camera).invokePreviewCallback(frame(camera, 10));
        assertEquals(Collections.emptyList(), alarms.types);

        shadowOf(camera).invokePreviewCallback(frame(camera, 200));
        shadowOf(camera).invokePreviewCallback(frame(camera, 10));
        assertEquals(Arrays.asList(LocalMonitor.ALARM_MOTION), alarms.types);

        ShadowSystemClock.advanceBy(Duration.ofMillis(LocalMonitor.ALARM_INTERVAL_MS));
        shadowOf(camera).invokePreviewCallback(frame(camera, 200));
        assertEquals(Arrays.asList(LocalMonitor.ALARM_MOTION, LocalMonitor.ALARM_MOTION), alarms.types);
    }

    @Test
    public void suspendedMonitorRaisesNothing() throws Exception {
        LocalMonitor.getInstance().setMotionMode(true);
        LocalMonitor.getInstance().setSuspended(true);
        Camera camera = CameraTestSupport.monitorCamera();

        shadowOf(camera).invokePreviewCallback(frame(camera, 10));
        shadowOf(camera).invokePreviewCallback(frame(camera, 200));

        assertEquals(Collections.emptyList(), alarms.types);
    }

    @Test
    public void loudMicrophoneRaisesASoundAlarm() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 12000 : -12000);
                }
                return sizeInShorts;
            }
        });

        LocalMonitor.getInstance().setSoundMode(true);

        long end = System.currentTimeMillis() + 5000;
        while (alarms.types.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(LocalMonitor.ALARM_SOUND), alarms.types);
    }
}
