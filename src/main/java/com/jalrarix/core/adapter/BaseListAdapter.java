/*
 * Backs a ListView with an in-memory list that subclasses render in getView. Items go in through
 * addAll and clear, and the count, item and id the view asks for are read from that same list.
 */
package com.jalrarix.core.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** ListView adapter over a list of items; subclasses make the rows. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * The adapter owns this list, and addAll copies items into it. Neither addAll nor clear calls
     * notifyDataSetChanged, so callers must do so after changing the contents.
     */
    protected final List<T> list = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public boolean addAll(List<? extends T> items) {
        return list.addAll(items);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
