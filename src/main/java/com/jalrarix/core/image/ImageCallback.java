package com.jalrarix.core.image;

import android.graphics.Bitmap;

/** Result of AsyncImageLoader's old loadDrawable. */
public interface ImageCallback {
    /**
     * The url tells the caller which request the bitmap belongs to.
     */
    void imageLoaded(Bitmap bitmap, String url);
}
