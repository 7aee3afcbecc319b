/*
 * Lists message conversations, one row per MessageUser, showing the other user's avatar and name,
 * the last message, its time text and an unread marker. Rows are inflated from one layout and
 * bound through ButterKnife in the holder's constructor. onBindItemViewHolder then copies the
 * item's fields into those views each time a row is shown.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.MessageUser;
import com.jalrarix.bbs.v4.ui.view.RoundImageView;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

public class MyMessageAdapter extends ExAdapter<MessageUser> {

    public MyMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.v4_adapter_message);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder vHolder = (MessageViewHolder) holder;
        MessageUser msgUser = getItem(position);
        // getUser() is used here and again below, so every item must carry a user. If the avatar
        // cannot be loaded, the default avatar drawable is shown.
        displayImage(msgUser.getUser().getAvatar(), vHolder.ivAvater, R.drawable.v4_default_avatar);
        // The unread icon shows only when messageread equals 2. For any other value it is
        // INVISIBLE rather than GONE, so its space stays and the row's text keeps its position.
        vHolder.ivUnread.setVisibility(msgUser.getMessageread() == 2 ? View.VISIBLE : View.INVISIBLE);
        vHolder.ivUsername.setText(msgUser.getUser().getUsername());
        vHolder.ivDate.setText(msgUser.getTimeText());
        vHolder.ivMessage.setText(msgUser.getLastmessage());
    }

    @Override
    public int getRealItemViewType(int position) {
        // There is only one row layout, so the type is always 0.
        return 0;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ico_unread)
        ImageView ivUnread;
        @Bind(R.id.msg_user_avater)
        RoundImageView ivAvater;
        @Bind(R.id.message_username)
        TextView ivUsername;
        @Bind(R.id.message_time_text)
        TextView ivDate;
        @Bind(R.id.message_body)
        TextView ivMessage;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Bind never changes the background, so every message row keeps this selector.
            itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
        }
    }
}
