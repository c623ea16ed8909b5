package com.miladex.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.miladex.event.EventBusHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

/**
 * The devices of the camera and call tests (cameras, permissions, the monitor's camera, raised
 * alarms) and their taps.
 */
public final class CameraTestSupport {
    public static final int BACK = 0;
    public static final int FRONT = 1;

    private CameraTestSupport() {
    }

    /**
     * Ready for taps: the bound buttons ignore a tap until the main looper runs after the one
     * before, and a test that ended right after a tap left them ignoring; no kept bus event of an
     * earlier test is handed to this one's screens.
     */
    public static void freshUi() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field busField = EventBusHelper.class.getDeclaredField("bus");
        busField.setAccessible(true);
        Object bus = busField.get(null);
        Field sticky = bus.getClass().getDeclaredField("stickyEvents");
        sticky.setAccessible(true);
        Map<?, ?> kept = (Map<?, ?>) sticky.get(bus);
        synchronized (kept) {
            kept.clear();
        }
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A screen built and shown; closeAll ends it, so it stops hearing the bus of later tests. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c;
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        return open(screen, null);
    }

    /** Ends the screens still open and leaves the shared monitor stopped and awake. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended by the test
            }
        }
        opened.clear();
        resetMonitor();
    }

    /** A tap, and the main looper run after it. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grantDevicePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A back camera (id 0) and, if two, a front one (id 1). */
    public static void addCameras(int count) {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(BACK, back);
        if (count > 1) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(FRONT, front);
        }
    }

    /** The camera the monitor holds open, or null. */
    public static Camera monitorCamera() throws Exception {
        Field f = LocalMonitor.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(LocalMonitor.getInstance());
    }

    /** Leaves the shared monitor stopped and awake for the next test. */
    public static void resetMonitor() {
        LocalMonitor.getInstance().stopMonitor();
        LocalMonitor.getInstance().setSuspended(false);
    }

    /** Collects the alarm types raised on the bus. */
    static class AlarmRecorder implements EventBusHelper.Subscriber {
        final List<Integer> types = new CopyOnWriteArrayList<>();

        AlarmRecorder() {
            EventBusHelper.register(this);
            // an alarm kept from before is handed over on register: not one of ours
            types.clear();
        }

        public void onEvent(com.miladex.event.AlarmEvent e) {
            types.add(e.type);
            EventBusHelper.removeSticky(e);
        }

        void stop() {
            EventBusHelper.unregister(this);
        }
    }
}
