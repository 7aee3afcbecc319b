/*
 * Builds a title bar on TopBar with a back image and a tappable label on the left and a
 * single-line title in the centre, styled from XML attributes when they are given. Each
 * constructor lets TopBar create its three containers first, then calls initView, which subclasses
 * override after calling super. addSubText appends to a side, while addSubImage clears that side
 * before adding.
 */
package com.jalrarix.bbs.v4.ui.view.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

public class CommonTopBar extends TopBar {

    protected AppCompatImageView ivBack;
    protected TextView tvTitle;

    /**
     * Tint from the topTintColor attribute; it is null when the bar is built in code or the
     * attribute is absent, and then addSubText keeps the default text colour.
     */
    protected ColorStateList bgColor;

    public CommonTopBar(Context context) {
        super(context);
        initView(null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    protected void initView(AttributeSet attrs) {
        ivBack = new AppCompatImageView(getContext());
        setImage(LEFT_POSITION, ivBack);
        addWord(LEFT_POSITION, "返回");
        tvTitle = new TextView(getContext());
        tvTitle.setSingleLine(true);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        // The length filter also applies to text set later through setTitle, so titles longer than
        // 16 characters are cut.
        tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        setComponent(CENTER_POSITION, tvTitle);

        // Default back action; the cast requires the bar's context to be an Activity, otherwise a
        // tap throws.
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        // Without attributes, as with the one-argument constructor, the back image gets no icon,
        // the title stays empty and bgColor stays null.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTopBar);
            int iconId = typedArray.getResourceId(R.styleable.CommonTopBar_topIcon, R.drawable.v4_common_icon_back_white);
            String text = typedArray.getString(R.styleable.CommonTopBar_topTitle);
            int color = typedArray.getColor(R.styleable.CommonTopBar_topTitleColor, Color.WHITE);
            // getDimension returns pixels, so the 15sp default is converted to pixels as well and
            // both cases are applied with COMPLEX_UNIT_PX below.
            float size = typedArray.getDimension(R.styleable.CommonTopBar_topTitleSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            bgColor = typedArray.getColorStateList(R.styleable.CommonTopBar_topTintColor);
            typedArray.recycle();

            ivBack.setBackgroundResource(iconId);
            tvTitle.setText(text);
            tvTitle.setTextColor(color);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Replaces the finish action; the label beside the image still triggers this listener
        // because it calls performClick on the image.
        ivBack.setOnClickListener(listener);
    }

    public AppCompatTextView addSubText(int position, String text, View.OnClickListener listener) {
        AppCompatTextView subText = createText(text, 13, listener);
        subText.setPadding(0, 0, dp2px(15), 0);
        if (bgColor != null) subText.setTextColor(bgColor);
        addComponent(position, subText);
        return subText;
    }

    public AppCompatImageView addSubImage(int position, int resId, View.OnClickListener listener) {
        AppCompatImageView subImage = new AppCompatImageView(getContext());
        subImage.setBackgroundResource(resId);
        subImage.setOnClickListener(listener);
        // setImage empties the side first, so the back image and label or anything else already
        // there is removed, unlike addSubText, which appends.
        setImage(position, subImage);
        return subImage;
    }
}
