/*
 * Loads bitmaps from local files, a disk cache or the network, downsamples them, and keeps them in
 * a weak in-memory cache keyed by path or URL. The ImageView-bound methods push ImageRef requests
 * onto a stack. sendRequest feeds these one at a time to a background HandlerThread that it starts
 * lazily. That thread's ImageLoaderHandler decodes and replies to mImageManagerHandler, which
 * passes the bitmap to the request's own Handler only if the view's tag still matches, then marks
 * the loader idle and sends the next request. Other methods decode on the calling thread or on a
 * one-off Thread. All decoding goes through computeSampleSize, which picks an inSampleSize that
 * the scale type can cap.
 */
package com.jalrarix.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.util.FileUtil;
import com.jalrarix.core.util.store.DiskCache;
import com.jalrarix.core.util.store.IOUtil;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Stack;
import java.util.WeakHashMap;

public class AsyncImageLoader {

    /**
     * The scale-type values are only selectors compared in computeSampleSize: LOW caps the sample
     * size at 4, MIDDLE at 2, HIGH at 1, and NONE or any other value leaves it uncapped.
     */
    public static final int            IMAGE_SCALE_TYPE_NONE    = -1;
    public static final int            IMAGE_SCALE_TYPE_LOW    = 8;
    public static final int            IMAGE_SCALE_TYPE_MIDDLE = 4;
    public static final int            IMAGE_SCALE_TYPE_HIGH   = 1;
    private DiskCache                  mDiskCache;
    /**
     * Public and mutable: the constructor raises it to the screen width when that is wider. The
     * deprecated paths pass it as a pixel budget.
     */
    public int                         IMAGE_MAX_SIZE           = 480;
    private final int                  IMAGE_MAX_SCALE          = 4;
    private final int                  IMAGE_MIDDLE_SCALE       = 2;
    private final int                  IMAGE_HIGH_SCALE         = 1;

    /**
     * Message codes shared by the two loader handlers: MSG_REQUEST carries an ImageRef to the
     * worker, MSG_REPLY carries the decoded bitmap back, and MSG_STOP quits the worker looper.
     */
    private static final int           MSG_REQUEST              = 1;
    private static final int           MSG_REPLY                = 2;

    private static final int           MSG_STOP                 = 3;

    private Context                    context;
    private BaseApplication            application;
    private Handler                    mImageLoaderHandler;
    /**
     * Pending requests are kept on a stack, so the most recently queued view is served first.
     */
    private Stack<ImageRef>            mImageQueue              = new Stack<ImageRef>();
    /**
     * Holds the request currently in flight, so the reply handler can match a bitmap to its
     * ImageRef.
     */
    private Queue<ImageRef>            mRequestQueue            = new LinkedList<ImageRef>();
    /**
     * Guards that only one MSG_REQUEST is outstanding at a time. sendRequest clears it and the
     * reply handler sets it again.
     */
    private boolean                    mImageLoaderIdle         = true;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs this loader and delivers results there.
     */
    private Handler                    mImageManagerHandler     = new Handler() {
                                                                    @Override
                                                                    public void handleMessage(Message msg) {
                                                                        // Per-request callback codes: what 0 carries a
                                                                        // bitmap, 1 means loading, and anything else means
                                                                        // failure.
                                                                        if (msg != null) {
                                                                            switch (msg.what) {
                                                                            case MSG_REPLY:
                                                                                // Because of the idle flag only one request is in
                                                                                // flight, so the head of mRequestQueue is the ref
                                                                                // this reply belongs to. It is removed even when the
                                                                                // bitmap is null, so the queue cannot fall out of
                                                                                // step.
                                                                                if (!mRequestQueue.isEmpty()) {
                                                                                    ImageRef ref = mRequestQueue.remove();
                                                                                    if (ref != null && ref.imageView != null
                                                                                            && ref.imageView.getTag() != null && ref.url != null
                                                                                            && msg.obj instanceof Bitmap && msg.obj != null) {
                                                                                        Bitmap bmp = (Bitmap) msg.obj;
                                                                                        // The tag is compared again because the view may
                                                                                        // have been rebound to another URL while decoding
                                                                                        // ran, as happens with recycled list rows. A stale
                                                                                        // bitmap is then dropped silently.
                                                                                        if (ref.url.equals((String) ref.imageView.getTag())) {
                                                                                            Message m = ref.handler.obtainMessage(0, bmp);
                                                                                            ref.handler.sendMessage(m);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                break;

                                                                            default:
                                                                                break;
                                                                            }
                                                                        }

                                                                        // Reached for every message, including a null bitmap
                                                                        // or an unknown code, so one failed decode cannot
                                                                        // stall the queue.
                                                                        mImageLoaderIdle = true;
                                                                        if (mImageLoaderHandler != null) {
                                                                            sendRequest();
                                                                        }
                                                                    }
                                                                };

    /**
     * A synchronized WeakHashMap holding WeakReference values, so both the key and the bitmap can
     * be collected. Every reader therefore checks for null or recycled bitmaps and removes stale
     * entries.
     */
    private Map<String, WeakReference<Bitmap>> imageCache                       = Collections.synchronizedMap(new WeakHashMap<String, WeakReference<Bitmap>>());

    /**
     * Requires an Activity context whose application is a BaseApplication; any other context fails
     * on the cast. It must run on a thread with a Looper because of mImageManagerHandler.
     */
    public AsyncImageLoader(Context context) { 
        this.application = (BaseApplication) ((Activity) context).getApplication();
        this.mDiskCache = application.getDiskCache();
        this.context = context;
        // Example: on a screen 720 pixels wide, IMAGE_MAX_SIZE becomes 720. On a screen 320 pixels
        // wide it stays 480.
        if (application.getMetrics() != null && application.getMetrics().widthPixels > IMAGE_MAX_SIZE) {
            IMAGE_MAX_SIZE = application.getMetrics().widthPixels;
        }
    }

    public BaseApplication getApplication() {
        return application;
    }

    public void setApplication(BaseApplication application) {
        this.application = application;
    }

    /**
     * Binds a local file path to an ImageView through its tag and delivers the bitmap through
     * imageCallback, with source value 4 in imageLoaded.
     */
    public void loadDrawableByLocalFile(final ImageView imageView, final String localFile, final ImageViewLoadListener imageCallback, final int scaleType) {
        // 如果view为null、已绑定同一文件，或者文件路径为空,直接返回
        if (imageView == null || (imageView.getTag() != null && imageView.getTag().toString().equals(localFile))
                || localFile == null || localFile.equals("")) {
            return;
        }
        // The tag is set before any loading so both the early-return check and the reply handler
        // can compare against it.
        imageView.setTag(localFile);
        // Width and height are zero before layout; they are turned into -1 so getBitMapFromStream
        // falls back to its default bounds.
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        if (w <= 0) {
            w = -1;
        }
        if (h <= 0) {
            h = -1;
        }
        // Created on the calling thread, so callbacks run there. The caller therefore needs a
        // Looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    imageCallback.imageLoaded((Bitmap) message.obj, localFile, 4);
                } else if (message.what == 1) {
                    imageCallback.imageLoading();
                } else {
                    imageCallback.imageLoadedFailure();
                }

            }
        };
        // A memory-cache hit is still delivered through the handler rather than directly, so the
        // callback always runs asynchronously.
        if (imageCache.containsKey(localFile)) {
            WeakReference<Bitmap> softReference = imageCache.get(localFile);
            Bitmap bmp = softReference.get();
            if (bmp != null && !bmp.isRecycled()) {
                Message msg = handler.obtainMessage(0, bmp);
                handler.sendMessage(msg);
                return;
            } else {
                imageCache.remove(localFile);
            }
        }

        handler.sendMessage(handler.obtainMessage(1, null));
        // The final argument false marks the request as a local file, so the worker opens it with
        // FileInputStream and skips the disk cache.
        queueImage(new ImageRef(imageView, localFile, scaleType, w, h, handler, false));
    }

    /**
     * Returns the bitmap at once on a memory-cache hit, without calling imageCallback. Otherwise
     * it returns null and decodes on a new thread, reporting through imageCallback with source
     * value 4.
     */
    public Bitmap loadDrawableFromLocalFile(final String localFile, final ImageViewLoadListener imageCallback, final int scaleType) {
        if (imageCache.containsKey(localFile)) {
            WeakReference<Bitmap> softReference = imageCache.get(localFile);
            Bitmap drawable = softReference.get();
            if (drawable != null && !drawable.isRecycled()) {
                return drawable;
            } else {
                imageCache.remove(localFile);
            }
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    imageCallback.imageLoaded((Bitmap) message.obj, localFile, 4);
                } else if (message.what == 1) {
                    imageCallback.imageLoading();
                } else {
                    imageCallback.imageLoadedFailure();
                }

            }
        };
        // The loading signal is queued before the thread starts, so on this handler it arrives
        // before the result message.
        handler.sendMessage(handler.obtainMessage(1));
        new Thread() { 
            public void run() { 
                 Bitmap drawable = null;
                try {
                    // Width and height of -1 make the decode use the default bounds of 480 pixels
                    // for the short side and 800*480 pixels in total.
                    drawable = getBitMapFromStream(new BitMapInputStream() {

                        @Override
                        public InputStream getInputStream() throws IOException {
                            return new FileInputStream(localFile);
                        }
                    }, -1, -1, scaleType);
                } catch (IOException e) {
                    CorePreferences.ERROR("", e);
                }
                Message msg ;
                if (drawable != null) {
                    // Only successful decodes are cached; a null result is reported as failure
                    // with what 2.
                    imageCache.put(localFile, new WeakReference<Bitmap>(drawable));
                    msg = handler.obtainMessage(0, drawable);
                } else {
                    msg=handler.obtainMessage(2, drawable);
                }
                handler.sendMessage(msg); 
            };
        }.start();
        return null;
    }

    /**
     * Fully synchronous: it decodes on the caller's thread with the default bounds and returns
     * null if the file cannot be read or decoded.
     */
    public Bitmap getBitmapFromLocalFile(final String localFile, final int scaleType) {
        Bitmap bitmap=null;
        if (imageCache.containsKey(localFile)) {
            WeakReference<Bitmap> softReference = imageCache.get(localFile);
            bitmap = softReference.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            } else {
                imageCache.remove(localFile);
            }
        }
        bitmap = null;
        try {
            bitmap = getBitMapFromStream(new BitMapInputStream() {

                @Override
                public InputStream getInputStream() throws IOException {
                    return new FileInputStream(localFile);
                }
            }, -1, -1, scaleType);
        } catch (IOException e) {
            CorePreferences.ERROR("", e);
        }
        if (bitmap != null) {
            imageCache.put(localFile, new WeakReference<Bitmap>(bitmap));
        } 
        return bitmap;
    }

    /**
     * Tries three sources in order. A memory hit calls imageLoaded with 1 and a disk-cache hit
     * calls it with 2, both synchronously, and the bitmap is returned. Otherwise it downloads on a
     * new thread, returns null, and reports 3 or failure through the handler.
     */
    public Bitmap loadDrawableFromUrl(final String imageUrl, final ImageViewLoadListener imageCallback, final int scaleType) {
        Bitmap bmp;
        if (imageCache.containsKey(imageUrl)) {
            WeakReference<Bitmap> softReference = imageCache.get(imageUrl);
            bmp = softReference.get();
            if (bmp != null && !bmp.isRecycled()) {
                imageCallback.imageLoaded(bmp, imageUrl, 1);
                return bmp;
            } else {
                imageCache.remove(imageUrl);
            }
        }
        // The disk-cache branch decodes on the calling thread. An IOException there falls through
        // to the network download.
        if (mDiskCache.exists(imageUrl)) {
            try {
                bmp = getBitMapFromStream(new BitMapInputStream() {

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return mDiskCache.getInputStream(imageUrl);
                    }
                }, -1, -1, scaleType);
                if (bmp != null && !bmp.isRecycled()) {
                    imageCache.put(imageUrl, new WeakReference<Bitmap>(bmp));
                    imageCallback.imageLoaded(bmp, imageUrl, 2);
                    return bmp;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    imageCallback.imageLoaded((Bitmap) message.obj, imageUrl, 3);
                } else if (message.what == 1) {
                    imageCallback.imageLoading();
                } else {
                    imageCallback.imageLoadedFailure();
                }

            }
        };
        handler.sendMessage(handler.obtainMessage(1));
        new Thread() {
            public void run() {
                // loadImageFromUrl also stores the download in the disk cache when one is
                // available and puts the result in imageCache, so no cache write is needed here.
                Bitmap drawable = loadImageFromUrl(imageUrl, -1, -1, scaleType);
                Message msg;
                if (drawable != null) {
                    msg=handler.obtainMessage(0, drawable);
                } else {
                    msg = handler.obtainMessage(2, null);
                }
                handler.sendMessage(msg); 
            };
        }.start();
        return null;
    }

    /**
     * 异步加载图片并通过回调返回
     * 
     * @param imageView
     * @param imageUrl
     * @param imageCallback
     * @param scaleType
     */
    public void loadDrawable(final ImageView imageView, final String imageUrl, final ImageViewLoadListener imageCallback, final int scaleType) {
        // 如果view为null，或者url为null,直接返回
        if (imageView == null || imageUrl == null || imageUrl.equals("")) { 
            return;
        } 
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    imageCallback.imageLoaded((Bitmap) message.obj, imageUrl, 3);
                } else if (message.what == 1) {
                    imageCallback.imageLoading();
                } else {
                    imageCallback.imageLoadedFailure();
                }

            }
        };
        // 异步显示图片
        imageView.setTag(imageUrl);
        
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        if (w <= 0) {
            w = -1;
        }
        if (h <= 0) {
            h = -1;
        }
        if (imageCache.containsKey(imageUrl)) {
            WeakReference<Bitmap> softReference = imageCache.get(imageUrl);
            Bitmap bmp = softReference.get();
            if (bmp != null && !bmp.isRecycled()) {
                Message msg = handler.obtainMessage(0, bmp);
                handler.sendMessage(msg);
                return;
            } else {
                imageCache.remove(imageUrl);
            }
        }
         
        handler.sendMessage(handler.obtainMessage(1, null));
        // The final argument true makes the worker try the disk cache first and then the network.
        queueImage(new ImageRef(imageView, imageUrl, scaleType, w, h, handler, true));
         
    }

    /**
     * Synchronized with sendRequest so the stack and idle state change together.
     */
    synchronized public void queueImage(ImageRef imgRef) {
        try {
            // Any pending request for the same ImageView is dropped first, so a reused view only
            // loads its latest URL. Identity comparison is used, so only the same view object
            // matches.
            Iterator<ImageRef> iterator = mImageQueue.iterator();
            while (iterator.hasNext()) {
                ImageRef ref = iterator.next();
                if (ref.imageView == imgRef.imageView) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            CorePreferences.ERROR(e);
        }
        mImageQueue.push(imgRef);

        sendRequest();
    }

    /**
     * Starts a new HandlerThread named image_loader when none exists.
     */
    private synchronized void sendRequest() {
        if (mImageLoaderHandler == null) {
            HandlerThread imageLoaderThread = new HandlerThread("image_loader");
            imageLoaderThread.start();
            mImageLoaderHandler = new ImageLoaderHandler(imageLoaderThread.getLooper());
        }
        // Sends work only when idle. When idle with nothing pending it stops the thread and clears
        // the handler, so the next request starts a fresh thread.
        if (mImageLoaderIdle && mImageQueue.size() > 0) {
            ImageRef ref = mImageQueue.pop();
            mRequestQueue.add(ref);
            Message msg = mImageLoaderHandler.obtainMessage(MSG_REQUEST, ref);
            mImageLoaderHandler.sendMessage(msg);
            mImageLoaderIdle = false;
        } else if (mImageLoaderIdle) {
            mImageLoaderHandler.sendEmptyMessage(MSG_STOP);
            mImageLoaderHandler = null;
        }
    }

    /**
     * Runs on the image_loader thread. Each MSG_REQUEST decodes one ImageRef and always answers
     * with MSG_REPLY, even when the bitmap is null, so the manager side can mark the loader idle
     * again.
     */
    class ImageLoaderHandler extends Handler {
        public ImageLoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_REQUEST:
                    Bitmap bmp = null;
                    if (msg.obj != null && msg.obj instanceof ImageRef) {
                        ImageRef ref = (ImageRef) msg.obj;
                        final String url = ref.url;
                        if (url == null) {
                            break;
                        }
                        try {
                            if (ref.fromNet) {
                                // The disk-cache branch passes the view's size and scale type, so
                                // cached images are downsampled for this view.
                                if (mDiskCache.exists(url)) {
                                    bmp = getBitMapFromStream(new BitMapInputStream() {

                                        @Override
                                        public InputStream getInputStream() throws IOException {
                                            return mDiskCache.getInputStream(url);
                                        }
                                    }, ref.width, ref.height, ref.scaleType);
                                    if (bmp != null && !bmp.isRecycled()) {
                                        imageCache.put(url, new WeakReference<Bitmap>(bmp));
                                    }
                                } else {
                                    bmp = loadImageFromUrl(url, ref.width, ref.height, ref.scaleType);
                                    // A failed download is reported to the caller directly with
                                    // what 2. The null bitmap then still goes out in MSG_REPLY,
                                    // where it is not forwarded because it is not a Bitmap.
                                    if (bmp == null) {
                                        ref.handler.sendMessage(ref.handler.obtainMessage(2, null));
                                    }
                                }
                            } else {
                                bmp = getBitMapFromStream(new BitMapInputStream() {

                                    @Override
                                    public InputStream getInputStream() throws IOException {
                                        return new FileInputStream(url);
                                    }
                                }, ref.width, ref.height, ref.scaleType);
                                // The local-file result is stored whatever it is, so a null decode
                                // leaves an entry whose reference is empty; readers remove such
                                // entries on their next lookup.
                                imageCache.put(url, new WeakReference<Bitmap>(bmp));
                            }

                        } catch (Exception e) { 
                            Message auxMsg = ref.handler.obtainMessage(2, null);
                            ref.handler.sendMessage(auxMsg);
                            CorePreferences.ERROR("", e);
                        }

                    }
                    if (mImageManagerHandler != null) {
                        Message m = mImageManagerHandler.obtainMessage(MSG_REPLY, bmp);
                        mImageManagerHandler.sendMessage(m);
                    }

                    break;

                case MSG_STOP:
                    // Quitting this looper ends the image_loader HandlerThread; sendRequest has
                    // already dropped its handler reference.
                    Looper.myLooper().quit();
                    break;
                }
            }

        }
    }

    /**
     * One queued load: the target view, the path or URL that must still match its tag, the decode
     * bounds (-1 when unknown), the scale type, the caller's result Handler, and whether to use
     * the disk cache and network.
     */
    class ImageRef {
        ImageView imageView;
        String    url;
        int       scaleType;
        int       width     = 0;
        int       height    = 0;
        Handler   handler;
        boolean fromNet;

        public ImageRef(ImageView imageView, String url, int scaleType, int width, int height, Handler handler,boolean fromNet) {
            this.imageView = imageView;
            this.url = url;
            this.scaleType = scaleType;
            this.width = width;
            this.height = height;
            this.handler = handler;
            this.fromNet=fromNet;
        }
    }

    @Deprecated
    public Bitmap loadDrawable(final String PictureHref, final ImageCallback imageCallback, final int scaleType) {
        Bitmap drawable;
        if (imageCache.containsKey(PictureHref)) {
            WeakReference<Bitmap> softReference = imageCache.get(PictureHref);
            drawable = softReference.get();
            if (drawable != null && !drawable.isRecycled()) {
                return drawable;
            } else {
                imageCache.remove(PictureHref);
            }
        }
        if (mDiskCache.exists(PictureHref)) {
            try {
                drawable = getBitMapFromStream(new BitMapInputStream() {

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return mDiskCache.getInputStream(PictureHref);
                    }
                }, IMAGE_MAX_SIZE, scaleType);
                if (drawable != null && !drawable.isRecycled()) {
                    imageCache.put(PictureHref, new WeakReference<Bitmap>(drawable));
                    return drawable;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, PictureHref);
            }
        };
        new Thread() {
            public void run() {
                Bitmap drawable = loadImageFromUrl(PictureHref, scaleType);
                // This caches whatever the download returned, even null.
                imageCache.put(PictureHref, new WeakReference<Bitmap>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            };
        }.start();
        return null;
    }

    /**
     * Clears only the pending stack; a request already in flight still completes. Each live bitmap
     * is recycled before the map is emptied, so views still showing one of them must not draw it
     * again.
     */
    public void clearCacheImage() {
        mImageQueue.clear();
        // Iterating a Collections.synchronizedMap view requires holding the map's own lock, which
        // this block takes.
        synchronized (imageCache) {
            Iterator<Entry<String, WeakReference<Bitmap>>> iterator = imageCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, WeakReference<Bitmap>> item = iterator.next();
                WeakReference<Bitmap> cache = item.getValue();
                if (cache.get() != null) {
                    cache.get().recycle();
                    cache.clear();
                }
            }
            imageCache.clear();
        }
    }

    /**
     * Recycles and drops the in-memory bitmap, then deletes the disk-cache entry, so the next load
     * downloads again.
     */
    public void invalidate(String PictureHref) {
        WeakReference<Bitmap> softCache = imageCache.get(PictureHref);
        if (softCache != null && softCache.get() != null) {
            softCache.get().recycle();
            softCache.clear();
        }
        imageCache.remove(PictureHref);
        if (mDiskCache.exists(PictureHref)) {
            mDiskCache.invalidate(PictureHref);
        }
    }

    /**
     * A factory rather than a stream, so a caller can reopen the source; the older decoder calls
     * it twice, once for bounds and once for pixels.
     */
    public interface BitMapInputStream {
        public InputStream getInputStream() throws IOException;
    }

    /**
     * Reads the whole source into memory once, so the bounds pass and the real decode can both use
     * the same bytes. Out-of-memory errors are caught and give null; an IOException from the
     * source propagates.
     */
    public Bitmap getBitMapFromStream(BitMapInputStream inputStream, int width, int height, int scaleType) throws IOException {
        Bitmap bitmap = null;
        try {
            byte[] buf = IOUtil.toByteArray(inputStream.getInputStream());
            if (buf != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating pixels,
                // which computeSampleSize needs.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
                int target = -1;
                int scaleto = -1;
                // With both sides known, the short side becomes the minimum side length and
                // width*height the pixel budget. Example: a 300x200 view gives 200 and 60000. A
                // 1200x800 image then gets lowerBound ceil(sqrt(960000/60000))=4 and upperBound
                // min(6,4)=4, so the sample size is 4 and the result is 300x200.
                if (width > 0 || height > 0) {
                    scaleto = Math.min(width, height);
                }
                if (width > 0 || height > 0) {
                    target = width * height;
                }
                int scale = computeSampleSize(options, scaleto, target, scaleType);
                CorePreferences.DEBUG("[AsyncImageLoader.inSampleSize]" + scale);
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves
                // memory for opaque images.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }

        return bitmap;
    }

    /**
     * Rounds the initial size up to a power of two when it is 8 or less, otherwise up to a
     * multiple of eight, then applies the scale-type cap. Example: 3 becomes 4, and 10 becomes
     * (10+7)/8*8=16. LOW then caps 16 to 4, MIDDLE to 2 and HIGH to 1.
     */
    public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels, int scaleType) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        if (scaleType == IMAGE_SCALE_TYPE_LOW) {
            if (roundedSize > IMAGE_MAX_SCALE) {
                roundedSize = IMAGE_MAX_SCALE;
            }
        } else if (scaleType == IMAGE_SCALE_TYPE_MIDDLE) {
            if (roundedSize > IMAGE_MIDDLE_SCALE) {
                roundedSize = IMAGE_MIDDLE_SCALE;
            }
        } else if (scaleType == IMAGE_SCALE_TYPE_HIGH) {
            if (roundedSize > IMAGE_HIGH_SCALE) {
                roundedSize = IMAGE_HIGH_SCALE;
            }
        }
        return roundedSize;
    }

    /**
     * A missing budget defaults to 800*480 pixels and a missing short side to 480. lowerBound is
     * the smallest factor that fits the pixel budget, and upperBound is the largest factor that
     * keeps both sides at least minSideLength.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        if (maxNumOfPixels == -1) {
            maxNumOfPixels = 800 * 480;
        }
        if (minSideLength == -1) {
            minSideLength = 480;
        }
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // Example with the defaults: a 1920x1080 image gives lowerBound
        // ceil(sqrt(2073600/384000))=3 and upperBound min(4,2)=2. Since 2<3 it returns 3, which
        // computeSampleSize rounds to 4.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // Once both defaults are filled in, this chain reaches its last branch and returns
        // upperBound.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Opens the source twice, once for bounds and once for pixels, with a default short side of
     * 480. Example: budget 480 and an 800x600 image give lowerBound ceil(sqrt(480000/480))=32,
     * which becomes (32+7)/8*8=32. LOW caps it to 4.
     */
    @Deprecated
    private Bitmap getBitMapFromStream(BitMapInputStream inputStream, int maxNumOfPixels, int scaleType) throws IOException {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream.getInputStream(), null, options);
        int scale = computeSampleSize(options, -1, maxNumOfPixels, scaleType);
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream.getInputStream(), null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return bitmap;
    }

    @Deprecated
    public Bitmap loadImageFromUrl(final String url, int scaleType) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = application.getApi().getWithStream(url, null);
            if (FileUtil.isSDCARDMounted()) {
                mDiskCache.store(url, new FlushedInputStream(inputStream));
                bitmap = getBitMapFromStream(new BitMapInputStream() {

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return mDiskCache.getInputStream(url);
                    }
                }, IMAGE_MAX_SIZE, scaleType);
            } else {
                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The network stream is closed here whichever branch ran, including after an
            // exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Fetches through the application's API client. When the disk cache is available the bytes are
     * stored first and decoded from the cache; otherwise they are decoded from the network stream,
     * which the buffering decoder reads only once.
     */
    public Bitmap loadImageFromUrl(String imageUrl, int width, int height, int scaleType) {
        InputStream inputStream = null;
        final String url = imageUrl;
        Bitmap bitmap = null;
        try {
            inputStream = application.getApi().getWithStream(imageUrl, null);
            if (mDiskCache.aviable()) {
                mDiskCache.store(imageUrl, new FlushedInputStream(inputStream));
                bitmap = getBitMapFromStream(new BitMapInputStream() {

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return mDiskCache.getInputStream(url);
                    }
                }, width, height, scaleType);
            } else {
                final InputStream stream = inputStream;
                bitmap = getBitMapFromStream(new BitMapInputStream() {

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return stream;
                    }
                }, width, height, scaleType);
            }
            // The result goes into the memory cache even when it is null. Any exception is printed
            // and leads to a null return.
            imageCache.put(imageUrl, new WeakReference<Bitmap>(bitmap));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Wraps a stream so skip() keeps going until n bytes are skipped or end of stream is reached,
     * instead of stopping on a single short skip.
     */
    static class FlushedInputStream extends FilterInputStream {

        public FlushedInputStream(InputStream inputStream) {

            super(inputStream);

        }

        @Override
        public long skip(long n) throws IOException {

            long totalBytesSkipped = 0L;

            while (totalBytesSkipped < n) {

                long bytesSkipped = in.skip(n - totalBytesSkipped);

                // When the wrapped skip makes no progress, one byte is read to tell a slow stream
                // from end of stream. A -1 ends the loop, so the total can be less than n.
                if (bytesSkipped == 0L) {

                    int b = read();

                    if (b < 0) {

                        break;

                    } else {

                        bytesSkipped = 1;

                    }

                }

                totalBytesSkipped += bytesSkipped;

            }

            return totalBytesSkipped;

        }

    }

}
