/*
 * Binds the four views of one exchange-record row to the holder's fields, and clears them again on
 * unbind.
 */
package com.jalrarix.bbs.v4.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;

public class MyExchangeAdapter$MyExchangeViewHolder$$ViewBinder<T extends MyExchangeAdapter.MyExchangeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so the row layout must contain this id. Each cast must
    // match the field type. The quoted field name only labels the error raised when either check
    // fails.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = (ImageView) finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_name, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = (TextView) finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
  }

  @Override
  public void unbind(T target) {
    // Unbind drops the holder's view references in the same order they were set.
    target.ivPic = null;
    target.tvTitle = null;
    target.tvInfo = null;
    target.tvDate = null;
  }
}
