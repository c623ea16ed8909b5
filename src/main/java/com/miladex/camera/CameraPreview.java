package com.miladex.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.miladex.util.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // Attach the new surface and start drawing. An IOException is only logged, leaving the
            // preview stopped.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Clear the frame callback before stopping so no frames are delivered once the surface
            // is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Make sure to stop the preview before resizing or reformatting it.

        if (this.holder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Stopping a preview that is not running throws, which is ignored here.
            camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }

        // The size can only be changed while the preview is stopped.
        configurePreviewSize();

        // start preview with new settings
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();

            Logger.debug("Set preview callback");
            // The callback is set only after the restart, so frames flow at the newly chosen size.
            camera.setPreviewCallback(previewCallback);

        } catch (Exception e){
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    private void configurePreviewSize() {
        // Prefer a 640-pixel-wide preview, else the first supported size
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        // Needs at least one supported size, since get(0) throws on an empty list.
        Camera.Size first = sizes.get(0);
        Camera.Size selected = first;
        Iterator<Camera.Size> iterator = sizes.iterator();
        while (iterator.hasNext()) {
            Camera.Size size = iterator.next();
            // The first size 640 wide wins, whatever its height. For example, 1280x720, 640x480,
            // 640x360 gives 640x480.
            if (size.width == 640) {
                selected = size;
                break;
            }
        }
        params.setPreviewSize(selected.width, selected.height);
        camera.setParameters(params);
    }

    private Camera.Size getPreviewSize() {
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = params.getPreviewSize();
        return size;
    }

    /**
     * A preview of the given (opened) camera; once the surface exists the camera draws into it,
     * and after each resize frames go to previewCallback.
     */
    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        holder = getHolder();
        holder.addCallback(this);
    }

}
