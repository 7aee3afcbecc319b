/*
 * Caches child view lookups for a row: getView keeps a SparseArray keyed by child id in the row
 * view's tag, so each id normally goes through findViewById once and later calls return the cached
 * view.
 */
package com.jalrarix.bbs.v4.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BatchViewHolder extends RecyclerView.ViewHolder {

    public BatchViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int child_id) {
        return getView(itemView, child_id);
    }

    public static <T extends View> T getView(View contentView, int child_id) {

        // The tag must hold nothing but this cache, since anything else in it fails the cast.
        SparseArray<View> viewHolder = (SparseArray<View>) contentView
                .getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            contentView.setTag(viewHolder);
        }
        View view_child = viewHolder.get(child_id);
        if (view_child == null) {
            view_child = contentView.findViewById(child_id);
            viewHolder.put(child_id, view_child);
        }

        return (T) view_child;
    }
}
