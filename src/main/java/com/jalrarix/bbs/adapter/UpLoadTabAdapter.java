/*
 * Shows each Atlas as a CheckBox and keeps the ids of checked items in a list that outlives row
 * recycling. Ticking or unticking a row updates that list, then sends the handler an empty message
 * whose what comes from getMessageWhat. getId, getName and getMessageWhat are hooks that
 * subclasses override to key rows by another field.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.core.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/** Multi-select photo tags of the upload screen; tells the handler (what=1) on each change. */
public class UpLoadTabAdapter extends BaseListAdapter<Atlas> {
    private final Handler handler;
    /**
     * The source of truth for checked state: rows are rebuilt from it, and the getter hands out
     * this same list, so changes made by callers are seen here.
     */
    private final List<String> checkedList = new ArrayList<String>();

    public UpLoadTabAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    public List<String> getTab_checkedList() {
        return checkedList;
    }

    public String gettagIdString() {
        // Ids are joined in the order they were checked, e.g. "3" then "7" gives "3,7".
        return TextUtils.join(",", checkedList);
    }

    protected String getId(Atlas item) {
        return item.getTagid();
    }

    protected String getName(Atlas item) {
        return item.getTagname();
    }

    protected int getMessageWhat() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox view = (CheckBox) convertView;
        if (view == null) {
            view = new CheckBox(context);
        }
        final String id = getId(getItem(position));
        // The old listener is removed first; otherwise setChecked below would fire the previous
        // row's listener on a recycled view and edit the wrong id.
        view.setOnCheckedChangeListener(null);
        view.setText(getName(getItem(position)));
        // Checked state comes from the list, not from whatever the recycled view showed.
        view.setChecked(checkedList.contains(id));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking removes the id, and ticking adds it only if missing, so the list holds
                // each id once.
                if (!isChecked) {
                    checkedList.remove(id);
                } else if (!checkedList.contains(id)) {
                    checkedList.add(id);
                }
                // Sent after both ticks and unticks, so the owner can re-read gettagIdString.
                handler.sendEmptyMessage(getMessageWhat());
            }
        });
        return view;
    }
}
