/*
 * Shows reply posts in one row style through ReplyItemViewHolder, with alternating backgrounds by
 * position. The holder gets this adapter when it is created and the adapter's context on each
 * bind.
 */
package com.jalrarix.bbs.v4.ui.adapter.main.bbs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.v4.ui.viewholder.ReplyItemViewHolder;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

/**
 * Reply的列表
 *
 */
public class ReplyListAdapter extends ExAdapter<Post> {
    public ReplyListAdapter(Context context) {
        super(context);
    }

    /**
     * Always returns 0, since every reply uses the same holder.
     */
    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Gives the holder this adapter along with the parent.
        return ReplyItemViewHolder.create(parent, this);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReplyItemViewHolder vHolder = (ReplyItemViewHolder) holder;
        Post itemInfo = getItem(position);

        vHolder.setValues(itemInfo, getContext());

        // Even positions use the second selector and odd ones the standard one, matching the other
        // list adapters.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
    }
}
