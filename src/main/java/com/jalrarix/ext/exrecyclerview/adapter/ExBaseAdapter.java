/*
 * Holds a list of items for a RecyclerView adapter and leaves view creation and binding to
 * subclasses. Most reads and writes of the list go through one static lock. The add and addAll
 * methods report each insertion at the position where the items landed. setItemList and addItems
 * change the list without notifying, and clearItemList clears it without the lock.
 */
package com.jalrarix.ext.exrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ExBaseAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<V> itemList;

    /**
     * Static, so calls on every instance of every subclass share this one lock.
     */
    private static Object lock = new Object();

    protected ExBaseAdapter(Context context) {
        this.context = context;
        itemList = new ArrayList<>();
    }

    ExBaseAdapter(Context context, List<V> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public List<V> getItemList() {
        return itemList;
    }

    protected Context getContext() {
        return context;
    }

    public View inflate(ViewGroup parent, int resId) {
        // Passing false lets the RecyclerView attach the view itself, while the parent still
        // supplies layout params.
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    public V getItem(int position) {
        synchronized (lock) {
            // An out-of-range position gives null instead of throwing; with 2 items, position 2
            // returns null.
            if (itemList != null && position >= 0 && position <= itemList.size() - 1) {
                return itemList.get(position);
            }
            return null;
        }
    }

    public void setItemList(List<V> objects) {
        synchronized (lock) {
            this.itemList = objects;
        }
    }

    public void addItems(List<V> objects) {
        synchronized (lock) {
            if (objects != null) {
                // A null list, as setItemList may leave, is replaced by a new ArrayList before
                // appending.
                if (itemList == null) {
                    itemList = new ArrayList<>();
                }
                itemList.addAll(objects);
            }
        }
    }

    public void add(int location, V object) {
        synchronized (lock) {
            itemList.add(location, object);
            notifyItemInserted(location);
        }
    }

    public boolean add(V object) {
        synchronized (lock) {
            // The size is read before adding, so it is the new item's index; with 3 items, the
            // insert is reported at 3.
            int length = itemList.size();
            if (itemList.add(object)) {
                notifyItemInserted(length);
                return true;
            }
            return false;
        }
    }

    public boolean addAll(int location, Collection<? extends V> collection) {
        synchronized (lock) {
            if (itemList.addAll(location, collection)) {
                notifyItemRangeInserted(location, collection.size());
                return true;
            }
            return false;
        }
    }

    public boolean addAll(Collection<? extends V> collection) {
        synchronized (lock) {
            // The old size is the start of the appended range, so 4 existing items plus 2 added
            // report positions 4 to 5.
            int location = itemList.size();
            if (itemList.addAll(collection)) {
                notifyItemRangeInserted(location, collection.size());
                return true;
            }
            return false;
        }
    }

    public void clearItemList() {
        if (itemList != null) {
            itemList.clear();
        }
    }

}
