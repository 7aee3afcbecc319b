/*
 * Pauses and resumes a Universal Image Loader instance as a RecyclerView's scroll state changes.
 * Dragging pauses it only with pauseOnScroll, settling only with pauseOnFling, and idle always
 * resumes it.
 */
package com.jalrarix.ext.exrecyclerview.listener;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Pauses image loading while a RecyclerView is dragged and/or flung, resumes it when it stops. */
public class NewPauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public NewPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Idle is the only state that resumes. If pauseOnScroll is true and pauseOnFling
                // is false, a drag that turns into a fling keeps loading paused until scrolling
                // stops.
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll)
                    imageLoader.pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling)
                    imageLoader.pause();
                break;
        }
    }
}
