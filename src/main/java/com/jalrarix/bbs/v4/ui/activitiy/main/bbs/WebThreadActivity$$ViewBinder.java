/*
 * Looks up a WebThreadActivity's progress bar and web view by id through ButterKnife's Finder and
 * assigns them to its fields; unbind clears both fields again.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.jalrarix.ext.R;

public class WebThreadActivity$$ViewBinder<T extends WebThreadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the label ButterKnife uses in its error when a required view is
    // missing.
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  /**
   * Setting both fields to null drops the target's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.progress = null;
    target.webView = null;
  }
}
