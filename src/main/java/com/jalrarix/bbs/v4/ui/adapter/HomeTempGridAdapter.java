/*
 * Backs a grid of home-page entrances. addItems replaces the whole contents, and getView shows
 * each entrance's image and name and makes its cell open that entrance through HomeJumpUtil.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.ui.util.HomeJumpUtil;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.util.ImageLoaderUtil;

import java.util.List;

/** Cells of the home entrance grid; a tap goes where the entrance points. */
public class HomeTempGridAdapter extends BaseListAdapter<HomeEntrances> {

    public HomeTempGridAdapter(Context context) {
        super(context);
    }

    /**
     * Clears first, so a null list empties the grid instead of keeping old items; either way the
     * view is told to redraw.
     */
    public void addItems(List<HomeEntrances> list) {
        clear();
        if (list != null) {
            addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.v4_adapter_home_temp_1_line_scrollable_item, parent, false);
        }
        final HomeEntrances entrances = getItem(position);
        ImageLoaderUtil.getInstance().displayImage(entrances.getE_img_url(),
                (ImageView) convertView.findViewById(R.id.iv_icon), R.drawable.default_pic_1);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entrances.getE_name());
        // The listener is set again on every bind, because a recycled cell may still hold the
        // listener of the entrance it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeJumpUtil.doWithEntrances(context, entrances);
            }
        });
        return convertView;
    }
}
