package com.jalrarix.bbs.v4.ui.util;

import android.view.View;

import com.jalrarix.bbs.v4.ui.viewholder.BatchViewHolder;

/** The name under which ChoosePlateActivity uses BatchViewHolder's static getView(View, int). */
public class ViewHolder extends BatchViewHolder {

    private ViewHolder(View itemView) {
        super(itemView);
    }
}
