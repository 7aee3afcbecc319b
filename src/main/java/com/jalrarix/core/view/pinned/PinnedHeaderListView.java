/*
 * Draws one extra header view over a ListView, outside its normal children. The header is measured
 * in onMeasure, placed at the top in onLayout, and drawn after the rows in dispatchDraw, so it
 * covers the first row. The adapter must implement PinnedHeaderAdapter and decides for each
 * position whether the header is hidden, fully shown or pushed up, filling in its content and
 * alpha. onLayout runs configureHeaderView with the first visible position on every layout.
 */
package com.jalrarix.core.view.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** ListView that keeps the header of the top section pinned, pushed up by the next one. */
public class PinnedHeaderListView extends ListView {

    /** Adapter side: the state of the pinned header at a position and its content. */
    public interface PinnedHeaderAdapter {
        /**
         * getPinnedHeaderState returns one of these three values. Any other value leaves the
         * visibility flag as it was, and the view is still invalidated.
         */
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        /**
         * alpha ranges from 0 to 255; it is 255 unless the header is being pushed up.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Set by configureHeaderView and read by dispatchDraw to decide whether the header is drawn.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth, mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // Requests a layout so the new header is measured and placed.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that doesn't implement PinnedHeaderAdapter throws ClassCastException here. A
        // null adapter passes the cast, and configureHeaderView then returns early.
        mAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            // The header is pinned to the list's top-left corner at its measured size.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null)
            return;
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                if (mHeaderView.getTop() != 0)
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child row, bottom equals the header height, so the header stays at
                // offset 0.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                // With a header height of 40 and a first-row bottom of 30, y is -10 and alpha is
                // 255*30/40 = 191. From a bottom of 40 upward, y is 0 and alpha is 255.
                int alpha = bottom < mHeaderViewHeight ? 255 * (mHeaderViewHeight + y) / mHeaderViewHeight : 255;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                // The header is laid out again only when its offset changes.
                if (mHeaderView.getTop() != y)
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                mHeaderViewVisible = true;
                break;
        }
        // Redraws so dispatchDraw uses the new state and position.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so the header sits on top of them.
        if (mHeaderViewVisible)
            drawChild(canvas, mHeaderView, getDrawingTime());
    }
}
