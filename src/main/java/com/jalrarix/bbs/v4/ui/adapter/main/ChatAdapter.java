/*
 * Shows chat messages, with the current user's messages on the right and everyone else's on the
 * left. getItemViewType compares each message's sender uid with the logged-in user's uid and picks
 * one of two layouts. Both layouts share ChatViewHolder, whose fields ButterKnife binds by id.
 * Long presses on a row are reported to an optional ExBaseRecyclerView listener along with the
 * bound position.
 */
package com.jalrarix.bbs.v4.ui.adapter.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.Message;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for chat messages
 *
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    public final static int TYPE_LEFT_MSG = 0;
    public final static int TYPE_RIGHT_MSG = 1;

    /**
     * setItems replaces this reference with the caller's list, so later changes to that list show
     * up here once the adapter is notified.
     */
    private List<Message> items = new ArrayList<>();
    private ExBaseRecyclerView.OnItemLongClickListener listener;
    private BBSApplication app = BBSApplication.getInstance();

    public void setItems(List<Message> items) {
        this.items = items;
    }

    public Message getItem(int position) {
        return items.get(position);
    }

    public void setOnItemLongClickListener(ExBaseRecyclerView.OnItemLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a message whose user uid equals the logged-in user's uid gets TYPE_RIGHT_MSG (1),
     * and any other message gets TYPE_LEFT_MSG (0).
     */
    @Override
    public int getItemViewType(int position) {
        // Messages sent by the current user are shown on the right
        return items.get(position).getUser().getUid().equals(app.getUser_2().getUid()) ? TYPE_RIGHT_MSG : TYPE_LEFT_MSG;
    }

    /**
     * Only the layout differs between the two types; a view type other than 0 or 1 returns null.
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder holder = null;
        switch (viewType) {
            case TYPE_LEFT_MSG:
                holder = new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left, parent, false));
                break;
            case TYPE_RIGHT_MSG:
                holder = new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        Message msg = items.get(position);
        // Loads the sender's avatar from the URL into the holder, passing v4_default_avatar as the
        // fallback drawable.
        ImageLoaderUtil.getInstance().displayImage(msg.getUser().getAvatar(), holder.ivAvatar, R.drawable.v4_default_avatar);
        holder.tvText.setText(msg.getMessage());
        holder.tvTime.setText(msg.getTimeText());

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.onItemLongClick(v, position);
                }
                // Returns false, so the long press counts as not consumed even when a listener was
                // called.
                return false;
            }
        });
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.chat_time)
        TextView tvTime;
        @Bind(R.id.chat_text)
        TextView tvText;
        @Bind(R.id.user_avatar)
        ImageView ivAvatar;

        public ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
