/*
 * Draws a footer view under the last list item and asks a listener for more data once the user
 * scrolls to the end. onDraw compares the LinearLayoutManager's visible range with itemCount,
 * which the caller must keep current through setItemCount because the adapter is never read. The
 * footer is inflated and laid out on first need, then translated below the last child on each
 * frame. The isLoadingMore flag makes the listener fire once per load, and onLoadMoreComplete
 * clears it so the next arrival at the end triggers another call.
 */
package com.jalrarix.ext.exrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoadMoreDecoration extends RecyclerView.ItemDecoration {
    private boolean isLoadingMore = false;
    private boolean isLoadMoreEnable = false;
    private LoadMoreListener listener;
    private int itemCount;
    private View view;
    private int resId;

    public LoadMoreDecoration(int resId, LoadMoreListener listener) {
        this.resId = resId;
        this.listener = listener;
    }

    public void onLoadMoreComplete(){
        this.isLoadingMore = false;
    }

    public void setItemCount(int itemCount){
        this.itemCount = itemCount;
    }

    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
        this.isLoadMoreEnable = isLoadMoreEnable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The cast requires a LinearLayoutManager; GridLayoutManager qualifies as a subclass.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int lastVisiblePos = manager.findLastVisibleItemPosition();

        Log.e("LoadMoreDecoration", "lastVisiblePos: " + lastVisiblePos +
                " getChildCount: " + itemCount);

        // When the first and last items are both fully visible, the whole list fits on screen, so
        // no footer is drawn and no load starts.
        if (manager.findFirstCompletelyVisibleItemPosition() == 0
                && manager.findLastCompletelyVisibleItemPosition() == itemCount-1) {
            return;
        }

        // Example: with itemCount 20, the footer appears once position 19 is at least partly
        // visible.
        if (isLoadMoreEnable && itemCount > 0 && lastVisiblePos == itemCount - 1) {
            Log.e("LoadMoreDecoration", "draw load more");
            if (view == null)
                measureFooter(parent);
            View child = manager.findViewByPosition(itemCount - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The footer's top sits at the last child's bottom edge plus its bottom margin; save
            // and restore keep the translation from leaking into later drawing.
            int bottom = child.getBottom() + params.bottomMargin;
            c.save();
            c.translate(0, bottom);
            view.draw(c);
            c.restore();
            if (!isLoadingMore) {
                isLoadingMore = true;
                listener.onLoadMore();
            }
        }
    }

    private void measureFooter(RecyclerView parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(resId, null);
        view.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        // The width is fixed to the RecyclerView's measured width. The fresh view has not been
        // measured yet, so heightSpec is 0, which as a measure spec means UNSPECIFIED; the footer
        // then takes its own content height.
        int widthSpec = parent.getMeasuredWidth();
        int heightSpec = view.getMeasuredHeight();
        Log.e("LoadMoreDecoration", "measure: " + widthSpec + ", " + heightSpec);
        view.measure(View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY), heightSpec);

        Log.e("LoadMoreDecoration",
                "measure footer: " + view.getMeasuredWidth() + ", "
                        + view.getMeasuredHeight());
        // Laying out at the origin gives the detached view a size so draw() can render it; its
        // position comes from the canvas translation in onDraw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
