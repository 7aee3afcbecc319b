/*
 * Binds one goods entry to a list row. The constructor looks up the row's image view and four text
 * views once, and sets the row's selector background. setValues then fills those views from a
 * GoodsInfo each time the row is reused for another item. The old price is drawn struck through
 * next to the current price.
 */
package com.jalrarix.bbs.v4.ui.viewholder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.GoodsInfo;
import com.jalrarix.core.util.ImageLoaderUtil;

public class GoodsItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvPrice;
    public TextView tvOldPrice;
    public TextView tvCategory;

    public GoodsItemViewHolder(View itemView) {
        super(itemView);
        ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
        tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        tvOldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
        tvCategory = (TextView) itemView.findViewById(R.id.tv_category);

        itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
    }

    /**
     * Writes only into the views found in the constructor, and reads info without a null check.
     */
    public void setValues(GoodsInfo info) {
        ImageLoaderUtil.getInstance().displayImage(info.g_image, ivImg, R.drawable.v4_bg_default_list);
        tvTitle.setText(info.g_name);
        // The price is shown as the currency sign, a space, then the raw field text; for example,
        // 12.5 becomes "￥ 12.5".
        tvPrice.setText("￥ " + info.g_price);
        tvOldPrice.setText("￥ " + info.g_original_price);
        // OR-ing keeps the paint's existing flags and only adds strike-through, so repeated calls
        // on a recycled row give the same result.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvCategory.setText(info.g_cname);
        tvCategory.setBackgroundResource(R.drawable.v4_goods_category);
    }

}
