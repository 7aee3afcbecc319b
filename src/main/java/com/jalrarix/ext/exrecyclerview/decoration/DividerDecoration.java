/*
 * Reserves a strip under each row in getItemOffsets and paints it in onDraw, using the same
 * hasDivider test in both so the space and the drawn line match. The line spans the RecyclerView's
 * width inside its padding.
 */
package com.jalrarix.ext.exrecyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line of a colour below each row of a vertical list; below the last row too when drawLast. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Colour only; the line's thickness comes from height, in pixels.
     */
    private final Paint paint = new Paint();
    private final int height;
    private final boolean drawLast;

    public DividerDecoration(Context context, int colorRes, int height) {
        this(context, colorRes, height, false);
    }

    public DividerDecoration(Context context, int colorRes, int height, boolean drawLast) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.height = height;
        this.drawLast = drawLast;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // Every row but the adapter's last has a divider; with 5 items, positions 0..3 do and 4
        // only when drawLast is set. The adapter must be set.
        return drawLast || parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge grows, by the divider height, and rows with no divider get no extra
        // space.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Computed once per draw, since every line has the same horizontal bounds.
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent))
                continue;
            // The line starts under the row's bottom margin. For a row bottom of 200, a margin of
            // 8 and a height of 2, it covers 208 to 210.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
