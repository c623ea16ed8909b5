package com.miladex.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.miladex.base.AppPrefs;
import com.miladex.event.AlarmEvent;
import com.miladex.event.DetectionStateEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.notification.NotificationHelper;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;
import com.miladex.view.ObservableFrameLayout;

/**
 * Motion and sound detection on this device, with the local camera preview. One instance serves
 * the whole app.
 * <p>
 * The two switches are kept in the app prefs, so detection comes back as it was. The monitor runs
 * either with a preview in a container (the preview and detection screens) or headless, for
 * detection alone. The camera is open while there is a container or motion detection is on; the
 * microphone while sound detection is on. A detection raises an AlarmEvent (type 7 motion, 8
 * sound, as in AlarmTypes), unless the monitor is suspended, at most once per ALARM_INTERVAL_MS
 * for each kind.
 */
public class LocalMonitor {
    static final String PREF_MOTION_DETECTION = "PREF_MOTION_DETECTION";
    static final String PREF_SOUND_DETECTION = "PREF_SOUND_DETECTION";

    static final int ALARM_MOTION = 7;
    static final int ALARM_SOUND = 8;
    static final long ALARM_INTERVAL_MS = 30000;

    /** A sampled pixel counts as changed when its luminance moved by more than this. */
    static final int PIXEL_THRESHOLD = 25;
    /** Motion is seen when more than this share of the sampled pixels changed. */
    static final float MOTION_RATIO = 0.02f;
    /** Every SAMPLE_STEP-th pixel of every SAMPLE_STEP-th row is compared. */
    static final int SAMPLE_STEP = 8;
    /** Sound is heard when the RMS of a buffer of 16-bit samples is above this. */
    static final int SOUND_RMS_THRESHOLD = 2000;

    private static final int SAMPLE_RATE = 8000;
    private static final int DETECTION_NOTIFICATION_ID = 13580;

    /** Posted once the monitor has started. */
    public static class MonitorStartedEvent {
    }

    /** Posted once the monitor has stopped. */
    public static class MonitorStoppedEvent {
    }

    /**
     * The camera was lost (taken by another user, or it failed) while it showed a preview: the
     * monitor stopped, so the screen showing it closes.
     */
    public static class MonitorRefreshEvent {
    }

    private static LocalMonitor instance;

    private boolean running;
    private boolean suspended;
    private ObservableFrameLayout container;

    private Camera camera;
    private int cameraId = -1;
    private CameraPreview preview;
    private SurfaceTexture headlessTexture;
    private byte[] lastSamples;

    private SoundThread soundThread;

    private long lastMotionAlarm;
    private long lastSoundAlarm;

    private LocalMonitor() {
    }

    public static synchronized LocalMonitor getInstance() {
        if (instance == null) {
            instance = new LocalMonitor();
        }
        return instance;
    }

    public static boolean isMotionEnabled() {
        return AppPrefs.getAppPrefs().getBoolean(PREF_MOTION_DETECTION, false);
    }

    public static boolean isSoundEnabled() {
        return AppPrefs.getAppPrefs().getBoolean(PREF_SOUND_DETECTION, false);
    }

    public boolean isAnyDetectionEnabled() {
        return isMotionEnabled() || isSoundEnabled();
    }

    /**
     * Saves the motion switch; a running monitor starts or stops motion detection at once. A
     * stopped monitor stays stopped.
     */
    public void setMotionEnabled(boolean enabled) {
        AppPrefs.savePrefBoolean(PREF_MOTION_DETECTION, enabled);
        if (running) {
            applyDevices();
        }
        EventBusHelper.post(new DetectionStateEvent());
    }

    public void setSoundEnabled(boolean enabled) {
        AppPrefs.savePrefBoolean(PREF_SOUND_DETECTION, enabled);
        if (running) {
            applyDevices();
        }
        EventBusHelper.post(new DetectionStateEvent());
    }

    /**
     * Saves the motion switch and runs detection in the background to match: the monitor starts
     * headless when some detection is on and stops when none is.
     */
    public void setMotionMode(boolean enabled) {
        setMotionEnabled(enabled);
        applyMode();
    }

    public void setSoundMode(boolean enabled) {
        setSoundEnabled(enabled);
        applyMode();
    }

    private void applyMode() {
        if (isAnyDetectionEnabled()) {
            if (!running) {
                startMonitor(null);
            }
        } else if (running && container == null) {
            stopMonitor();
        }
    }

    /**
     * While suspended (the owner is watching the preview), detections raise no alarm.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Starts the monitor, showing the camera in the container, or headless with a null container.
     * Headless with no detection switched on there is nothing to do, and it does not start.
     */
    public void startMonitor(ObservableFrameLayout container) {
        if (running) {
            stopMonitor();
        }
        if (container == null && !isAnyDetectionEnabled()) {
            return;
        }
        this.container = container;
        running = true;
        // a new run is not held back by the alarms of an earlier one
        lastMotionAlarm = SystemClock.elapsedRealtime() - ALARM_INTERVAL_MS;
        lastSoundAlarm = lastMotionAlarm;
        Logger2.logInfo("LocalMonitor start, preview %b motion %b sound %b", container != null,
                isMotionEnabled(), isSoundEnabled());
        applyDevices();
        if (container == null) {
            NotificationHelper.showDetectionStillOn();
        }
        EventBusHelper.post(new MonitorStartedEvent());
    }

    public void stopMonitor() {
        if (!running) {
            return;
        }
        running = false;
        closeCamera();
        stopSound();
        container = null;
        NotificationHelper.cancelNotification(DETECTION_NOTIFICATION_ID);
        Logger2.logInfo("LocalMonitor stop");
        EventBusHelper.post(new MonitorStoppedEvent());
    }

    /**
     * Turns to the other camera (back or front, saved as the detection camera) and goes on in the
     * same container.
     */
    public void switchCamera() {
        AppPrefs.setDefaultBackCam(!AppPrefs.isDefaultBackCam());
        if (running && camera != null) {
            closeCamera();
            openCamera();
        }
    }

    /** Opens or closes the camera and the microphone as the container and the switches need. */
    private void applyDevices() {
        boolean needCamera = container != null || isMotionEnabled();
        if (needCamera && camera == null) {
            openCamera();
        } else if (!needCamera && camera != null) {
            closeCamera();
        }
        if (isSoundEnabled()) {
            startSound();
        } else {
            stopSound();
        }
    }

    /** The camera facing the saved way, else the first one; -1 when there is none. */
    static int findCameraId() {
        int wanted = AppPrefs.isDefaultBackCam() ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void openCamera() {
        cameraId = findCameraId();
        if (cameraId < 0) {
            Logger2.logWarning("LocalMonitor: no camera");
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // In use by another app or no permission: detection goes on without the camera.
            CrashReporter.logError(e, "LocalMonitor.openCamera");
            camera = null;
            return;
        }
        lastSamples = null;
        camera.setErrorCallback(errorCallback);
        if (container != null) {
            preview = new CameraPreview(container.getContext(), camera, frameCallback);
            container.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Frames reach the detector also before the surface is resized.
            camera.setPreviewCallback(frameCallback);
        } else {
            try {
                headlessTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(headlessTexture);
                camera.setPreviewCallback(frameCallback);
                camera.startPreview();
            } catch (Exception e) {
                CrashReporter.logError(e, "LocalMonitor.headlessPreview");
            }
        }
    }

    private void closeCamera() {
        if (preview != null) {
            ViewGroup parent = (ViewGroup) preview.getParent();
            if (parent != null) {
                parent.removeView(preview);
            }
            preview = null;
        }
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                // a preview that never started
            }
            camera.release();
            camera = null;
        }
        if (headlessTexture != null) {
            headlessTexture.release();
            headlessTexture = null;
        }
        lastSamples = null;
    }

    private final Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera c) {
            Logger2.logWarning("LocalMonitor: camera error %d", error);
            boolean hadPreview = container != null;
            stopMonitor();
            if (hadPreview) {
                EventBusHelper.post(new MonitorRefreshEvent());
            }
        }
    };

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera c) {
            if (!running || data == null || camera == null || !isMotionEnabled()) {
                return;
            }
            Camera.Size size;
            try {
                size = camera.getParameters().getPreviewSize();
            } catch (RuntimeException e) {
                return;
            }
            if (size != null && detectMotion(data, size.width, size.height)) {
                onDetected(ALARM_MOTION);
            }
        }
    };

    /**
     * Compares the luminance (the first width*height bytes of an NV21 frame) on a sparse grid
     * with the previous frame's; the first frame only sets the reference.
     */
    boolean detectMotion(byte[] frame, int width, int height) {
        int cols = (width + SAMPLE_STEP - 1) / SAMPLE_STEP;
        int rows = (height + SAMPLE_STEP - 1) / SAMPLE_STEP;
        if (frame.length < width * height || cols * rows == 0) {
            return false;
        }
        byte[] samples = new byte[cols * rows];
        int k = 0;
        for (int y = 0; y < height; y += SAMPLE_STEP) {
            int row = y * width;
            for (int x = 0; x < width; x += SAMPLE_STEP) {
                samples[k++] = frame[row + x];
            }
        }
        byte[] previous = lastSamples;
        lastSamples = samples;
        if (previous == null || previous.length != samples.length) {
            return false;
        }
        int changed = 0;
        for (int i = 0; i < samples.length; i++) {
            if (Math.abs((samples[i] & 0xff) - (previous[i] & 0xff)) > PIXEL_THRESHOLD) {
                changed++;
            }
        }
        return changed > samples.length * MOTION_RATIO;
    }

    /** Root mean square of the first count samples. */
    static double rms(short[] buffer, int count) {
        if (count <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        return Math.sqrt(sum / count);
    }

    synchronized void onDetected(int alarmType) {
        if (suspended) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (alarmType == ALARM_MOTION) {
            if (now - lastMotionAlarm < ALARM_INTERVAL_MS) {
                return;
            }
            lastMotionAlarm = now;
        } else {
            if (now - lastSoundAlarm < ALARM_INTERVAL_MS) {
                return;
            }
            lastSoundAlarm = now;
        }
        Logger2.logInfo("LocalMonitor: %s detected", alarmType == ALARM_MOTION ? "motion" : "sound");
        EventBusHelper.postSticky(new AlarmEvent(alarmType));
    }

    private void startSound() {
        if (soundThread == null) {
            soundThread = new SoundThread();
            soundThread.start();
        }
    }

    private void stopSound() {
        if (soundThread != null) {
            soundThread.quit();
            // wait until the old thread has released the microphone
            if (soundThread != Thread.currentThread()) {
                try {
                    soundThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            soundThread = null;
        }
    }

    /** Reads the microphone until quit and reports loud buffers. */
    private class SoundThread extends Thread {
        private volatile boolean quit;

        SoundThread() {
            super("LocalMonitor-sound");
        }

        void quit() {
            quit = true;
            interrupt();
        }

        @Override
        public void run() {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // A tenth of a second per reading, at least the smallest buffer the device takes.
            size = Math.max(size, SAMPLE_RATE / 10 * 2);
            AudioRecord recorder;
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            } catch (RuntimeException e) {
                CrashReporter.logError(e, "LocalMonitor.sound");
                return;
            }
            try {
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    Logger2.logWarning("LocalMonitor: microphone not available");
                    return;
                }
                recorder.startRecording();
                short[] buffer = new short[size / 2];
                while (!quit) {
                    int read = recorder.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        break;
                    }
                    if (read > 0 && !quit && rms(buffer, read) > SOUND_RMS_THRESHOLD) {
                        onDetected(ALARM_SOUND);
                    }
                }
                recorder.stop();
            } catch (RuntimeException e) {
                CrashReporter.logError(e, "LocalMonitor.sound");
            } finally {
                recorder.release();
            }
        }
    }
}
