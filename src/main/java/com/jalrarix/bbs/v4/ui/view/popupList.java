/*
 * A RecyclerView that adds a list field of GrouponConfig categories and otherwise passes its
 * constructor arguments straight to RecyclerView.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jalrarix.bbs.model.GrouponConfig;

import java.util.List;

public class popupList extends RecyclerView {

    private List<GrouponConfig.Category> itemList;

    public popupList(Context context) {
        super(context);
    }

    public popupList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public popupList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
