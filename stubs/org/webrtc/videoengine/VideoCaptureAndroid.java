/*
 * Stand-in for the video engine's camera capturer (not available here): it keeps the preview surface the app hands
 * it and the flash state it is asked for; there is no capture.
 */
package org.webrtc.videoengine;

import android.view.SurfaceHolder;

public class VideoCaptureAndroid {

    static SurfaceHolder localPreview;
    static boolean flashOn;

    public static void setLocalPreview(SurfaceHolder holder) {
        localPreview = holder;
    }

    public static void SetFlashlight(boolean enabled) {
        flashOn = enabled;
    }
}
