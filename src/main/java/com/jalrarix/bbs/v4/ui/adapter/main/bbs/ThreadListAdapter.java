/*
 * Shows threads in one row style through the shared ThreadItemViewHolder, which also draws the
 * thread rows of FocusListAdapter. The only work done here is filling each holder and setting
 * alternating row backgrounds.
 */
package com.jalrarix.bbs.v4.ui.adapter.main.bbs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.viewholder.ThreadItemViewHolder;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

/**
 * Adapter for thread lists
 *
 */
public class ThreadListAdapter extends ExAdapter<Thread> {
    public ThreadListAdapter(Context context) {
        super(context);
    }

    /**
     * Always returns 0, since every thread row uses the same holder.
     */
    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return ThreadItemViewHolder.create(parent);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThreadItemViewHolder) holder).setValues(getItem(position));
        // Even positions get the second selector, so consecutive rows alternate shading.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
    }
}
