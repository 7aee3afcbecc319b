/*
 * Wires MallFragment's gold TextView and recycler view from its layout: bind finds each required
 * view by id, casts it and stores it on the target, and unbind clears both fields.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

// Generated code from Butter Knife. Do not modify!
public class MallFragment$$ViewBinder<T extends com.jalrarix.bbs.v4.ui.fragment.main.MallFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error raised when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.mall_tv_gold, "field 'tvGold'");
    target.tvGold = finder.castView(view, R.id.mall_tv_gold, "field 'tvGold'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'rView'");
    target.rView = finder.castView(view, R.id.recyclerView, "field 'rView'");
  }

  /**
   * Nulls exactly the two fields bind set.
   */
  @Override public void unbind(T target) {
    target.tvGold = null;
    target.rView = null;
  }
}
