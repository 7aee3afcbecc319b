/*
 * Routes taps on a sticky header drawn by a StickyHeaderDecoration to a click callback. The
 * RecyclerView passes each intercepted event to a GestureDetector. A single tap-up inside the
 * decoration's current header rectangle is reported with its coordinates and marked handled, so
 * the list does not treat it as an item touch.
 */
package com.jalrarix.ext.exrecyclerview.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalrarix.ext.exrecyclerview.decoration.StickyHeaderDecoration;

public class StickyHeaderTouchListener implements RecyclerView.OnItemTouchListener {
    private StickyHeaderDecoration decoration;
    private OnHeaderClickListener listener;
    private RecyclerView rView;

    private GestureDetector gestureDetector;

    public StickyHeaderTouchListener(RecyclerView rView,StickyHeaderDecoration decoration,OnHeaderClickListener listener) {
        gestureDetector = new GestureDetector(rView.getContext(), new SingleTapDetector());
        this.decoration = decoration;
        this.rView = rView;
        this.listener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener){
        this.listener=listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // With no callback set, events always pass straight to the list; calling
        // setOnHeaderClickListener later turns interception on.
        if(listener==null) return false;
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnHeaderClickListener{
        void onClick(int x,int y);
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect rect = decoration.getHeaderRect();
            // The rectangle is null when no header is drawn. Coordinates are truncated, so a tap
            // at (10.7, 5.2) tests the point (10, 5).
            if(rect!=null && rect.contains((int)e.getX(),(int)e.getY())){
                listener.onClick((int)e.getX(),(int)e.getY());
                return true;
            }
            return false;
        }

    }
}
