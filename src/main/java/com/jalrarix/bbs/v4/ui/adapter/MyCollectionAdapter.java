/*
 * Shows saved goods as rows in a RecyclerView, each with an image, a name, a current price, a
 * struck-through old price, a category and a check button that is visible only in edit mode. Each
 * GoodsInfo holds its own isChecked flag. The check button, selectAll and
 * toggleSingleItemSelection change that flag, and getSelectedList and getSelectedGIDList read it
 * back. Every state change calls notifyDataSetChanged, so all rows rebind and redraw their check
 * image and visibility.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.GoodsInfo;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends ExAdapter<GoodsInfo> {
    /**
     * When false, binding hides every check button with GONE; only toggleEditMode flips it.
     */
    private boolean isEditMode;
    /**
     * Read once in the constructor and applied to each row's root, so every row spans the full
     * screen width.
     */
    private int ScreenWidth;

    public MyCollectionAdapter(Context context) {
        super(context);
        ScreenWidth = DisplayUtil.getScreenWidth(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MyCollectionViewHolder(inflate(parent, R.layout.v4_adapter_mycollection));
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyCollectionViewHolder) holder).setValues(getItem(position));

        ((MyCollectionViewHolder) holder).mImageView_CheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so it toggles whichever item
                // held that index at the last bind.
                toggleSingleItemSelection(position);
            }
        });
        if (getItem(position).isChecked) {
            ((MyCollectionViewHolder) holder).mImageView_CheckButton.setImageResource(R.drawable.check_box_checked);
        } else {
            ((MyCollectionViewHolder) holder).mImageView_CheckButton.setImageResource(R.drawable.check_box_normal);
        }
        if (isEditMode) {
            ((MyCollectionViewHolder) holder).mImageView_CheckButton.setVisibility(View.VISIBLE);
        } else {
            ((MyCollectionViewHolder) holder).mImageView_CheckButton.setVisibility(View.GONE);
        }

        // Alternates row backgrounds: even positions such as 0 and 2 get the normal colour, and
        // odd ones get the pressed colour. The check button uses the reverse pairing, with the
        // checkbox colour on odd rows.
        holder.itemView.findViewById(R.id.relative_root).setBackgroundResource(position % 2 == 0 ?
                R.color.common_list_item_bg : R.color.common_list_item_bg_pressed);
        ((MyCollectionViewHolder) holder).mImageView_CheckButton.setBackgroundResource(position % 2 != 0 ?
                R.color.common_list_checkbox_bg : R.color.common_list_item_bg_pressed);
    }

    @Override
    public int getRealItemViewType(int position) {
        // Every item shares one view type, so all rows reuse the same holder layout.
        return 0;
    }

    /**
     * Function used to select all the items in the list
     */
    public void selectAll() {
        for (GoodsInfo temp : getItemList()) {
            temp.isChecked = true;
        }
        notifyDataSetChanged();
    }

    public void toggleSingleItemSelection(int position) {
        // Flips only this item's flag and leaves the others unchanged, which allows several items
        // to be checked at once.
        getItem(position).isChecked = !getItem(position).isChecked;
        notifyDataSetChanged();
    }

    public List<GoodsInfo> getSelectedList() {
        // Builds a new list in item order; it is empty when nothing is checked.
        List<GoodsInfo> selectedList = new ArrayList<GoodsInfo>();
        for (GoodsInfo temp : getItemList()) {
            if (temp.isChecked) {
                selectedList.add(temp);
            }
        }
        return selectedList;
    }

    public List<String> getSelectedGIDList() {
        List<String> selectedList = new ArrayList<String>();
        for (GoodsInfo temp : getItemList()) {
            if (temp.isChecked) {
                // Gives the ids in the same order as getSelectedList.
                selectedList.add(temp.g_id);
            }
        }
        return selectedList;
    }

    public void toggleEditMode() {
        // Leaving edit mode does not clear the isChecked flags, so earlier selections reappear
        // when edit mode is entered again.
        isEditMode = !isEditMode;
        notifyDataSetChanged();
    }

    class MyCollectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImg;
        public ImageView mImageView_CheckButton;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvOldPrice;
        public TextView tvCategory;//分类

        public MyCollectionViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mImageView_CheckButton = (ImageView) itemView.findViewById(R.id.image_check_button);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvOldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);

            //宽度设置为屏幕宽度
            itemView.findViewById(R.id.relative_root).setLayoutParams(
                    new LinearLayout.LayoutParams(ScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setValues(GoodsInfo info) {
            ImageLoaderUtil.getInstance().displayImage(info.g_image, ivImg, R.drawable.v4_bg_default_list);
            tvTitle.setText(info.g_name);
            tvPrice.setText("￥ " + info.g_price);
            tvOldPrice.setText("￥ " + info.g_original_price);
            // OR-ing the strike-through bit into the existing flags keeps the paint's other flags;
            // the bit stays set on reused holders, and every row strikes its old price anyway.
            tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvCategory.setText(info.g_cname);
            tvCategory.setBackgroundResource(R.drawable.v4_goods_category);
        }
    }
}
