/*
 * Shows a settings list with two kinds of rows: plain rows with a title, subtitle and optional
 * arrow, and rows with a title and a check box. Callers append SettingItem models with addItem;
 * getItemViewType passes each item's type to onCreateViewHolder, which inflates the matching
 * layout and holder. onBindViewHolder then fills that holder from the same item. Each item's type
 * must be ITEM_STANDARD or ITEM_SWITCH, because any other value makes onCreateViewHolder return
 * null. Row clicks go to the one OnItemClickListener set on the adapter; check box changes go to
 * the listener stored in each switch item.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for setting items
 *
 */
public class SettingAdapter extends RecyclerView.Adapter {
    // region 内部静态类：Setting item 视图持有者

    /**
     * Standard Setting item 的视图持有者
     */
    public static class SettingStandardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a plain row, looked up once in the constructor so binding does no id lookups.
         */
        public TextView tvTitle;
        public TextView tvSubTitle;
        public ImageView ivRightArrow;

        public SettingStandardViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.asis_tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.asis_tv_subtitle);
            ivRightArrow = (ImageView) itemView.findViewById(R.id.asis_iv_right_arrow);
        }
    }

    /**
     * Switch Setting item 的视图持有者
     */
    public static class SettingSwitchViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a check box row; itemSwitch is the CheckBox that shows and changes the item's
         * status.
         */
        public TextView tvTitle;
        public CheckBox itemSwitch;

        public SettingSwitchViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.asis_tv_title);
            itemSwitch = (CheckBox) itemView.findViewById(R.id.asis_switch);
        }
    }

    // endregion

    // region 内部静态类：Setting item 模型类

    /**
     * Setting item 模型
     */
    public static class SettingItem {
        /**
         * One row's data, shared by both row kinds: subTitle is only shown by standard rows, and
         * checkedChangeListener is only attached to switch rows.
         */
        public String title;
        public String subTitle;
        /**
         * Must be ITEM_STANDARD or ITEM_SWITCH; it selects both the layout and the bind branch.
         */
        public int type;
        /**
         * For a standard row it shows or hides the right arrow; for a switch row it is the checked
         * state.
         */
        public boolean status;
        public CompoundButton.OnCheckedChangeListener checkedChangeListener;

        public SettingItem(String title,int type, boolean status, String subTitle, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
            this.title = title;
            this.type = type;
            this.status = status;
            this.subTitle = subTitle;
            this.checkedChangeListener = checkedChangeListener;
        }
    }

    // endregion

    public final static int ITEM_STANDARD = 0;
    public final static int ITEM_SWITCH = 1;

    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder, in display order.
     */
    private List<SettingItem> items = new ArrayList<>();
    private OnItemClickListener clickListener;

    /**
     * 添加 Setting Item
     *
     * @param item Setting item
     */
    public void addItem(SettingItem item) {
        // Appends without sending a change notification to the RecyclerView.
        items.add(item);
    }

    public SettingItem getItem(int position) {
        return items.get(position);
    }

    /**
     * 设置 Item 点击事件的监听器
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * The inflated layout and holder class both come from viewType, so a row's type has to match
     * its holder class for the casts in onBindViewHolder to succeed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ITEM_STANDARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v4_adapter_setting_item_standard, parent, false);
                holder = new SettingStandardViewHolder(view);
                break;
            case ITEM_SWITCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v4_adapter_setting_item_switch, parent, false);
                holder = new SettingSwitchViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Reads the row kind from the item again rather than from the holder and casts the holder to
     * match, relying on getItemViewType having returned the same type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SettingItem item = items.get(position);
        switch (item.type) {
            case ITEM_STANDARD:
                SettingStandardViewHolder stdHolder = (SettingStandardViewHolder) holder;
                stdHolder.tvTitle.setText(item.title);
                stdHolder.tvSubTitle.setText(item.subTitle);
                // INVISIBLE rather than GONE, so the arrow keeps its space and titles stay aligned
                // whether or not it is shown.
                stdHolder.ivRightArrow.setVisibility(item.status?View.VISIBLE:View.INVISIBLE);
                break;
            case ITEM_SWITCH:
                SettingSwitchViewHolder swtHolder = (SettingSwitchViewHolder) holder;
                swtHolder.tvTitle.setText(item.title);
                // Removes the previous item's listener before setChecked, so a recycled holder
                // doesn't report the new item's initial state as a change to the old item.
                swtHolder.itemSwitch.setOnCheckedChangeListener(null);
                swtHolder.itemSwitch.setChecked(item.status);
                swtHolder.itemSwitch.setOnCheckedChangeListener(item.checkedChangeListener);
                break;
        }
        // Captures the position passed to this bind and reports it together with the holder; a
        // missing listener makes clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position,holder);
                }
            }
        });
        holder.itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Setting item 点击事件监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the bound position and the holder, so the caller can reach the row's views,
         * such as a switch row's check box.
         */
        public void onItemClick(int position, RecyclerView.ViewHolder viewHolder);
    }
}
