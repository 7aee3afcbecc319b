/*
 * Runs CameraPreview with a "from" extra and starts its preview by calling surfaceCreated
 * directly. It shrinks the camera's preview to 8x6 pixels, toggles the flashlight between off and
 * torch, and takes a photo by feeding one hand-made frame to the preview callback. The activity
 * must then finish with result code 20, carry "from" back, and return a decodable picture of the
 * preview size. Pausing the activity releases the camera.
 */
package com.jalrarix.bbs.v4.ui.qrcode.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.test.ServerTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

public class CameraPreviewTest extends ServerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void torchTogglesAndTheTakenPictureGoesBackToTheCaller() throws Exception {
        Intent start = new Intent(app(), CameraPreview.class).putExtra("from", "review");
        ActivityController<CameraPreview> c = Robolectric.buildActivity(CameraPreview.class, start).setup();
        final CameraPreview a = c.get();
        // Calling surfaceCreated by hand opens the camera through AltasCameraManager and starts
        // the preview, as the next assertion checks.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surface_camera)).getHolder());
        Camera camera = AltasCameraManager.get().getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters p = camera.getParameters();
        // A tiny preview size keeps the fake frame small; offering only off and torch limits what
        // the flashlight button can switch between.
        p.setPreviewSize(8, 6);
        shadowOf(p).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(p);

        // The first click leaves the flash off and the second turns on the torch.
        a.findViewById(R.id.btn_flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        a.findViewById(R.id.btn_flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        a.findViewById(R.id.btn_take_photo).performClick();
        // 8*6 = 48 luma bytes plus 24 chroma bytes for a 4:2:0 frame gives 72.
        byte[] frame = new byte[8 * 6 * 3 / 2];
        // Luma 235 with neutral chroma 128 is near white, which the red and blue check at the
        // center pixel (4,3) confirms.
        Arrays.fill(frame, 0, 48, (byte) 235);
        Arrays.fill(frame, 48, frame.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        await(() -> a.isFinishing());
        assertEquals(20, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("review", result.getStringExtra("from"));
        byte[] pic = result.getByteArrayExtra("pic");
        Bitmap picture = BitmapFactory.decodeByteArray(pic, 0, pic.length);
        // The picture keeps the 8x6 preview size.
        assertEquals(8, picture.getWidth());
        assertEquals(6, picture.getHeight());
        assertTrue(Color.red(picture.getPixel(4, 3)) > 240 && Color.blue(picture.getPixel(4, 3)) > 240);

        c.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
