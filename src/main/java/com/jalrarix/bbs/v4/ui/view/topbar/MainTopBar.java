/*
 * Builds a top bar with a tinted left icon, a white title in the center and an optional right-side
 * image or text, each placed into the parent bar's position slots. Every constructor calls
 * initView after the superclass constructor, so the left icon and title views exist before any
 * setter runs. The setters then restyle those two views or put a newly built view at the right
 * position.
 */
package com.jalrarix.bbs.v4.ui.view.topbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

public class MainTopBar extends TopBar {

    private AppCompatImageView ivLeft;
    private TextView tvTitle;

    public MainTopBar(Context context) {
        super(context);
        initView();
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates the left and center views; the left-icon, title and listener setters dereference
     * these fields, so this must run before them.
     */
    protected void initView() {
        ivLeft = new AppCompatImageView(getContext());
        ivLeft.setSupportBackgroundTintList(getResources().getColorStateList(R.color.v4_light_bg_tint_selector));
        setImage(LEFT_POSITION, ivLeft);

        tvTitle = new TextView(getContext());
        // The single-argument setTextSize takes scaled pixels, so the title follows the user's
        // font-size setting.
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(Color.WHITE);
        setComponent(CENTER_POSITION, tvTitle);
    }

    public void setLeftIcon(int resId) {
        // The icon is set as a background rather than an image source, so the background tint list
        // applied in initView recolors it.
        ivLeft.setBackgroundResource(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(SpannableString spanStr) {
        tvTitle.setText(spanStr);
    }

    /**
     * Each call builds a new image view and sets it at the right position.
     */
    public void setRightImage(int resId, View.OnClickListener listener) {
        AppCompatImageView rightImage = createImage(resId, listener);
        rightImage.setSupportBackgroundTintList(getResources().getColorStateList(R.color.v4_light_bg_tint_selector));
        setComponent(RIGHT_POSITION, rightImage);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        AppCompatTextView rightText = createText(text, 13, listener);
        // dp2px converts the 15 dp right padding to pixels.
        rightText.setPadding(0, 0, dp2px(15), 0);
        rightText.setTextColor(getResources().getColorStateList(R.color.v4_light_text_color_selector));
        setComponent(RIGHT_POSITION, rightText);
    }

    public void setOnLeftIconClickListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
    }
}
