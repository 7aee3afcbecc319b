/*
 * Shows GoodsInfo items with a single view type, handing each row's content to
 * GoodsItemViewHolder.setValues and alternating the row backgrounds by position.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.GoodsInfo;
import com.jalrarix.bbs.v4.ui.viewholder.GoodsItemViewHolder;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class GoodsAdapter extends ExAdapter<GoodsInfo> {

  public GoodsAdapter(Context context) {
    super(context);
  }

  @Override
  public int getRealItemViewType(int position) {
    return 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return new GoodsItemViewHolder(inflate(parent, R.layout.v4_adapter_goods));
  }

  @Override
  public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((GoodsItemViewHolder) holder).setValues(getItem(position));
    // Even positions (0, 2, 4) get the 2nd selector and odd positions get the plain one. It is set
    // on every bind so that recycled holders don't keep the previous row's background.
    holder.itemView.setBackgroundResource(position % 2 == 0
        ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
  }
}
