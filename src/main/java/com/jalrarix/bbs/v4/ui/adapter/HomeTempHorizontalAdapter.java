/*
 * Shows HomeEntrances items as tiles with an image and a name. Tapping a tile hands that entrance
 * and the adapter's context to HomeJumpUtil.doWithEntrances. Each tile is given a minimum width of
 * a quarter of the screen width, computed once when the adapter is built.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.bbs.v4.ui.util.HomeJumpUtil;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.ext.exrecyclerview.adapter.ExBaseAdapter;

public class HomeTempHorizontalAdapter extends ExBaseAdapter<HomeEntrances> {

    private int minWidth;

    public HomeTempHorizontalAdapter(Context context) {
        super(context);

        // Integer division, so a 1080 px wide screen gives 270 and a 1081 px screen also gives
        // 270. It is computed in the constructor, before any holder reads it.
        minWidth = DisplayUtil.getScreenWidth(context) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.v4_adapter_home_temp_1_line_scrollable_item);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vHolder = (ViewHolder) holder;
        final HomeEntrances entrances = getItem(position);

        // Loads the entrance's image URL into the icon view, with default_pic_1 as the drawable
        // argument.
        ImageLoaderUtil.getInstance().displayImage(
                entrances.getE_img_url(), vHolder.ivIcon, R.drawable.default_pic_1);
        vHolder.tvTitle.setText(entrances.getE_name());
        // A new listener is made on each bind and captures the final entrances value, so a click
        // acts on the item bound at that moment.
        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeJumpUtil.doWithEntrances(getContext(), entrances);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is just the item list's size, so no extra rows are added.
        return getItemList().size();
    }

    /**
     * A non-static inner class, so it can read the adapter's minWidth field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        public ViewHolder(View itemView) {
            super(itemView);

            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);

            itemView.setMinimumWidth(minWidth);
        }
    }
}
