/*
 * Holds the four views of an order goods row, looked up once in the constructor. setValues loads
 * the image with a default placeholder and writes the name, the price after a currency sign and
 * the quantity after a times sign, so price "12.5" and num "2" show as "￥12.5" and "× 2".
 */
package com.jalrarix.bbs.v4.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.core.util.ImageLoaderUtil;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {
    public TextView tvGoodsName;
    public TextView tvGoodsPrice;
    public TextView tvGoodsNum;
    public ImageView ivGoodsImg;

    public OrderItemViewHolder(View itemView) {
        super(itemView);
        tvGoodsName = (TextView) itemView.findViewById(R.id.tv_name);
        tvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_price);
        tvGoodsNum = (TextView) itemView.findViewById(R.id.tv_num);
        ivGoodsImg = (ImageView) itemView.findViewById(R.id.iv_img);
    }

    public void setValues(String name, String price, String num, String img) {
        ImageLoaderUtil.getInstance().displayImage(img, ivGoodsImg, R.drawable.v4_bg_default_list);
        tvGoodsName.setText(name);
        tvGoodsPrice.setText("￥" + price);
        tvGoodsNum.setText("× " + num);
    }
}
