/*
 * Binds mall items into recycler rows: each row's holder looks up its title, subtitle, stock,
 * price and picture views once, then binding fills them from the item at that position and
 * alternates the row background between two selectors by position parity.
 */
package com.jalrarix.bbs.v4.ui.adapter.main.mall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.MallItem;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class MallAdapter extends ExAdapter<MallItem> {

    public MallAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.v4_adapter_mall_item);
        return new MallViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        MallViewHolder viewHolder = (MallViewHolder) holder;

        MallItem item = getItem(position);
        viewHolder.tvTitle.setText(item.name);
        viewHolder.tvSubTitle.setText(item.summary);
        // Shows the remaining count after a fixed prefix, so a count of 3 shows as "剩余 × 3".
        viewHolder.tvNum.setText("剩余 × " + item.remaincount);
        viewHolder.tvPrice.setText(item.coin);
        displayImage(item.pic1, viewHolder.ivPic, R.drawable.v4_bg_default_list);
        // Set on every bind, not only at creation, so a recycled row takes the stripe of its new
        // position: position 0 gets the 2nd-background selector, position 1 the regular one, and
        // so on.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
    }

    @Override
    public int getRealItemViewType(int position) {
        // Every row reports view type 0, so all rows share the one holder layout.
        return 0;
    }

    class MallViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle, tvSubTitle, tvNum, tvPrice;
        public ImageView ivPic;

        public MallViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.mall_tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.mall_tv_sub_title);
            tvNum = (TextView) itemView.findViewById(R.id.mall_tv_num);
            tvPrice = (TextView) itemView.findViewById(R.id.mall_tv_price);
            ivPic = (ImageView) itemView.findViewById(R.id.mall_iv_pic);
            // Default background only; the bind step replaces it for each position.
            itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
        }
    }
}
