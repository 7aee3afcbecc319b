/*
 * Feeds an ExpandableListView from a list of Group<Forum>. Each group row shows the parent forum's
 * name in a platform one-line layout, and each child row is a forum row bound through a
 * ForumItemViewHolder kept on the view. Counts and items are read straight from the shared list on
 * every call, so a caller that changes the list must call notifyDataSetChanged for the view to
 * follow.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Group;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.ui.viewholder.ForumItemViewHolder;

import java.util.List;

/** All forums: each top-level forum is a group, its sub-forums are the children (forum rows with their favourite button). */
public class AllForumAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Held by reference and not copied; each Group's object is the header forum, and its list
     * holds the children.
     */
    private final List<Group<Forum>> list;

    public AllForumAdapter(Context context, List<Group<Forum>> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty child list reports zero children, so expanding it shows nothing.
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Forum getGroup(int groupPosition) {
        return list.get(groupPosition).getObject();
    }

    @Override
    public Forum getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: after a reorder, the
        // same id can point to a different forum.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of the platform layout is a TextView, which is what lets the cast below
            // work when the view is reused.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v4_adapter_forum, parent, false);
            // the plain tag holds the row's forum (ForumItemViewHolder.setValues)
            convertView.setTag(R.id.forum_name, new ForumItemViewHolder(convertView));
        }
        ((ForumItemViewHolder) convertView.getTag(R.id.forum_name)).setValues(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach an OnChildClickListener.
        return true;
    }
}
