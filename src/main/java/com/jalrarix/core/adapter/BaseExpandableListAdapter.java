/*
 * Keeps a list of Group entries, each a group value with an optional child list, and answers the
 * ExpandableListView queries from it; subclasses supply the group and child views. None of the
 * mutators notify the view, so callers must call notifyDataSetChanged after changing the data.
 */
package com.jalrarix.core.adapter;

import com.jalrarix.core.bean.Group;

import java.util.ArrayList;
import java.util.List;

/** ExpandableListView adapter over groups and their children; subclasses make the views. */
public abstract class BaseExpandableListAdapter<V, T> extends android.widget.BaseExpandableListAdapter {
    private final List<Group<V, T>> groups = new ArrayList<Group<V, T>>();

    public void addAllGroup(List<Group<V, T>> list) {
        groups.addAll(list);
    }

    /** Sets the children of the group at groupPosition. */
    public void addSubs(int groupPosition, List<T> children) {
        // Replaces the group's children rather than appending to them; groupPosition must be below
        // getGroupCount.
        groups.get(groupPosition).setChildren(children);
    }

    public void clear() {
        groups.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<T> children = groups.get(groupPosition).getChildren();
        // A group whose children were never set counts as empty, so no children are shown for it.
        return children == null ? 0 : children.size();
    }

    @Override
    public V getGroup(int groupPosition) {
        return groups.get(groupPosition).getGroup();
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
