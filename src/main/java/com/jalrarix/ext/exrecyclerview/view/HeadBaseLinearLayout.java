/*
 * Holds the refresh header's spinner and hint, which are found by id once the layout is inflated.
 * setState then shows one of three states. The layout's children must have the ids
 * refresh_header_progress and refresh_header_text.
 */
package com.jalrarix.ext.exrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrarix.ext.R;

/** Header of a SwipeRefreshLayout (layout_refresh_header): a hint while pulled, a spinner while refreshing. */
public class HeadBaseLinearLayout extends LinearLayout {
    /**
     * State codes passed to setState by SwipeRefreshLayout as a pull goes on.
     */
    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    private ProgressBar progress;
    private TextView text;

    public HeadBaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These stay null until inflation is finished, so setState can only be called on a header
        // built from the layout XML.
        progress = (ProgressBar) findViewById(R.id.refresh_header_progress);
        text = (TextView) findViewById(R.id.refresh_header_text);
        setState(STATE_PULL);
    }

    public void setState(int state) {
        progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        // Any code other than refreshing or release shows the pull hint, with the spinner hidden.
        text.setText(state == STATE_REFRESHING ? "正在刷新…" : state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
    }
}
