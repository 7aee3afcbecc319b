/*
 * Turns the common bar into an overlay bar that moves from transparent with a white title to
 * opaque white with a dark grey title as setGradiantValue goes from 0 to 1. initView replaces the
 * inherited back image with its own two-drawable images on both sides, so listeners must be set
 * through this class's methods to reach the visible buttons.
 */
package com.jalrarix.bbs.v4.ui.view.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.util.GradiantImageView;

public class GoodsTopBar extends CommonTopBar {

    /**
     * Hides the inherited ivBack; setOnBackClickListener is overridden so callers reach this
     * visible image.
     */
    private GradiantImageView ivBack;
    private GradiantImageView ivMenu;

    public GoodsTopBar(Context context) {
        super(context);
    }

    public GoodsTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);

        ivBack = new GradiantImageView(getContext());
        ivBack.setDrawables(R.drawable.v4_topbar_goods_btn_back, R.drawable.v4_common_icon_back_grey);
        // setImage empties the left side, removing the back image and label the parent just added,
        // before this image and a new label go in.
        setImage(LEFT_POSITION, ivBack);
        addWord(LEFT_POSITION, "返回");
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        ivMenu = new GradiantImageView(getContext());
        ivMenu.setDrawables(R.drawable.v4_topbar_goods_btn_menu, R.drawable.v4_topbar_icon_menu);
        setImage(RIGHT_POSITION, ivMenu);
        // The label forwards taps to ivMenu, which has no listener until setOnMenuClickListener is
        // called.
        addWord(RIGHT_POSITION, "更多");

        // Overrides any topTitleColor attribute so the title matches the fully transparent
        // starting background.
        tvTitle.setTextColor(Color.WHITE);
        setBackgroundColor(Color.argb(0, 255, 255, 255));
    }

    public void setOnMenuClickListener(OnClickListener listener) {
        ivMenu.setOnClickListener(listener);
    }

    @Override
    public void setOnBackClickListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void setGradiantValue(float value) {

        float gradiant = Math.min(Math.max(0f, value), 1f);
        ivBack.setValue(gradiant);
        ivMenu.setValue(gradiant);

        // The grey level runs from 255 at 0 down to 85 at 1; for 0.5 it is 85 + 170 × 0.5 = 170.
        int colorValue = (int) (85 + (170 * (1f - gradiant)));
        int fontColor = Color.argb(255, colorValue, colorValue, colorValue);
        tvTitle.setTextColor(fontColor);

        // Alpha is 255 times the clamped value, truncated: 0.5 gives 127, and 1 gives opaque
        // white.
        setBackgroundColor(Color.argb((int) (255 * gradiant), 255, 255, 255));
    }
}
