/*
 * Shows a list of plain strings, one TextView per row, on top of ExAdapter. There is only one view
 * type. Even and odd positions get different background selectors, giving alternating row shading.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

/**
 * TextView列表
 *
 */
public class TextAdapter extends ExAdapter<String> {
    public TextAdapter(Context context) {
        super(context);
    }

    /**
     * Always returns 0, since all rows use the same layout and holder.
     */
    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(inflate(parent, R.layout.v4_adapter_text));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextViewHolder vHolder = (TextViewHolder) holder;
        vHolder.tv.setText(getItem(position));
        // Example: position 0 gets the second selector, and position 1 gets the standard one.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public TextViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_name);
            // Default background for a new holder; onBindItemViewHolder replaces it with the
            // shading for the row's position.
            itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
        }

    }
}
