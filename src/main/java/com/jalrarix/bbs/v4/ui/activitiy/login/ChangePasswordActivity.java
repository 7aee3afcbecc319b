/*
 * Changes the logged-in user's password. Submit checks that the new password is 6 to 16 characters
 * long, then runs ChangePasswordTask. The task shows a loading dialog and calls updatePassword in
 * the background. On result 1 it updates the in-memory user and, if remember-password is on, the
 * saved credentials, then closes the screen. The server's message is toasted in every outcome.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;

import org.json.JSONException;

public class ChangePasswordActivity extends CommonFragmentActivity {


    @Bind(R.id.et_old_pwd)
    EditText etOldPwd;
    @Bind(R.id.et_new_pwd)
    EditText etNewPwd;
    @Bind(R.id.submit)
    Button submit;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_change_password);
        // This must follow setContentView so the @Bind fields can find their views in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPwd = etOldPwd.getEditableText().toString();
                String newPwd = etNewPwd.getEditableText().toString();
                // The length counts characters, so a 5-character password shows the error and a
                // 16-character one is accepted.
                if (etNewPwd.length() < 6 || etNewPwd.length() > 16) {
                    showToast(R.string.reg_error_password_exceed);
                } else if (!("").equals(etNewPwd)) {
                    new ChangePasswordTask(ChangePasswordActivity.this, oldPwd, newPwd).asyncExecute();
                } else {
                    showToast(R.string.reg_error_input);
                }
            }
        });
    }


    /**
     * Keeps the two passwords exactly as typed at click time and sends them unchanged.
     */
    class ChangePasswordTask extends CommonTask<CommonResultInfo> {
        private String oldPwd;
        private String newPwd;

        public ChangePasswordTask(Context context, String oldPwd, String newPwd) {
            super(context);
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("提交中……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            // Only result 1 updates the stored password and closes the screen; the user stays on
            // the form otherwise.
            if (result.getResult() == 1) {
                getApp().getUser_2().setPassword(newPwd);
                // Saved credentials are rewritten only when remember-password is on, so an
                // auto-fill login uses the new password.
                if (getApp().getPrefsManager().getRemPassword()) {
                    getApp().getPrefsManager().setUserPass(getApp().getUser_2().getUsername(), newPwd);
                }
                finish();
            }
            // Runs after finish on success as well, so the server message is shown whether or not
            // the change succeeded.
            showToast(result.getMsg());
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            return getApp().getApi().updatePassword(oldPwd, newPwd);
        }
    }
}
