package com.jalrarix.core.sop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Share thumbnails: JPEG bytes no larger than a given number of KB. */
public class Util {

    public static byte[] compressImage(Bitmap bmp, int kb) {
        int quality = 100;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] data = out.toByteArray();
            if (data.length <= kb * 1024 || (bmp.getWidth() < 2 && bmp.getHeight() < 2)) {
                return data;
            }
            if (quality > 40) {
                quality -= 10;
            } else {
                bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2),
                        Math.max(1, bmp.getHeight() / 2), true);
            }
        }
    }

    /** Decodes a picture from the stream and compresses it; null if it is not a picture. */
    public static byte[] compressInputStreamToByte(InputStream in, int kb) {
        Bitmap bmp = BitmapFactory.decodeStream(in);
        return bmp == null ? null : compressImage(bmp, kb);
    }
}
