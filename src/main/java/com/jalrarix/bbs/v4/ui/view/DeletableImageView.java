/*
 * Stacks two ImageViews in a RelativeLayout: a content image that fills the whole view with
 * center-crop, and a 12dp delete icon pinned to the top-right corner above it. Every constructor
 * runs initView, so both children exist before any setter is called. Callers supply the picture
 * through setImageContent and react to the icon through setOnDeleteClickListener.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;

/**
 * 自带删除按钮的imageView
 */
public class DeletableImageView extends RelativeLayout {

    private ImageView ivContent;

    private ImageView ivDelete;

    public DeletableImageView(Context context) {
        super(context);
        initView(null);
    }

    public DeletableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DeletableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    //添加一个可删除图片
    private void initView(AttributeSet set) {
        ivContent = new ImageView(getContext());
        ivDelete = new ImageView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ivContent.setLayoutParams(lp);
        ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //删除图片大小为12dp*12dp
        int size = (int) DisplayUtil.dp2px(getContext(),12);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(size, size);
        lp1.addRule(ALIGN_PARENT_RIGHT);
        ivDelete.setLayoutParams(lp1);
        ivDelete.setBackgroundResource(R.drawable.btn_delete);
        // Adding ivDelete second places it above the full-size content image in drawing order, so
        // it stays visible and clickable.
        addView(ivContent);
        addView(ivDelete);
    }

    public void setImageContent(Drawable drawable) {
        // The drawable is set as the background, not the image source, so the CENTER_CROP scale
        // type set in initView does not apply to it.
        ivContent.setBackgroundDrawable(drawable);
    }

    public ImageView getContentView() {
        return ivContent;
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        ivDelete.setOnClickListener(listener);
    }


}
