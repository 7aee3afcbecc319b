/*
 * Provides a RelativeLayout title bar holding three horizontal containers, picked by the LEFT,
 * CENTER and RIGHT position constants. setComponent empties the chosen container before adding a
 * view, while addComponent appends; setImage and addWord build on them with fixed 44dp images and
 * labels that forward taps. createImage and createText only build views and leave placing them to
 * the caller. Unknown positions are ignored by both placement methods.
 */
package com.jalrarix.bbs.v4.ui.view.topbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrarix.bbs.v4.ui.util.DisplayUtil;

public class TopBar extends RelativeLayout{

    /**
     * Used only as switch keys and comparisons; any other value places nothing.
     */
    public static final int LEFT_POSITION = 100;
    public static final int CENTER_POSITION = 101;
    public static final int RIGHT_POSITION = 102;

    private LinearLayout centerLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    public TopBar(Context context) {
        super(context);
        initLayout();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred in the whole bar, not between the side containers, so long side content can
        // overlap it.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout = new LinearLayout(getContext());
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerLayout.setLayoutParams(lp);
        centerLayout.setGravity(Gravity.CENTER);
        // The centre container is added first, so where the side containers overlap it they are
        // drawn above it.
        addView(centerLayout);

        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLayout = new LinearLayout(getContext());
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setLayoutParams(lp1);
        // The rule is added after setLayoutParams but still takes effect, since the same params
        // object is changed before layout; with no horizontal rule this container sits at the left
        // edge.
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLayout.setGravity(Gravity.CENTER);
        addView(leftLayout);

        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLayout = new LinearLayout(getContext());
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayout.setLayoutParams(lp2);
        rightLayout.setGravity(Gravity.CENTER);
        addView(rightLayout);
    }

    public void setImage(int position, ImageView iv) {
        // A fixed 44dp square whatever the drawable's own size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(44), dp2px(44));
        iv.setLayoutParams(lp);
        setComponent(position, iv);
    }

    public AppCompatImageView createImage(int resId, OnClickListener listener) {
        AppCompatImageView iv = new AppCompatImageView(getContext());
        iv.setBackgroundResource(resId);
        iv.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(44), dp2px(44));
        iv.setLayoutParams(lp);
        return iv;
    }

    public AppCompatTextView createText(String text, int size, OnClickListener listener) {
        AppCompatTextView tv = new AppCompatTextView(getContext());
        tv.setText(text);
        // setTextSize with one argument uses sp, so a size of 13 means 13sp.
        tv.setTextSize(size);
        tv.setOnClickListener(listener);
        return tv;
    }

    /**
     * Puts a word after the last image button at the side (LEFT_POSITION or RIGHT_POSITION), in the button's tint if it has
     * one; a tap on it taps the button.
     */
    public void addWord(int position, String word) {
        LinearLayout layout = position == LEFT_POSITION ? leftLayout : rightLayout;
        // Needs a view already on that side: with none, getChildAt(-1) gives null and a tap on the
        // word would throw.
        final View button = layout.getChildAt(layout.getChildCount() - 1);
        AppCompatTextView tv = createText(word, 13, new OnClickListener() {
            @Override
            public void onClick(View v) {
                button.performClick();
            }
        });
        // Only AppCompat image buttons carry a support tint; any other last child leaves the text
        // at its default colour.
        ColorStateList tint = button instanceof AppCompatImageView ? ((AppCompatImageView) button).getSupportBackgroundTintList() : null;
        if (tint != null) tv.setTextColor(tint);
        // The 8dp right padding spaces the word from whatever is appended next.
        tv.setPadding(0, 0, dp2px(8), 0);
        addComponent(position, tv);
    }

    public void setComponent(int position, View view) {
        switch (position) {
            case LEFT_POSITION:
                leftLayout.removeAllViews();
                break;
            case CENTER_POSITION:
                centerLayout.removeAllViews();
                break;
            case RIGHT_POSITION:
                rightLayout.removeAllViews();
                break;
            // An unknown position clears nothing, and addComponent then ignores the view as well.
            default:
                break;
        }
        addComponent(position, view);
    }

    public void addComponent(int position, View view) {
        // A null view is skipped; others are appended after the existing children, so insertion
        // order is display order.
        if(view != null){
            switch (position) {
                case LEFT_POSITION:
                    leftLayout.addView(view);
                    break;
                case CENTER_POSITION:
                    centerLayout.addView(view);
                    break;
                case RIGHT_POSITION:
                    rightLayout.addView(view);
                    break;
                default:
                    break;
            }
        }
    }

    public int dp2px(int dp) {
        // The cast drops any fraction of the pixel value returned by DisplayUtil.
        return (int) DisplayUtil.dp2px(getContext(), dp);
    }
}
