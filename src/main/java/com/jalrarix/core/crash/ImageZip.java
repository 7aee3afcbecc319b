/*
 * Reads a picture's size without loading its pixels, then decodes it at a power-of-two reduction.
 * It writes the result as a JPEG into a given folder and returns the new file's path. A path that
 * names no file throws, and a file that does not decode as a picture is returned unchanged.
 */
package com.jalrarix.core.crash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a picture for upload: at most MAX_SIDE pixels a side, JPEG. */
public class ImageZip {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /** Writes the shrunk copy into dir and returns its path (the original path if it is not a picture). */
    public static String zipImage(String path, File dir) throws FileNotFoundException {
        File src = new File(path);
        if (!src.isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating the bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample doubles until the longer side fits. For 4000×3000 the sides come to 4000,
        // then 2000, then 1000, so the sample is 4. The decoder only honours power-of-two samples
        // exactly, which is why the sample doubles rather than rising by one.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null) {
            // A file that is not an image fails both decodes; its bounds stay negative, so the
            // sample stays 1 and the original path comes back.
            return path;
        }
        dir.mkdirs();
        // The last extension is dropped and ".jpg" is added after a millisecond prefix, so
        // "IMG_1.png" becomes "<millis>_IMG_1.jpg" and repeated calls do not overwrite each other.
        File out = new File(dir, System.currentTimeMillis() + "_" + src.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        // The pixels are freed as soon as they are encoded. A failed compress or close is reported
        // as FileNotFoundException, the one checked exception this method declares.
        bmp.recycle();
        try {
            fos.close();
        } catch (IOException e) {
            ok = false;
        }
        if (!ok) {
            throw new FileNotFoundException("cannot write " + out);
        }
        return out.getPath();
    }
}
