/*
 * Puts a placeholder into an image view at once, then asks an AsyncImageLoader for the URL's
 * bitmap and swaps it in through a listener when it arrives. One method serves the zoomable
 * ImageViewTouch and resets its zoom base; the other serves a plain ImageView and can pass the
 * bitmap through an ImageOperate first. A load that fails or yields null leaves the placeholder
 * showing.
 */
package com.jalrarix.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalrarix.core.touch.ImageViewTouch;

/** Shows images loaded through AsyncImageLoader, with a placeholder until they arrive. */
public class CacheImageUtil {

    /** Changes a loaded bitmap before it is shown. */
    public interface ImageOperate {
        Bitmap operate(Bitmap bitmap);
    }

    public static void setTouchImage(final ImageViewTouch image, String url, Resources res, int tmpResId,
                                     int scaleType, AsyncImageLoader loader) {
        // A zero resource id means no placeholder, and the view keeps whatever it showed before.
        if (tmpResId != 0)
            image.setImageBitmapResetBase(toBitmap(res.getDrawable(tmpResId)), true);
        // A null or empty URL stops after the placeholder, and the loader is never asked.
        if (url == null || url.length() == 0)
            return;
        loader.loadDrawableFromUrl(url, new ImageViewLoadListener() {
            @Override
            public void imageLoading() {
            }

            @Override
            public void imageLoaded(Bitmap bitmap, String url, int loadType) {
                // Passing true resets the zoom base, so the new image is fitted afresh instead of
                // keeping the placeholder's scale.
                if (bitmap != null)
                    image.setImageBitmapResetBase(bitmap, true);
            }

            @Override
            public void imageLoadedFailure() {
            }
        }, scaleType);
    }

    public static void setCacheImageWithImageOper(final ImageView imageView, String url, final ImageOperate operate,
                                                  Resources res, int imageIdRes, int scaleType, AsyncImageLoader loader) {
        // Unlike setTouchImage, the placeholder here is set unconditionally, so imageIdRes must be
        // a valid resource.
        imageView.setImageResource(imageIdRes);
        loader.loadDrawable(imageView, url, new ImageViewLoadListener() {
            @Override
            public void imageLoading() {
            }

            @Override
            public void imageLoaded(Bitmap bitmap, String url, int loadType) {
                // The operate callback's return value is what gets shown, so it may return a new
                // bitmap or the same one changed.
                if (bitmap != null)
                    imageView.setImageBitmap(operate == null ? bitmap : operate.operate(bitmap));
            }

            @Override
            public void imageLoadedFailure() {
            }
        }, scaleType);
    }

    /** A bitmap of its own, as the view recycles what it shows. */
    private static Bitmap toBitmap(Drawable d) {
        // Drawables without a natural size, such as plain colours, report -1. Clamping to 1 keeps
        // createBitmap from rejecting a zero or negative size.
        int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }
}
