/*
 * Runs the platform gesture detection, then on each ACTION_UP also calls the listener's onUp; the
 * event counts as handled when either one reports it.
 */
package com.jalrarix.bbs.view;

import android.content.Context;
import android.view.MotionEvent;

/** android.view.GestureDetector that also tells its listener when the finger is lifted (onUp). */
public class GestureDetector extends android.view.GestureDetector {
    private final SimpleOnGestureListener listener;

    public GestureDetector(Context context, SimpleOnGestureListener listener) {
        super(context, listener);
        // Kept here because the platform detector gives no access to its listener.
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            handled |= listener.onUp(ev);
        }
        return handled;
    }

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        public boolean onUp(MotionEvent e) {
            // Not handled by default; subclasses override this to react when the finger is lifted.
            return false;
        }
    }
}
