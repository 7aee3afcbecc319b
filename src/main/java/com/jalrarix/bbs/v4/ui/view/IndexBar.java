/*
 * Vertical A–Z strip drawn as a single TextView with one letter per line. Touches map the finger's
 * height to a letter, each change of letter is reported to an OnIndexListener, and the bar is
 * highlighted while pressed.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

public class IndexBar extends TextView {

    private OnIndexListener listener;

    public static final String INDEX = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public IndexBar(Context context) {
        super(context);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Letters are joined by newlines with none after Z, giving exactly 26 lines of text.
     */
    private void init() {
        StringBuilder indexText = new StringBuilder();
        for (int i = 0; i < INDEX.length(); i++) {
            indexText.append(INDEX.charAt(i));
            if (i < INDEX.length() - 1) {
                indexText.append("\n");
            }
        }
        setText(indexText.toString());
    }

    public void setOnIndexListener(OnIndexListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true for every action so the bar keeps receiving the moves and the final up of a
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getResources().getColor(R.color.common_list_item_bg_pressed));
                determine(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                determine(event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setBackgroundColor(Color.TRANSPARENT);
                // Resetting lets the next touch report its letter even when it matches the last
                // one.
                lastIndex = -1;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Last reported index, so a drag within one letter's band fires the listener only once.
     */
    private int lastIndex = -1;

    private void determine(float y) {
        // Splits the measured height into 26 equal bands: height 520 and y 130 give 130/520*26 =
        // 6.5, truncated to 6, which is 'G'. A touch slightly above the top truncates toward zero
        // to 'A'; one below the bottom yields 26 or more and is ignored.
        int index = (int) (y / getMeasuredHeight() * INDEX.length());
        if (index != lastIndex && index >= 0 && index < INDEX.length()) {
            if (null != listener) {
                listener.onIndexChange(INDEX.charAt(index));
            }
            lastIndex = index;
        }
    }

    public interface OnIndexListener {
        void onIndexChange(char character);
    }
}
