/*
 * Turns raw touch events into a two-finger pinch. A gesture starts when a second pointer goes
 * down, if the listener accepts it. Each move while the gesture runs reports the midpoint of the
 * first two pointers. Any pointer going up, or a cancel, ends it. The scale factor is the current
 * finger distance over the previous one. The previous distance moves forward only when onScale
 * returns true, so the factor counts from the last accepted step.
 */
package com.jalrarix.core.touch;

import android.content.Context;
import android.view.MotionEvent;

/** Two-finger pinch detector whose onScale also gets the focus point. */
public class ScaleGestureDetector {
    private final OnScaleGestureListener listener;
    private boolean inProgress;
    /**
     * Distances between pointers 0 and 1. prevSpan is the base of getScaleFactor() and moves
     * forward only on an accepted onScale.
     */
    private float prevSpan, currSpan;

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector, float focusX, float focusY);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    /**
     * By default it accepts the start but reports no scale as consumed, so the factor keeps
     * counting from the first span.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step to exactly two pointers starts a gesture; a third finger does not
                // restart it.
                if (!inProgress && event.getPointerCount() == 2) {
                    prevSpan = currSpan = span(event);
                    // A zero span, with both fingers on one spot, would make the factor undefined,
                    // so no gesture starts.
                    inProgress = prevSpan > 0 && listener.onScaleBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    currSpan = span(event);
                    float fx = (event.getX(0) + event.getX(1)) / 2, fy = (event.getY(0) + event.getY(1)) / 2;
                    // A false return keeps the old prevSpan. For example, prev 100 and curr 150
                    // give 1.5, and the next move is measured from 100 again.
                    if (listener.onScale(this, fx, fy))
                        prevSpan = currSpan;
                }
                break;
            // Lifting any one finger ends the gesture even if two remain; a new one needs the
            // count to reach exactly two again.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onScaleEnd(this);
                    inProgress = false;
                }
                break;
        }
        // Every event is reported as handled.
        return true;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float getScaleFactor() {
        // Before any span is measured, the factor is 1.
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
