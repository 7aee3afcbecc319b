/*
 * Lists forums in one row style using ForumItemViewHolder, with alternating backgrounds by
 * position. It also offers an index lookup keyed on the second character of each forum name:
 * getPositionByIndex finds the first forum with a given character, and hasIndex reports whether
 * any name carries an uppercase A–Z letter there. Both read charAt(1), so each name must have at
 * least two characters or a StringIndexOutOfBoundsException is thrown.
 */
package com.jalrarix.bbs.v4.ui.adapter.main.bbs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.ui.viewholder.ForumItemViewHolder;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

import java.util.List;

/**
 * BBS: 板块列表
 *
 */
public class ForumListAdapter extends ExAdapter<Forum> {
    private BBSApplication app = BBSApplication.getInstance();

    public ForumListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return ForumItemViewHolder.create(parent);
    }

    /**
     * Always returns 0, since every row uses the same holder.
     */
    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForumItemViewHolder forumHolder = (ForumItemViewHolder) holder;
        Forum itemInfo = getItem(position);

        forumHolder.setValues(itemInfo);
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
    }

    /**
     * Scans in list order and returns the first match, or -1 if none matches. Example: second
     * characters 'A', 'B', 'B' at positions 0 to 2 with index 'B' give 1.
     */
    public int getPositionByIndex(char index) {
        for (int i = 0; i < this.getItemList().size(); i++) {
            if (getItem(i).getName().charAt(1) == index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops at the first name whose second character is one of the 26 uppercase letters; an empty
     * list returns false.
     */
    public static boolean hasIndex(List<Forum> forumList) {
        for (int i = 0; i < forumList.size(); i++) {
            String cha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            String name = forumList.get(i).getName();
            // Adding "" turns the char into a one-character String, which contains() needs.
            if (cha.contains(name.charAt(1) + "")) {
                return true;
            }
        }
        return false;
    }
}
