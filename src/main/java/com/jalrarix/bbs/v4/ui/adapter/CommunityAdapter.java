/*
 * Shows a list of Community items as RecyclerView rows built from one layout, with a single view
 * type. The bind step picks between two row forms by the item's fid. A non-empty fid shows the
 * community name with the arrow hidden. An empty fid marks a placeholder row that shows a fixed
 * prompt with the arrow shown. The nested holder looks up the title and arrow views once and gives
 * each row the list selector background.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Community;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class CommunityAdapter extends ExAdapter<Community> {

  public CommunityAdapter(Context context) {
    super(context);
  }

  @Override
  public int getRealItemViewType(int position) {
    // Every row uses the same layout, so one constant view type is enough.
    return 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View view = inflate(parent, R.layout.v4_adapter_community);
    return new CommunityViewHolder(view);
  }

  @Override
  public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    CommunityViewHolder vHolder = (CommunityViewHolder) holder;
    final Community community = getItem(position);
    // An empty fid is how a placeholder item is told apart from a real community; any other value,
    // including whitespace, shows getFname.
    if (!community.getFid().equals("")) {
      vHolder.tvTitle.setText(community.getFname());
      vHolder.ivArrow.setVisibility(View.GONE);
    } else {
      vHolder.tvTitle.setText("没有找到您搜索的小区？要不先去首页转转吧");
      vHolder.ivArrow.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Inner (non-static) holder; it caches the two views looked up from v4_adapter_community so bind
   * does no findViewById calls.
   */
  class CommunityViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public ImageView ivArrow;

    public CommunityViewHolder(View itemView) {
      super(itemView);
      tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
      ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
      // The background is set once here at creation, so every reused row keeps the same selector.
      itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
    }
  }
}
