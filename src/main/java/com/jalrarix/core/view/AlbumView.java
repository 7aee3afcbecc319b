/*
 * Keeps a ViewPager and a Gallery in step and reads every touch with two gesture detectors before
 * the children see it. Turning a page selects the matching thumbnail and tells the listener, and a
 * thumbnail click turns the pager to it. Taps, double taps and pinches act on the picture that the
 * adapter gives for the pager's current item, fetched through currentImage. Until setAdapter is
 * called no picture is found, so only the full-screen toggle does anything.
 */
package com.jalrarix.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.jalrarix.core.adapter.BaseAlbumAdapter;
import com.jalrarix.core.touch.ImageViewTouch;
import com.jalrarix.core.touch.ScaleGestureDetector;

/**
 * Full-screen album: a pager of zoomable pictures over a strip of thumbnails. A tap switches full screen
 * (thumbnails hidden) on and off; a double tap zooms the picture in or back; two fingers pinch-zoom it.
 */
public class AlbumView extends FrameLayout {

    /**
     * Callback for the host: onFullScreen gets the new state and the shown position after each tap
     * toggle, and onChange gets each newly selected page.
     */
    public interface AlumViewListener {
        void onFullScreen(boolean fullScreen, int position);

        void onChange(int position);
    }

    private final ViewPager pager;
    private final Gallery gallery;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private BaseAlbumAdapter adapter;
    private AlumViewListener listener;
    /**
     * Starts true to match the gallery, which begins GONE, so the first accepted tap reveals the
     * thumbnails.
     */
    private boolean fullScreen = true;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gallery = new Gallery(context);
        // The spacing between thumbnails is 4 dp turned into pixels; at density 2 that is 8 px.
        gallery.setSpacing((int) (4 * context.getResources().getDisplayMetrics().density));
        gallery.setBackgroundColor(0x99000000);
        gallery.setVisibility(GONE);
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Animates the gallery to the new page. A gallery click sets the pager, which
                // comes back here, so both widgets end on the same position.
                gallery.setSelection(position, true);
                if (listener != null)
                    listener.onChange(position);
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pager.setCurrentItem(position);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With the thumbnails showing, a tap at or below the gallery's top edge is left to
                // the gallery, so picking a thumbnail does not also hide the strip.
                if (!fullScreen && e.getY() >= gallery.getTop())
                    return false;
                fullScreen = !fullScreen;
                gallery.setVisibility(fullScreen ? GONE : VISIBLE);
                if (listener != null)
                    listener.onFullScreen(fullScreen, pager.getCurrentItem());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ImageViewTouch image = currentImage();
                if (image == null)
                    return false;
                // Works as a toggle: any picture zoomed past its minimum goes back to it,
                // otherwise it zooms to the maximum around the tapped point.
                if (image.getScale() > image.mMinZoom)
                    image.zoomTo(image.mMinZoom);
                else
                    image.zoomToPoint(image.mMaxZoom, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
                ImageViewTouch image = currentImage();
                if (image != null)
                    image.zoomToNoCenter(image.getScale() * detector.getScaleFactor(), focusX, focusY);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                ImageViewTouch image = currentImage();
                if (image != null)
                    image.zoomTo(Math.max(image.getScale(), image.mMinZoom));
            }
        });
    }

    private ImageViewTouch currentImage() {
        // Returns null when no adapter is set; callers also check for null, because getImageView
        // may give none for the position.
        return adapter == null ? null : adapter.getImageView(pager.getCurrentItem());
    }

    public void setAdapter(BaseAlbumAdapter adapter) {
        this.adapter = adapter;
        // Pager and gallery are driven from the same adapter object, so their positions match. A
        // null adapter fails on this call.
        pager.setAdapter(adapter.getPageAdapter());
        adapter.setGallery(gallery);
    }

    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position);
        // Sets the gallery directly as well, because setCurrentItem on the page already shown does
        // not fire onPageSelected.
        gallery.setSelection(position);
    }

    public void setAlbumViewListener(AlumViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both detectors see every event, including the ones the children will get, so taps and
        // pinches work anywhere over the pager.
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        // While a pinch is under way the event stops here, so the pager cannot turn pages under
        // two fingers.
        if (scaleDetector.isInProgress())
            return true;
        return super.dispatchTouchEvent(ev);
    }
}
