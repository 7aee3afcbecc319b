/*
 * Keeps a copy of the current section header pinned at the top of a linear RecyclerView. The
 * caller passes the adapter's item list through setAdapterItems, and each element must implement
 * StickyHeader because the code casts to it. On each onDrawOver, updateHeaderView walks back from
 * the first visible position to the nearest header item, binds it into one reused header view
 * through onDrawHeader only when that position changes, and the view is then drawn. When the next
 * item is also a header and reaches the pinned one, the pinned header is pushed up. A touch
 * listener reports taps together with curHeader.
 */
package com.jalrarix.ext.exrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrarix.ext.exrecyclerview.listener.StickyHeaderTouchListener;

import java.util.List;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private List<?> headerList;
    private OnStickyHeaderListener onStickyHeaderListener;
    private View headerView;
    private int headerResId;
    /**
     * Position of the header currently bound into headerView; -1 means none, which forces a bind
     * on the next draw.
     */
    private int curHeader = -1;

    public StickyHeaderDecoration(RecyclerView recyclerView, int headerResId,
                                  OnStickyHeaderListener onStickyHeaderListener) {
        super();
        this.headerResId = headerResId;
        this.onStickyHeaderListener = onStickyHeaderListener;
        // The click callback reads headerView and curHeader at tap time, so it reports whichever
        // header is drawn at that moment.
        recyclerView.addOnItemTouchListener((new StickyHeaderTouchListener(recyclerView,this, new StickyHeaderTouchListener.OnHeaderClickListener() {
            @Override
            public void onClick(int x, int y) {
                if(onStickyHeaderListener!=null){
                    onStickyHeaderListener.onHeaderClick(headerView,curHeader,x,y);
                }
            }
        })));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerList == null || headerList.size() == 0) {
            return;
        }
        if (parent.getAdapter() == null || parent.getAdapter().getItemCount() <= 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisiblePos = manager.findFirstVisibleItemPosition();

        updateHeaderView(parent, firstVisiblePos, manager.findViewByPosition(firstVisiblePos));
        c.save();

        // Push-up example: with a header height of 60 and the next header's top at 40, the
        // translation is -20, so the pinned header slides up as the new one arrives; once that top
        // passes 60, no shift is applied.
        if (headerView != null && firstVisiblePos + 1 < headerList.size()
                && ((StickyHeader) headerList.get(firstVisiblePos + 1)).isHeader()) {
            View secondView = manager.findViewByPosition(firstVisiblePos + 1);
            if (secondView != null && secondView.getTop() <= headerView.getHeight()) {
                c.translate(0, secondView.getTop() - headerView.getHeight());
            }
        }
        if (headerView != null) {
            headerView.draw(c);
        }

        c.restore();
    }

    public void setAdapterItems(List<?> list) {
        headerList = list;
        // Clearing the view and the position makes the next draw inflate and bind again against
        // the new list.
        headerView = null;
        curHeader = -1;
    }

    private void updateHeaderView(RecyclerView parent, int firstVisiblePos, View view) {
        // A position of -1 skips the loop. If no header precedes firstVisiblePos, nothing is bound
        // and headerView can stay null.
        for (int pos = firstVisiblePos; pos >= 0; pos--) {
            if (((StickyHeader)headerList.get(pos)).isHeader()) {
                if (curHeader != pos) {//更新headerView
                    if (headerView == null) {
                        // The header view is inflated once, sized from the first visible item's
                        // view; later header changes reuse it and only rebind.
                        measureHeader(parent, view);
                    }
                    if(onStickyHeaderListener!=null){
                        onStickyHeaderListener.onDrawHeader(headerView, pos);
                    }
                    curHeader = pos;
                }
                break;
            }
        }
    }

    private void measureHeader(RecyclerView parent, View view) {
        headerView = LayoutInflater.from(parent.getContext()).inflate(headerResId, null);
        // The width is fixed EXACTLY to the first visible item's measured width and its layout
        // params are copied, so the header matches the row width; the item's measured height is
        // passed as the height spec unchanged.
        int widthSpec = view.getMeasuredWidth();
        int heightSpec = view.getMeasuredHeight();
        headerView.setLayoutParams(view.getLayoutParams());
        headerView.measure(View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY), heightSpec);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    /**
     * Returns bounds in the header's own coordinates, anchored at the top-left; null until the
     * first header has been inflated.
     */
    public Rect getHeaderRect(){
        if(headerView==null) return null;
        return new Rect(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    public interface OnStickyHeaderListener {
        void onDrawHeader(View headerView, int pos);
        void onHeaderClick(View headerView,int headerPos,int x,int y);
    }

    public interface StickyHeader {
        boolean isHeader();
    }
}
