/*
 * Lays out a head view and one content view, both offset by offset. Dragging on the content while
 * it is at the top changes offset through moveTo, and onLayout then repositions both children. The
 * touch handling runs in dispatchTouchEvent, so it sees events before the content does and can
 * cancel the content's own gesture. setHeadLayout must be called before pulls do anything, and the
 * owner ends a refresh with setRefreshing(false).
 */
package com.jalrarix.ext.exrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.jalrarix.ext.exrecyclerview.view.HeadBaseLinearLayout;

/**
 * Pull-down-to-refresh container of one scrollable view: pulled down while its content is at the top, it moves
 * the content down and shows its header (set with setHeadLayout); let go past the header's height, it refreshes.
 */
public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private HeadBaseLinearLayout head;
    private OnRefreshListener listener;
    /**
     * refreshing holds the head open until setRefreshing(false). dragging marks a gesture this
     * layout has taken over from the content.
     */
    private boolean refreshing, dragging;
    /**
     * How many pixels the content is pushed down; the head is laid out to end exactly at this
     * line.
     */
    private int offset;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadLayout(HeadBaseLinearLayout headLayout) {
        if (head != null)
            removeView(head);
        head = headLayout;
        // The head is added as a child, and getTarget skips it when looking for the content.
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Shows the state in force at the time, so a head added during a refresh shows the spinner
        // straight away.
        head.setState(refreshing ? HeadBaseLinearLayout.STATE_REFRESHING : HeadBaseLinearLayout.STATE_PULL);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or ends the refreshing state; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (head != null)
            head.setState(refreshing ? HeadBaseLinearLayout.STATE_REFRESHING : HeadBaseLinearLayout.STATE_PULL);
        // Before the first measure the head's height is 0; onLayout corrects offset while
        // refreshing.
        moveTo(refreshing ? headHeight() : 0);
    }

    private View getTarget() {
        // The content is the first child that is not the head, whatever the order the children
        // were added in.
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) != head)
                return getChildAt(i);
        return null;
    }

    private int headHeight() {
        return head == null ? 0 : head.getMeasuredHeight();
    }

    private void moveTo(int y) {
        offset = y;
        // offset takes effect only in the next onLayout, hence the requestLayout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        View target = getTarget();
        if (target != null)
            target.measure(MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        if (head != null)
            head.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Keeps the head fully open while refreshing, even if its measured height changed after
        // setRefreshing.
        if (refreshing && offset != headHeight())
            offset = headHeight();
        View target = getTarget();
        if (target != null)
            target.layout(getPaddingLeft(), getPaddingTop() + offset,
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + offset + target.getMeasuredHeight());
        if (head != null)
            head.layout(0, offset - head.getMeasuredHeight(), r - l, offset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // While refreshing, or with no head or no content, events go straight to the children.
        if (!isEnabled() || refreshing || head == null || target == null)
            return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The drag is taken only when the finger has moved down past the touch slop and
                // the content can no longer scroll up.
                if (!dragging && dy > touchSlop && !target.canScrollVertically(-1)) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // A copy sent as ACTION_CANCEL makes the children drop their press or scroll,
                    // since the rest of the gesture stops here.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // offset is half the travel past the slop, never negative. With a slop of 24
                    // px, a dy of 224 gives 100.
                    moveTo(Math.max(0, (int) (dy - touchSlop) / 2));
                    // The hint flips to "release" once the content has moved at least the head's
                    // height.
                    head.setState(offset >= headHeight() ? HeadBaseLinearLayout.STATE_RELEASE
                            : HeadBaseLinearLayout.STATE_PULL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Let go far enough, the head locks open and the listener is called once;
                    // otherwise the content goes back to 0.
                    if (offset >= headHeight()) {
                        setRefreshing(true);
                        if (listener != null)
                            listener.onRefresh();
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while enabled keeps later events coming to this layout even when no child
        // takes ACTION_DOWN.
        return isEnabled();
    }
}
