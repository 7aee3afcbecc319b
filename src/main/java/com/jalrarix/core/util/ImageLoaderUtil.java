/*
 * Shows and loads images through a single shared ImageLoader, with new options built on each call.
 * Local paths are turned into file URIs first.
 */
package com.jalrarix.core.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalrarix.core.image.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Wraps Universal-Image-Loader's ImageLoader (initialised by the application). */
public class ImageLoaderUtil {
    /**
     * Created on first use; getInstance is synchronized, so only one instance is ever made.
     */
    private static ImageLoaderUtil instance;

    public static synchronized ImageLoaderUtil getInstance() {
        if (instance == null)
            instance = new ImageLoaderUtil();
        return instance;
    }

    public void displayImage(String url, ImageView imageView, int placeHolder) {
        // Defaults to AsyncImageLoader.IMAGE_SCALE_TYPE_MIDDLE.
        displayImage(url, imageView, placeHolder, AsyncImageLoader.IMAGE_SCALE_TYPE_MIDDLE);
    }

    /** scaleType as in AsyncImageLoader: IMAGE_SCALE_TYPE_HIGH keeps full resolution. */
    public void displayImage(String url, ImageView imageView, int placeHolder, int scaleType) {
        // The placeholder is shown while loading, for an empty URI and on failure. Results are
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHolder).showImageForEmptyUri(placeHolder).showImageOnFail(placeHolder)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(scaleType == AsyncImageLoader.IMAGE_SCALE_TYPE_HIGH
                        ? ImageScaleType.NONE : ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        ImageLoader.getInstance().displayImage(toUri(url), imageView, options);
    }

    /** Loads the image synchronously; null if it can't be loaded. */
    public Bitmap loadBitmap(String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Blocks the calling thread until the image is loaded; no placeholders apply.
        return ImageLoader.getInstance().loadImageSync(toUri(url), options);
    }

    private static String toUri(String url) {
        return url != null && url.startsWith("/") ? "file://" + url : url;
    }
}
