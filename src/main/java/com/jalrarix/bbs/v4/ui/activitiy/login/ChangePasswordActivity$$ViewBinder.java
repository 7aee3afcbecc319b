/*
 * Looks up the old-password field, new-password field and submit button by id in the given source
 * and stores them in the password screen's fields; unbind sets all three back to null.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails at bind time with an
    // error naming the field.
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'etOldPwd'");
    target.etOldPwd = finder.castView(view, R.id.et_old_pwd, "field 'etOldPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'etNewPwd'");
    target.etNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'etNewPwd'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
  }

  @Override public void unbind(T target) {
    target.etOldPwd = null;
    target.etNewPwd = null;
    target.submit = null;
  }
}
