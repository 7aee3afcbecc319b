/*
 * Runs on its own thread: run converts the frame pixel by pixel into ARGB, compresses it to JPEG
 * at quality 90 and posts the bytes as the message obj under the given what.
 */
package com.jalrarix.bbs.v4.ui.qrcode.camera;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

/** Turns a camera preview frame (NV21, the preview default) into JPEG bytes and sends them to a handler. */
public class SaveThread extends Thread {
    private final byte[] data;
    private final int width, height, what;
    private final Handler handler;

    public SaveThread(byte[] data, int width, int height, Handler handler, int what) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = Math.max((data[j * width + i] & 0xff) - 16, 0) * 1192;
                // The chroma plane starts after the width*height luma bytes, with one V,U pair per
                // 2x2 block; for width 4, pixel (i=3, j=3) reads index 16 + 1*4 + 2 = 22.
                int uv = width * height + (j >> 1) * width + (i & ~1);
                int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                int r = clamp(y + 1634 * v), g = clamp(y - 833 * v - 400 * u), b = clamp(y + 2066 * u);
                // Each channel holds 18 bits, so the shifts and masks keep its top 8: r moves bits
                // 10-17 to 16-23, g to 8-15, b to 0-7; a clamped 262143 gives 255.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        handler.obtainMessage(what, out.toByteArray()).sendToTarget();
    }

    private static int clamp(int c) {
        return Math.min(Math.max(c, 0), 262143);
    }
}
