/*
 * Passes each scroll change on to one optional listener after WebView has handled it.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that reports its scrolling. */
public class CustomWebView extends WebView {

    private OnScrollChangeListener scrollListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        // Only one listener is kept; a new one replaces it, and null stops the reports.
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the listener is told after the view's own scroll handling is done.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
