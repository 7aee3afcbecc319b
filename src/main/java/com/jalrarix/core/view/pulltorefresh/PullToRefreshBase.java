/*
 * Stacks a header indicator, the list or grid made by a subclass, and a footer indicator, then
 * uses negative padding to push both indicators off screen. onInterceptTouchEvent takes over a
 * vertical drag that starts at the list's top or bottom. onTouchEvent then scrolls this layout to
 * reveal the matching indicator and starts the refresh when the drag is let go far enough. While a
 * refresh runs no new pull is taken; onRefreshComplete resets both indicators and scrolls back, so
 * the caller must call it after each refresh it was told of.
 */
package com.jalrarix.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list or grid that refreshes when pulled down at its top (header) and loads more when pulled up at its
 * bottom (footer). The indicators sit just outside the visible area and are revealed by scrolling this layout.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public interface OnRefreshListener {
        void onHeaderRefresh();

        void onFooterRefresh();
    }

    /**
     * Values for pulling and refreshing: which indicator, if any, the gesture is dragging or is
     * busy refreshing.
     */
    private static final int NONE = 0, HEADER = 1, FOOTER = 2;

    protected final T refreshableView;
    private final Indicator header, footer;
    private final int indicatorHeight, touchSlop;
    private OnRefreshListener listener;
    private boolean footerEnabled = true;
    private int pulling = NONE, refreshing = NONE;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // An indicator's height, 50 dp in pixels; 150 px at density 3. It is also the distance a
        // pull must reach to trigger a refresh.
        indicatorHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新…");
        footer = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载…");
        refreshableView = createRefreshableView(context, attrs);
        // The attrs passed to the child can carry this layout's android:id. Clearing it keeps the
        // inner view from sharing that id.
        refreshableView.setId(View.NO_ID);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        // Height 0 with weight 1 gives the list all the space left once the two indicators are
        // placed.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        // The negative padding puts the header just above the visible area and the footer just
        // below it. scrollTo(0, −h) brings the header into view and scrollTo(0, h) brings the
        // footer.
        setPadding(0, -indicatorHeight, 0, -indicatorHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        refreshableView.setOnItemClickListener(l);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Whether pulling up at the bottom loads more (off once the last page is in). */
    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    /** Shows the header as refreshing, for a refresh started from code. */
    public void setHeaderRefreshing() {
        refreshing = HEADER;
        header.setRefreshing();
        // Scrolls exactly one indicator height up so the whole header shows, as after a completed
        // pull.
        scrollTo(0, -indicatorHeight);
    }

    /**
     * Resets both indicators whichever one was refreshing, and puts the list back at scroll 0.
     */
    public void onRefreshComplete() {
        refreshing = NONE;
        header.reset();
        footer.reset();
        scrollTo(0, 0);
    }

    /** Ends the refresh and shows the time of this update in the header. */
    public void onRefreshComplete(String time) {
        header.setUpdated("最后更新：" + time);
        onRefreshComplete();
    }

    private boolean atTop() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean atBottom() {
        // An empty adapter never counts as the bottom, so an empty list cannot be pulled up to
        // load more.
        return refreshableView.getCount() > 0 && !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted while a refresh is running or with no listener, so pulls are only
        // possible when something can handle them.
        if (refreshing != NONE || listener == null)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // dy is positive when the finger moves down. Pulling down at the top is checked
                // first, so a list short enough to be at both ends pulls the header.
                if (dy > touchSlop && atTop())
                    pulling = HEADER;
                else if (dy < -touchSlop && footerEnabled && atBottom())
                    pulling = FOOTER;
                break;
        }
        // Once true, the list gets ACTION_CANCEL and the rest of the gesture goes to onTouchEvent
        // below.
        return pulling != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == NONE)
            return false;
        // The indicator moves half as far as the finger. For example, with an indicator of 150 px,
        // a 320 px drag gives 160, which is past the threshold.
        int distance = (int) Math.abs(ev.getY() - downY) / 2;
        Indicator indicator = pulling == HEADER ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Limited to two indicator heights, so a long drag cannot scroll the indicator
                // further out.
                distance = Math.min(distance, indicatorHeight * 2);
                scrollTo(0, pulling == HEADER ? -distance : distance);
                indicator.setPulled(distance >= indicatorHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Let go at or past one indicator height, the pull becomes a refresh. The view
                // settles with the indicator fully shown, and the listener is called once.
                if (distance >= indicatorHeight) {
                    refreshing = pulling;
                    indicator.setRefreshing();
                    scrollTo(0, pulling == HEADER ? -indicatorHeight : indicatorHeight);
                    if (pulling == HEADER)
                        listener.onHeaderRefresh();
                    else
                        listener.onFooterRefresh();
                } else {
                    // A pull that fell short goes back with no callback.
                    indicator.reset();
                    scrollTo(0, 0);
                }
                pulling = NONE;
                return true;
        }
        // Other actions during a pull, such as a second finger, are consumed without moving
        // anything.
        return true;
    }

    /** Header or footer: a spinner, a hint and the time of the last update. */
    private static class Indicator extends LinearLayout {
        private final ProgressBar progress;
        private final TextView text, updated;
        private final String pullText, releaseText, refreshingText;

        Indicator(Context context, String pullText, String releaseText, String refreshingText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            // This gap is 20 raw pixels, not scaled by density like the rest of the layout.
            texts.setPadding(20, 0, 0, 0);
            text = new TextView(context);
            updated = new TextView(context);
            updated.setTextSize(12);
            updated.setVisibility(GONE);
            texts.addView(text);
            texts.addView(updated);
            addView(texts);
            reset();
        }

        void reset() {
            // The "updated" line is left as it is, so a time set by setUpdated stays shown after a
            // reset.
            progress.setVisibility(GONE);
            text.setText(pullText);
        }

        void setPulled(boolean pulledEnough) {
            text.setText(pulledEnough ? releaseText : pullText);
        }

        void setRefreshing() {
            progress.setVisibility(VISIBLE);
            text.setText(refreshingText);
        }

        void setUpdated(String s) {
            updated.setText(s);
            updated.setVisibility(VISIBLE);
        }
    }
}
