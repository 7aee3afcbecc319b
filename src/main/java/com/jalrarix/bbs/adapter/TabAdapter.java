/*
 * Lists tag names as centred TextViews on a light grey background, built in code and recycled;
 * only getTagname of each Atlas is used.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.core.adapter.BaseListAdapter;

/** Photo tags shown in the tag filter popup. */
public class TabAdapter extends BaseListAdapter<Atlas> {

    public TabAdapter(Context context, int size, String app) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // The 12 is in pixels, not dp, so the row height depends on screen density.
            view.setPadding(0, 12, 0, 12);
            // 0xffeeeeee is an opaque ARGB colour: alpha ff, followed by three equal light grey
            // channels.
            view.setBackgroundColor(0xffeeeeee);
        }
        view.setText(getItem(position).getTagname());
        return view;
    }
}
