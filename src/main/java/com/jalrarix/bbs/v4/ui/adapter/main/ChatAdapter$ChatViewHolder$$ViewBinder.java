/*
 * Connects ChatViewHolder's annotated fields to views in a chat row. bind looks up the time, text
 * and avatar views by id in source and casts each into its field of target. unbind clears the same
 * three fields. ButterKnife.bind in ChatViewHolder's constructor runs bind.
 */
package com.jalrarix.bbs.v4.ui.adapter.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;

/**
 * ChatViewHolder 的 ButterKnife ViewBinder 生成类
 *
 */
public class ChatAdapter$ChatViewHolder$$ViewBinder<T extends com.jalrarix.bbs.v4.ui.adapter.main.ChatAdapter.ChatViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the row, so
    // both chat layouts must contain chat_time, chat_text and user_avatar.
    view = finder.findRequiredView(source, R.id.chat_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.chat_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.chat_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.chat_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.user_avatar, "field 'ivAvatar'");
  }

  /**
   * Drops the references that bind set, so the holder no longer keeps those views.
   */
  @Override public void unbind(T target) {
    target.tvTime = null;
    target.tvText = null;
    target.ivAvatar = null;
  }
}
