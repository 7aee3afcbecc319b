/*
 * Registration screen with two actions on the same fields. The code button checks the mobile,
 * starts the MyCount countdown on itself and runs GetCodeTask, which stops the count at once if
 * the request fails. The register button checks the name, password length, mobile and code, then
 * runs RegisterTask. On success RegisterTask makes the new user current through logIn and returns
 * to MainActivity. Both tasks send their request in onDoInBackgroup and handle the answer in
 * onAfterDoInBackgroup.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.MyCount;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.util.RegexUtil;

/** Registers a user with a mobile checked by SMS code (getValidateCode with isregister, clientRegister), then logs in. */
public class RegisterActivity extends CommonFragmentActivity {
    private EditText etUsername;
    private EditText etPassword;
    private EditText etMobile;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    /**
     * Each code request creates a new count here, and GetCodeTask cancels the current one when its
     * request fails.
     */
    private MyCount count;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_register);
    }

    @Override
    protected void initView() {
        etUsername = (EditText) findViewById(R.id.ar_et_username);
        etPassword = (EditText) findViewById(R.id.ar_et_password);
        etMobile = (EditText) findViewById(R.id.ar_et_phone);
        etVerifyCode = (EditText) findViewById(R.id.ar_et_verify_code);
        tvGetVerifyCode = (TextView) findViewById(R.id.ar_tv_get_verify_code);
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etMobile.getText().toString().trim();
                // The empty case is checked apart from the format so that each one gets its own
                // message.
                if (mobile.length() == 0) {
                    showToast(R.string.text_validate_empty);
                } else if (!RegexUtil.isMobileNumber(mobile)) {
                    showToast(R.string.text_validate_mobile);
                } else {
                    // The count starts at the click, before the request is sent.
                    count = new MyCount(60000, 1000, tvGetVerifyCode);
                    count.start();
                    new GetCodeTask(RegisterActivity.this, mobile).asyncExecute();
                }
            }
        });
        findViewById(R.id.ar_btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString();
                String mobile = etMobile.getText().toString().trim();
                String code = etVerifyCode.getText().toString().trim();
                if (username.length() == 0) {
                    showToast("请输入用户名");
                } else if (password.length() < 6 || password.length() > 16) {
                    showToast(R.string.reg_error_password_exceed);
                } else if (!RegexUtil.isMobileNumber(mobile)) {
                    showToast(R.string.text_validate_mobile);
                } else if (code.length() == 0) {
                    showToast(R.string.hint_reci_verifycode);
                } else {
                    new RegisterTask(RegisterActivity.this, username, password, mobile, code).asyncExecute();
                }
            }
        });
    }

    class GetCodeTask extends CommonTask<CommonResultInfo> {
        private String mobile;

        GetCodeTask(Context context, String mobile) {
            super(context);
            this.mobile = mobile;
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
            // The last argument "1" is the isregister flag; the two middle arguments are passed as
            // null.
            return getApp().getApi().getValidateCode(mobile, null, null, "1");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            // Only result code 1 counts as sent; the toast then repeats the mobile the code went
            // to.
            if (result != null && result.getResult() == 1) {
                ActivityUtil.showToastView(getContext(), getString(R.string.text_get_code_success) + "\n" + mobile + "!");
            } else {
                // A null result shows the network-error text; any other failure shows the server's
                // message.
                showToast(result == null ? getString(R.string.neterror) : result.getMsg());
                count.cancel();
                // cancel stops the countdown, and onFinish is then called directly so its end step
                // runs now instead of after the full time.
                count.onFinish();
            }
        }
    }

    class RegisterTask extends CommonTask<User> {
        private String username, password, mobile, code;

        RegisterTask(Context context, String username, String password, String mobile, String code) {
            super(context);
            this.username = username;
            this.password = password;
            this.mobile = mobile;
            this.code = code;
            // The dialog is shown when the task is built, before asyncExecute, and is dismissed
            // first thing in onAfterDoInBackgroup.
            showLoadingDialog("正在注册……");
        }

        @Override
        public User onDoInBackgroup() {
            return getApp().getApi().clientRegister(username, password, mobile, code);
        }

        @Override
        public void onAfterDoInBackgroup(User user) {
            dismissLoadingDialog();
            // Result 1 counts as success. logIn stores the user and the bound mobile and
            // broadcasts the change before MainActivity opens.
            if (user != null && user.getResult() == 1) {
                showToast("注册成功");
                getApp().logIn(user);
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, and
                // finish closes this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Any other outcome, including a null user, shows this same message.
                showToast("注册失败，请检查用户名、手机号和验证码");
            }
        }
    }
}
