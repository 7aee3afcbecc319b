/*
 * Adapts a list of ActionItem to popup rows built in code as plain TextViews, one per item, with
 * the item's drawable as the left icon.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.ActionItem;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;

import java.util.ArrayList;

/** Rows of the title bar's popup menu: the item's title, with its icon when it has one. */
public class TitlePopupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so getCount reads the caller's list size at the time it is asked.
     */
    private ArrayList<ActionItem> items;

    public TitlePopupAdapter(Context context, ArrayList<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bare TextViews, so a recycled view can be cast directly; styling is applied
        // only when a new one is made.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            int padding = (int) DisplayUtil.dp2px(context, 12);
            tv = new TextView(context);
            // Padding is 12dp on three sides and twice that on the right; at density 2.0 that is
            // 24px and 48px.
            tv.setPadding(padding, padding, padding * 2, padding);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(15);
            tv.setTextColor(context.getResources().getColor(R.color.common_text_main_color));
            tv.setCompoundDrawablePadding(padding);
        }
        ActionItem item = getItem(position);
        tv.setText(item.mTitle);
        // A drawable id of 0 means no icon, which also removes any icon a recycled row had.
        tv.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, 0, 0, 0);
        return tv;
    }
}
