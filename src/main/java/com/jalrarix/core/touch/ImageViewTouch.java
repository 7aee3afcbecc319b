/*
 * Fits the bitmap into the view and keeps the user's zoom and pan in a second matrix. The base
 * matrix scales the bitmap to fit and centres it. The supplementary matrix holds the zoom and pan
 * and is applied after the base one. Their product is what the view draws. A bitmap set before the
 * view has a width is shown at once, and fitting it is put off by a runnable that the next
 * onLayout runs. Zoom calls scale the supplementary matrix relative to its current scale and then
 * re-centre through center().
 */
package com.jalrarix.core.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** ImageView that fits its bitmap to the view and can be zoomed and panned through its matrix. */
public class ImageViewTouch extends ImageView {
    /**
     * Scales the bitmap to fit and centres it. It is rebuilt from the view size on every fit, so
     * it never holds the user's zoom.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan, in view pixels. Its X scale is what getScale() reports, so 1
     * means the fitted size.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Buffer reused by getImageViewMatrix(); every caller gets this same object, and the next call
     * overwrites it.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
    /** Zoom limits relative to the fitted image; mBaseZoom is the fitting scale itself. */
    public float mMaxZoom = 3f, mMinZoom = 1f, mBaseZoom = 1f;
    /**
     * Copied back into mMaxZoom each time a bitmap is set on a laid-out view.
     */
    private float mInitialMaxZoom = 3f;
    /**
     * The call deferred by setImageBitmapResetBase while the view had no width; it runs once, at
     * the next layout.
     */
    private Runnable mOnLayoutRunnable;

    public ImageViewTouch(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** The bitmap on show; recycle() frees it. */
    public static class DisplayedBitmap {
        private Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void recycle() {
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
    }

    public void setInitialMaxZoom(float initialMaxZoom) {
        mInitialMaxZoom = initialMaxZoom;
        mMaxZoom = initialMaxZoom;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The field is cleared before the run, because the run may find the width still zero and
        // store a fresh runnable, which must survive.
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        } else if (mBitmapDisplayed.bitmap != null) {
            setBaseMatrix(mBitmapDisplayed.bitmap);
            setImageMatrix(getImageViewMatrix());
        }
    }

    public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        // Before layout the width is 0, so the fitting scale would be 0. The bitmap is shown
        // unfitted, and the whole call is repeated from onLayout.
        if (getWidth() <= 0) {
            mOnLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    setImageBitmapResetBase(bitmap, resetSupp);
                }
            };
            mBitmapDisplayed.bitmap = bitmap;
            super.setImageBitmap(bitmap);
            return;
        }
        // A null bitmap leaves the base matrix as identity.
        if (bitmap != null)
            setBaseMatrix(bitmap);
        else
            mBaseMatrix.reset();
        mBitmapDisplayed.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        // With resetSupp false the zoom and pan carry over to the new bitmap.
        if (resetSupp)
            mSuppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
        mMaxZoom = mInitialMaxZoom;
    }

    public void clear() {
        setImageBitmapResetBase(null, true);
    }

    private void setBaseMatrix(Bitmap bitmap) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // The smaller ratio makes the whole bitmap fit. For example, a 2000x1000 bitmap in a
        // 1000x1000 view gives min(0.5, 1) = 0.5. It draws at 1000x500 and is shifted by (0, 250)
        // to centre it.
        mBaseZoom = Math.min(getWidth() / w, getHeight() / h);
        mBaseMatrix.reset();
        mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
        mBaseMatrix.postTranslate((getWidth() - w * mBaseZoom) / 2f, (getHeight() - h * mBaseZoom) / 2f);
    }

    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * Only the X scale is read; every postScale in this class uses equal X and Y factors.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = mBitmapDisplayed.bitmap;
        if (bitmap == null)
            return;
        // The bitmap's bounds are mapped through the full matrix to view coordinates, and the
        // correction is added to the supplementary matrix.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0, deltaY = 0;
        if (vertical)
            deltaY = centerDelta(rect.top, rect.bottom, getHeight());
        if (horizontal)
            deltaX = centerDelta(rect.left, rect.right, getWidth());
        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * An image shorter than the view is centred. For example, start 100, end 500, size 1000 gives
     * (1000 - 400) / 2 - 100 = 200, so the image moves to 300..700. An image at least as long as
     * the view is only moved to close a gap at one edge: start 50 gives -50, and end 900 with size
     * 1000 gives 100.
     */
    private static float centerDelta(float start, float end, int size) {
        if (end - start < size)
            return (size - (end - start)) / 2 - start;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomTo(float scale) {
        // The scale is capped at mMaxZoom; mMinZoom is not applied here.
        zoomToNoCenter(Math.min(scale, mMaxZoom), getWidth() / 2f, getHeight() / 2f);
        center(true, true);
    }

    /** Zooms to scale with the point (x, y) moved to the middle of the view. */
    public void zoomToPoint(float scale, float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Panning first puts (x, y) at the centre, and zooming about the centre keeps it there
        // until center() closes any edge gaps.
        panBy(cx - x, cy - y);
        zoomTo(scale);
    }

    public void zoomToNoCenter(float scale, float centerX, float centerY) {
        // The factor is relative to the current scale: from 2 to 3, postScale gets 1.5.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    /** Sets the final zoom at once (an animation started by zoomToNoCenterWithAni shows the way there). */
    public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
        zoomToNoCenter(scale, centerX, centerY);
    }

    /** Animates the view from scale fromScale to toScale around (centerX, centerY). */
    public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
        // The pivot is in absolute view pixels. The animation only moves the drawing for 300 ms
        // and leaves the matrices unchanged.
        ScaleAnimation anim = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.ABSOLUTE, centerX, Animation.ABSOLUTE, centerY);
        anim.setDuration(300);
        startAnimation(anim);
    }
}
