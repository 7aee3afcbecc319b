/*
 * Builds a spinner beside a text in code, and setLoading switches between two states. The footer
 * starts idle, with the spinner gone and the "load more" hint showing.
 */
package com.jalrarix.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** "Load more" footer of a ListView: a spinner while loading, a hint otherwise. */
public class ListFooterView extends LinearLayout {
    private final ProgressBar progress;
    private final TextView text;

    public ListFooterView(Context context) {
        this(context, null);
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // A 12 dp padding turned into pixels is used around the footer and again as the gap
        // between spinner and text.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // progressBarStyleSmall gives the compact spinner that suits a list row.
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
        setLoading(false);
    }

    public void setLoading(boolean loading) {
        // Only the spinner is hidden; the text stays visible in both states with a different
        // wording.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setText(loading ? "正在加载…" : "加载更多");
    }
}
