/*
 * Puts the three views of the community-binding screen into the activity's fields by resource id,
 * and clears those fields again on unbind.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

public class BindCommunityActivity$$ViewBinder<T extends BindCommunityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the given field if the id is not found, so a layout
    // missing any of these views fails here at bind time rather than later.
    view = finder.findRequiredView(source, R.id.search_btn, "field 'searchBtn'");
    target.searchBtn = finder.castView(view, R.id.search_btn, "field 'searchBtn'");
    view = finder.findRequiredView(source, R.id.search_input, "field 'searchInput'");
    target.searchInput = finder.castView(view, R.id.search_input, "field 'searchInput'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to views that are no longer bound.
    target.searchBtn = null;
    target.searchInput = null;
    target.recyclerView = null;
  }
}
