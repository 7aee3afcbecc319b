/*
 * Binds the five views of one message row: unread icon, round avatar, user name, time and message
 * body. It fills them into the holder's fields and sets them back to null on unbind.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.view.RoundImageView;

public class MyMessageAdapter$MessageViewHolder$$ViewBinder<T extends MyMessageAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The unread icon, name, time and body are required lookups: bind fails at once if the row
    // layout has no view with that id.
    view = finder.findRequiredView(source, R.id.ico_unread, "field 'ivUnread'");
    target.ivUnread = (ImageView) finder.castView(view, R.id.ico_unread, "field 'ivUnread'");
    view = finder.findRequiredView(source, R.id.msg_user_avater, "field 'ivAvater'");
    // The avatar is cast to RoundImageView, so the layout's view with this id must be of that
    // type, or the cast reports an error for field 'ivAvater'.
    target.ivAvater = (RoundImageView) finder.castView(view, R.id.msg_user_avater, "field 'ivAvater'");
    view = finder.findRequiredView(source, R.id.message_username, "field 'ivUsername'");
    target.ivUsername = (TextView) finder.castView(view, R.id.message_username, "field 'ivUsername'");
    view = finder.findRequiredView(source, R.id.message_time_text, "field 'ivDate'");
    target.ivDate = (TextView) finder.castView(view, R.id.message_time_text, "field 'ivDate'");
    view = finder.findRequiredView(source, R.id.message_body, "field 'ivMessage'");
    target.ivMessage = (TextView) finder.castView(view, R.id.message_body, "field 'ivMessage'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the holder keeps no references to the row's views.
    target.ivUnread = null;
    target.ivAvater = null;
    target.ivUsername = null;
    target.ivDate = null;
    target.ivMessage = null;
  }
}
