/*
 * Keeps one process-wide camera holder: init creates it on the first call only, and get returns
 * it, or null before init. openDriver opens the device once and binds it to a surface.
 * startPreview and stopPreview toggle the preview under a previewing flag, and requestPreviewFrame
 * hands the next frame to a SaveThread. FlashlightManager reads the open camera through getCamera
 * and has its torch state applied when the camera is opened.
 */
package com.jalrarix.bbs.v4.ui.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Holds the camera for CameraPreview: opens it on a surface, runs the preview and captures a frame. */
public final class AltasCameraManager {
    private static AltasCameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private boolean previewing;

    private AltasCameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Later calls keep the first context; the manager is not recreated.
        if (cameraManager == null)
            cameraManager = new AltasCameraManager(context);
    }

    public static AltasCameraManager get() {
        return cameraManager;
    }

    Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Opening runs only while no camera is held, and the stored torch state is applied
            // right after, so a torch choice made earlier takes effect.
            camera = Camera.open();
            if (camera == null)
                throw new IOException("no camera");
            FlashlightManager.apply(camera);
        }
        // The preview surface is set on every call, so a new holder can be bound to an already
        // open camera.
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        // The flag stops repeated starts or stops from reaching the camera twice.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Captures the next preview frame; a SaveThread sends it as JPEG bytes to handler in a message of that what. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        // Without an open, previewing camera no frame is requested and the handler gets no
        // message.
        if (camera == null || !previewing)
            return;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Parameters parameters = camera.getParameters();
                // The size is read when the frame arrives, so it matches the buffer being
                // converted.
                Camera.Size size = parameters.getPreviewSize();
                new SaveThread(data, size.width, size.height, handler, what).start();
            }
        });
    }
}
