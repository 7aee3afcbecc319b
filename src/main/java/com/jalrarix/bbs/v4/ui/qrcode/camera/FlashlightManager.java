/*
 * Keeps the wanted torch state in a static flag and writes it to the camera, at once when
 * AltasCameraManager holds an open camera, otherwise when openDriver calls apply.
 */
package com.jalrarix.bbs.v4.ui.qrcode.camera;

import android.hardware.Camera;

import java.util.List;

/** Turns the camera's torch on or off (now, or when the camera opens). */
public final class FlashlightManager {
    private static boolean on;

    public static void enableFlashlight() {
        setFlashlight(true);
    }

    public static void disableFlashlight() {
        setFlashlight(false);
    }

    private static void setFlashlight(boolean active) {
        on = active;
        AltasCameraManager manager = AltasCameraManager.get();
        if (manager != null && manager.getCamera() != null)
            apply(manager.getCamera());
    }

    static void apply(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A mode the camera doesn't list is skipped and its parameters are left untouched; a null
        // list means the camera reports no flash modes.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
