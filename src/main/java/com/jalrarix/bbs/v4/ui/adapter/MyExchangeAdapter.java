/*
 * Shows a list of exchange records, one layout per row with a picture, name, cost line and
 * exchange-time line. ExAdapter drives the calls: onCreateItemViewHolder inflates a row and its
 * holder binds views through ButterKnife, then onBindItemViewHolder fills that holder from
 * getItem(position). Row backgrounds alternate by position.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.ExchangeRecord;
import com.jalrarix.bbs.v4.ui.util.DateUtil;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class MyExchangeAdapter extends ExAdapter<ExchangeRecord> {

    public MyExchangeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.v4_adapter_myexchange);
        return new MyExchangeViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyExchangeViewHolder vHolder = (MyExchangeViewHolder) holder;
        ExchangeRecord record = getItem(position);
        // Loads pic1 into the image view, with the default list drawable as the fallback.
        displayImage(record.pic1, vHolder.ivPic, R.drawable.v4_bg_default_list);
        vHolder.tvTitle.setText(record.name);
        // The cost text comes from a format resource filled with two arguments, coin first and
        // then my_count.
        vHolder.tvInfo.setText(getContext().getString(R.string.text_cost_num, record.getCoin(), record.getMy_count()));
        // Puts the fixed label "exchange time:" in front of whatever DateUtil.getBetween returns
        // for the record's dateline.
        vHolder.tvDate.setText("兑换时间：" + DateUtil.getBetween(record.getDateLine()));

        // This runs on every bind, so a recycled row always gets the background for its new
        // position. Position 0 gets the 2nd_bg selector and position 1 gets the plain selector.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector :
                R.drawable.v4_common_list_item_bg_selector);
    }

    @Override
    public int getRealItemViewType(int position) {
        // Every row uses one layout, so the type is always 0.
        return 0;
    }

    static class MyExchangeViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_pic)
        ImageView ivPic;
        @Bind(R.id.tv_name)
        TextView tvTitle;
        @Bind(R.id.tv_info)
        TextView tvInfo;
        @Bind(R.id.tv_date)
        TextView tvDate;

        public MyExchangeViewHolder(View itemView) {
            super(itemView);
             ButterKnife.bind(this, itemView);

            // This default is replaced at the first bind by the alternating background.
            itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
        }
    }
}
