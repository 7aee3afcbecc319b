/*
 * Shows one reply in a list. create inflates the reply row layout, and the constructor binds the
 * four annotated view fields through ButterKnife. setValues renders the post message as HTML into
 * the title view, then writes the author name, a date formatted from the dateline, and the author
 * avatar with a default image.
 */
package com.jalrarix.bbs.v4.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.util.TimeUtil;
import com.jalrarix.bbs.v4.ui.view.RoundImageView;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

import util.UniversalHtmlLoader;

public class ReplyItemViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.at_tv_title)
    public TextView tvTitle;
    @Bind(R.id.at_riv_avatar)
    public RoundImageView ivAvatar;
    @Bind(R.id.at_tv_author)
    public TextView tvAuthor;
    @Bind(R.id.at_tv_date)
    public TextView tvDate;

    private ExAdapter adapter;

    public static ReplyItemViewHolder create(ViewGroup parent, ExAdapter adapter) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v4_adapter_reply, parent, false);
        return new ReplyItemViewHolder(view, adapter);
    }

    public ReplyItemViewHolder(View itemView, ExAdapter adapter) {
        super(itemView);
        // This must run before setValues, since the annotated fields stay null until ButterKnife
        // fills them from itemView.
        ButterKnife.bind(this, itemView);
        itemView.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
        this.adapter = adapter;
    }

    public void setValues(Post post, Context context) {
        UniversalHtmlLoader.getInstance().displayHtmlText(post.getMessage(), tvTitle);
        // setValues needs the post to carry an author object, because both the name and the avatar
        // are read from it.
        tvAuthor.setText(post.getAuthor().getAuthor());
        tvDate.setText(TimeUtil.toDate(post.getDateline()));
        ImageLoaderUtil.getInstance().displayImage(post.getAuthor().getAvatar(), ivAvatar, R.drawable.v4_default_avatar);
    }
}
