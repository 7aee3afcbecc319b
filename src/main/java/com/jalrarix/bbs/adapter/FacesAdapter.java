/*
 * Grid adapter for face drawables: each cell is a fixed-size ImageView built in code and reused
 * for later positions.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.core.adapter.BaseListAdapter;

/** The emoji grid of the post editor; each item is a face drawable id. */
public class FacesAdapter extends BaseListAdapter<Integer> {

    public FacesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // 36dp is converted to pixels, so cells keep the same physical size across screen
            // densities.
            int size = (int) DisplayUtil.dp2px(context, 36);
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // The item is an Integer resource id, unboxed here; setting it on every bind replaces the
        // face left over in a recycled cell.
        view.setImageResource(getItem(position));
        return view;
    }
}
