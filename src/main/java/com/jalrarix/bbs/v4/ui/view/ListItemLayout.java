/*
 * Builds a settings-style list row: it inflates a fixed layout into itself with a title, a left
 * slot, a right slot and an arrow. Callers can fill either slot with a text label, or fill the
 * right slot with a rounded remote image. The XML attributes set the title and the arrow
 * visibility once, when the view is built. Each setter empties its slot first, so the setters can
 * be called repeatedly.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class ListItemLayout extends LinearLayout {

    public static final int LEFT_CONTAINER = 0;
    public static final int RIGHT_CONTAINER = 1;

    private TextView tvTitle;
    private FrameLayout leftContainer;
    private FrameLayout rightContainer;
    private ImageView ivArrow;

    public ListItemLayout(Context context) {
        super(context);
        initView(null);
    }

    public ListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The layout is inflated without a parent, so the root's own layout params are not applied; it
     * gets MATCH_PARENT params before it is added. Attributes are read only for XML construction.
     * The arrow defaults to visible, and hiding it uses INVISIBLE, so its space stays reserved.
     */
    private void initView(AttributeSet attrs) {
        setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v4_list_item, null);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        addView(view);
        tvTitle = (TextView) view.findViewById(R.id.tv_name);
        leftContainer = (FrameLayout) view.findViewById(R.id.left_container);
        rightContainer = (FrameLayout) view.findViewById(R.id.right_container);
        ivArrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ListItemLayout);
            tvTitle.setText(ta.getString(R.styleable.ListItemLayout_itemTitle));
            ivArrow.setVisibility(ta.getBoolean(R.styleable.ListItemLayout_showArrow, true) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setTextItem(String text) {
        setTextItem(text, RIGHT_CONTAINER);
    }

    /**
     * Any container value other than LEFT_CONTAINER selects the right slot; for example, 5 goes to
     * the right. Earlier slot content is removed, so repeated calls replace the label rather than
     * stacking labels.
     */
    public void setTextItem(String text, int container) {
        FrameLayout leftOrRight = (container == LEFT_CONTAINER ? leftContainer : rightContainer);
        leftOrRight.removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setTextColor(getResources().getColor(R.color.common_text_sub_color));
        // setTextSize with no unit argument treats 13 as scaled pixels (sp).
        tv.setTextSize(13);
        tv.setText(text);
        leftOrRight.addView(tv);
    }

    /**
     * Always fills the right slot, replacing what is there. The side is 40dp converted to pixels,
     * and the corner radius is set to that full side length instead of using oval mode.
     */
    public void setImageItem(String url, int placeHolder) {
        rightContainer.removeAllViews();
        final int size = (int)DisplayUtil.dp2px(getContext(),40);
        RoundedImageView iv = new RoundedImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOval(false);
        iv.setCornerRadius(size);
        ImageLoaderUtil.getInstance().displayImage(url, iv, placeHolder);
        LayoutParams lp = new LayoutParams(size, size);
        iv.setLayoutParams(lp);
        rightContainer.addView(iv);
    }
}
