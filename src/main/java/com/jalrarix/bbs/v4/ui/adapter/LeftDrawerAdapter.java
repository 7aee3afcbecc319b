/*
 * Keeps an in-memory list of LeftDrawerItem entries and shows each as a row with an icon, a title
 * and an optional badge. The icon resource id acts as each item's key: getItem looks items up by
 * it, and clicks report it to OnItemClickListener instead of a position. addItem only appends to
 * the list, so callers must notify the adapter before a list already on screen shows new items.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

import java.util.ArrayList;
import java.util.List;

public class LeftDrawerAdapter extends RecyclerView.Adapter<LeftDrawerAdapter.LeftDrawerViewHolder> {

    private List<LeftDrawerItem> items = new ArrayList<>();
    private OnItemClickListener clickListener;

    /**
     * A linear scan that returns the first item whose iconId matches, so with duplicate ids later
     * items are never returned. It returns null when no item matches.
     */
    public LeftDrawerItem getItem(int iconId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).iconId == iconId) {
                return items.get(i);
            }
        }
        return null;
    }

    public void addItem(LeftDrawerItem item) {
        items.add(item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public LeftDrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.v4_adapter_left_drawer_item, parent, false);
        LeftDrawerViewHolder holder = new LeftDrawerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LeftDrawerViewHolder holder, final int position) {
        // The icon is set as the view's background, not as its image source.
        holder.ivIcon.setBackgroundResource(items.get(position).iconId);
        holder.tvTitle.setText(items.get(position).title);
        // The badge follows hasNew. Because the fields are public, callers can flip hasNew on the
        // object from getItem and then rebind the row.
        holder.ivNew.setVisibility(items.get(position).hasNew ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Looks up the item at the bound position only when the click happens, and
                    // reports its iconId.
                    clickListener.onItemClick(items.get(position).iconId);
                }
            }
        });
        holder.itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * A plain mutable record. Its iconId doubles as the lookup and click key, so it should be
     * unique per item.
     */
    public static class LeftDrawerItem {
        public int iconId;
        public String title;
        public boolean hasNew;

        public LeftDrawerItem(int iconId, String title) {
            this.iconId = iconId;
            this.title = title;
            // New items start without the badge.
            this.hasNew = false;
        }
    }

    public static class LeftDrawerViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public ImageView ivNew;

        public LeftDrawerViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.tv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            ivNew = (ImageView) itemView.findViewById(R.id.iv_new);
        }
    }

    /**
     * Gets the clicked item's icon id, which the caller can pass to getItem.
     */
    public interface OnItemClickListener {
        void onItemClick(int iconId);
    }
}
