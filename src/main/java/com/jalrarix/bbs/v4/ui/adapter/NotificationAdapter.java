/*
 * Lists notices, each row showing the message, a formatted date, the sender's name and a "new"
 * marker for unread notices. Rows come from one layout whose views the holder finds by id. Each
 * bind fills them from getItem(position) and sets the alternating row background.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Notice;
import com.jalrarix.bbs.util.TimeUtil;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class NotificationAdapter extends ExAdapter<Notice> {
    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v4_adapter_notification, parent, false);

        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NotificationViewHolder nvHolder = (NotificationViewHolder)holder;
        Notice n = getItem(position);

        nvHolder.tvMessage.setText(n.getMessage());
        // The dateline is turned into display text by TimeUtil.toDate.
        nvHolder.tvDate.setText(TimeUtil.toDate(n.getDateline()));
        nvHolder.tvUserName.setText(n.getFromusername());

        // The "new" marker is hidden only when messageread equals "1", ignoring case. Any other
        // value shows it. messageread must be non-null, since equalsIgnoreCase is called on it.
        if(n.getMessageread().equalsIgnoreCase("1")) {
            nvHolder.ivNew.setVisibility(View.GONE);
        } else {
            nvHolder.ivNew.setVisibility(View.VISIBLE);
        }

        // Even positions get the 2nd_bg selector and odd positions get the plain one. For example,
        // position 3 gets the plain selector.
        nvHolder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.v4_common_list_item_2nd_bg_selector :
                R.drawable.v4_common_list_item_bg_selector);
    }

    @Override
    public int getRealItemViewType(int position) {
        // There is one layout, so the view type is always 0.
        return 0;
    }

    /**
     * This is not a static class, so each holder keeps a reference to its enclosing adapter.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView   tvMessage;
        TextView   tvDate;
        TextView   tvUserName;
        ImageView  ivNew;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            tvMessage = (TextView)itemView.findViewById(R.id.an_tv_title);
            tvDate = (TextView)itemView.findViewById(R.id.an_tv_date);
            tvUserName = (TextView)itemView.findViewById(R.id.an_tv_username);
            ivNew = (ImageView)itemView.findViewById(R.id.an_iv_new);
        }
    }
}
