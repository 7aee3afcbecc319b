/*
 * Vertical LinearLayout that appends one full-width ImageView divider after its inflated children.
 * initView reads divider_drawable (default shape_divider_dotted) and divider_height (default
 * WRAP_CONTENT) and builds the ImageView. onFinishInflate adds it last, so a layout built with the
 * one-argument constructor gets no divider unless onFinishInflate is called.
 */
package com.jalrarix.ext.exrecyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrarix.ext.R;

public class DividerLinearLayout extends LinearLayout {
    private ImageView divider;

    public DividerLinearLayout(Context context) {
        super(context);
        initView(null);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void initView(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // With null attrs, as from the one-argument constructor, the defaults below apply.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DividerLinearLayout);
        int resId = ta.getResourceId(R.styleable.DividerLinearLayout_divider_drawable, R.drawable.shape_divider_dotted);
        // The dimension comes back as float pixels and is truncated to int; the default
        // WRAP_CONTENT (-2) passes through unchanged as a layout-param constant.
        float height = ta.getDimension(R.styleable.DividerLinearLayout_divider_height, LayoutParams.WRAP_CONTENT);
        ta.recycle();


        Drawable dividerDrawable = getResources().getDrawable(resId);

        divider = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) height);
        divider.setLayoutParams(lp);
        // A software layer makes the drawable render through the software renderer.
        divider.setLayerType(LAYER_TYPE_SOFTWARE, null);
        divider.setImageDrawable(dividerDrawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (divider != null) {
            addView(divider);
        }
    }
}
