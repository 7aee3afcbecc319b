package com.jalrarix.core.image;

import android.graphics.Bitmap;

/** Progress of an image load; loadType: 1 memory, 2 disk cache, 3 network, 4 local file. */
public interface ImageViewLoadListener {
    void imageLoading();

    /**
     * loadType tells where the bitmap came from, using 1 to 4 as listed above.
     */
    void imageLoaded(Bitmap bitmap, String url, int loadType);

    void imageLoadedFailure();
}
