/*
 * Shows a mixed "focus" list made of section headers, featured threads with a banner image,
 * ordinary thread rows and forum rows. Each row model is a FocusListItem subclass whose type field
 * drives getRealItemViewType, the holder built in onCreateItemViewHolder and the bind branch.
 * Header and featured rows use BatchViewHolder with a layout inflated here, while thread and forum
 * rows reuse the shared ThreadItemViewHolder and ForumItemViewHolder. Headers mark themselves
 * through StickyHeader.isHeader, and onHeaderClick passes a click on a header to its "more"
 * button.
 */
package com.jalrarix.bbs.v4.ui.adapter.main.bbs;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.viewholder.BatchViewHolder;
import com.jalrarix.bbs.v4.ui.viewholder.ForumItemViewHolder;
import com.jalrarix.bbs.v4.ui.viewholder.ThreadItemViewHolder;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.decoration.StickyHeaderDecoration;

/**
 * Adapter for the focus list.
 *
 */
public class FocusListAdapter extends ExAdapter<FocusListAdapter.FocusListItem> {
    public FocusListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Thread and forum rows return their own holders directly, header and featured rows wrap the
     * inflated view in a BatchViewHolder, and an unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case FocusListItem.TYPE_HEADER:
                view = inflate(parent, R.layout.v4_adapter_focus_list_header);
                break;
            case FocusListItem.TYPE_FOCUS:
                view = inflate(parent, R.layout.v4_adapter_focus_list_focus);
                break;
            case FocusListItem.TYPE_THREAD:
                return ThreadItemViewHolder.create(parent);
            case FocusListItem.TYPE_FORUM:
                return ForumItemViewHolder.create(parent);
        }
        return view != null ? new BatchViewHolder(view) : null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FocusListItem item = getItem(position);
        switch (item.type) {
            case FocusListItem.TYPE_HEADER:
                FocusListHeader header = (FocusListHeader) item;
                header.setValues(holder.itemView);

                break;
            case FocusListItem.TYPE_FOCUS:
                // FocusListContent gives TYPE_FOCUS only to threads whose getIsfirst() is
                // non-null, and that value is the image source for the banner below.
                final Thread thread = ((FocusListContent) item).thread;

                ImageView ivPic = (ImageView) ((BatchViewHolder) holder).getView(R.id.iv_pic);
                displayImage(thread.getIsfirst(), ivPic, R.drawable.v4_bg_default_banner);

                TextView tvTitle = (TextView) ((BatchViewHolder) holder).getView(R.id.tv_name);
                tvTitle.setText(thread.getSubject());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a featured row opens that thread in WebThreadActivity.
                        WebThreadActivity.goToThread(getContext(), thread);
                    }
                });

                break;
            case FocusListItem.TYPE_THREAD:
                ((ThreadItemViewHolder) holder).setValues(((FocusListContent) item).thread);
                // Even positions get the second selector and odd positions the standard one, the
                // same pattern as the forum branch below.
                holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector : R.drawable.v4_common_list_item_bg_selector);
                break;
            case FocusListItem.TYPE_FORUM:

                ((ForumItemViewHolder) holder).setValues(((FocusListForum) item).forum);

                ((ForumItemViewHolder) holder).btnFav.setVisibility(View.INVISIBLE);

                holder.itemView.setBackgroundResource(position % 2 != 0 ? R.drawable.v4_common_list_item_bg_selector : R.drawable.v4_common_list_item_2nd_bg_selector);
                break;
        }
    }

    /**
     * Base model for all rows; type must be one of the four TYPE_ constants for the adapter to
     * build and bind a holder.
     */
    public static class FocusListItem implements StickyHeaderDecoration.StickyHeader {
        public final static int TYPE_HEADER = 0;
        public final static int TYPE_FOCUS = 1;
        public final static int TYPE_THREAD = 2;
        public final static int TYPE_FORUM = 3;

        public int type;

        public FocusListItem(int type) {
            this.type = type;
        }

        /**
         * Only TYPE_HEADER rows count as sticky headers for StickyHeaderDecoration.
         */
        @Override
        public boolean isHeader() {
            return type == TYPE_HEADER;
        }
    }

    /**
     * Section header model: the icon, the title, and an optional "more" action tied to the forum
     * id in fid.
     */
    public static class FocusListHeader extends FocusListItem {
        public String title;
        public int iconId;
        public View.OnClickListener listener;
        public String fid;

        public FocusListHeader(String fid, String title, int iconId, View.OnClickListener listener) {
            super(TYPE_HEADER);
            this.fid = fid;
            this.title = title;
            this.iconId = iconId;
            this.listener = listener;
        }

        /**
         * Fills a header view, which can be the row itself or a view drawn by the sticky
         * decoration, by id lookup through BatchViewHolder.getView.
         */
        public void setValues(View view) {
            View iv_icon = BatchViewHolder.getView(view, R.id.aflh_iv_icon);
            iv_icon.setBackgroundResource(iconId);

            TextView tvTitle = (TextView) BatchViewHolder.getView(view, R.id.aflh_tv_title);
            tvTitle.setText(title);

            Button btnMore = (Button) BatchViewHolder.getView(view, R.id.aflh_btn_more);
            // Tags the button with fid so the click listener can read which section was tapped
            // from the view passed to it.
            btnMore.setTag(fid);
            // With no listener the button is hidden, and onHeaderClick then ignores clicks because
            // it checks visibility first.
            if (listener == null) {
                btnMore.setVisibility(View.INVISIBLE);
            } else {
                btnMore.setVisibility(View.VISIBLE);
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                    }
                });
            }
        }

        /**
         * Handles a click on a header by hit-testing; getHitRect gives the button's bounds in its
         * parent's coordinates, so clickX and clickY must use those coordinates too. The
         * visibility check also keeps a null listener from being called when setValues hid the
         * button.
         */
        public void onHeaderClick(View itemView, int clickX, int clickY) {
            Button btnMore = (Button) BatchViewHolder.getView(itemView, R.id.aflh_btn_more);
            if (btnMore.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                btnMore.getHitRect(rect);
                if (rect.contains(clickX, clickY)) {
                    listener.onClick(btnMore);
                }
            }
        }
    }

    /**
     * The row kind follows from whether the thread has an isfirst value: null gives an ordinary
     * thread row, and any other value gives a featured banner row.
     */
    public static class FocusListContent extends FocusListItem {
        public Thread thread;

        public FocusListContent(Thread thread) {
            super(thread.getIsfirst() == null ? TYPE_THREAD : TYPE_FOCUS);
            this.thread = thread;
        }
    }

    /**
     * A forum row, bound through ForumItemViewHolder.
     */
    public static class FocusListForum extends FocusListItem {
        public Forum forum;

        public FocusListForum(Forum forum) {
            super(TYPE_FORUM);
            this.forum = forum;
        }
    }
}
