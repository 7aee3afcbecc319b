/*
 * Implements the password-recovery screen: the user enters a mobile number, requests a
 * verification code, then submits that code with a new password. Tapping the get-code label checks
 * the number, starts a MyCount on that label, and runs an async request through getCode. The
 * coding flag and the count field are shared between the click handler and that request's
 * callbacks. Tapping submit checks the fields and runs GetBackPwdTask, which sends mobile, code
 * and password and closes the screen when the server returns result 1.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.MyCount;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.util.RegexUtil;

import java.io.IOException;

import org.json.JSONException;

public class GetBackPwdActivity extends CommonFragmentActivity {

    private EditText etPassword;
    private EditText etVerifyCode;
    private EditText etMobile;
    private CheckBox cbShowPwd;
    private TextView tvGetVerifyCode;
    private boolean coding; // 获取验证码ID正在请求网络，点击无效
    /**
     * Replaced on every valid get-code click; the getCode failure callbacks cancel and finish
     * whichever instance is current at that moment.
     */
    private MyCount count;
    /**
     * Holds the last get-code failure text: "failure" when no result came back, otherwise the
     * server's message.
     */
    private String errorMsg = "ErrorMsg";

    /**
     * Binds the views and wires three listeners: password visibility, get-code and submit.
     */
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_getbackpwd);
        etPassword = (EditText) findViewById(R.id.ag_et_password);
        etMobile = (EditText) findViewById(R.id.ag_et_phone);
        etVerifyCode = (EditText) findViewById(R.id.ag_et_verify_code);
        cbShowPwd = (CheckBox) findViewById(R.id.ag_cb_show_password);
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the password as plain text; unchecked restores TYPE_CLASS_TEXT
                // combined with the password variation, so the characters are masked again.
                if (isChecked) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        tvGetVerifyCode = (TextView) findViewById(R.id.ag_tv_get_verify_code);
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed, so a number typed with surrounding spaces still passes the empty and
                // regex checks.
                String mobile = etMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.text_validate_empty);
                    return;
                }
                if (!RegexUtil.isMobileNumber(mobile)) {
                    showToast(R.string.text_validate_mobile);
                    return;
                }

                // The count is built with 60000 and 1000 and started before the coding check, so
                // even a click rejected as in-flight replaces count with a new instance.
                count = new MyCount(60000, 1000, tvGetVerifyCode);
                count.start();
                if (coding) {
                    showToast(R.string.text_validate_coding);
                    return;
                }
                getCode(mobile);
            }
        });

        findViewById(R.id.ag_btn_submit).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // Submit values are read untrimmed; a single space counts as non-empty
                        // here.
                        String mobile = etMobile.getEditableText().toString();
                        String verifyCode = etVerifyCode.getEditableText()
                                .toString();
                        String password = etPassword.getText().toString();

                        if ("".equals(mobile)) {
                            showToast("请输入手机号");
                        } else if ("".equals(verifyCode)) {
                            showToast("请输入验证码");
                        } else if (password.length() < 6
                                || password.length() > 16) {
                            showToast("请输入6到16个字符的密码");
                        } else {
                            (new GetBackPwdTask(GetBackPwdActivity.this))
                                    .asyncExecute();
                        }

                    }
                });

    }

    /**
     * Runs the code request on a CommonTask; the mobile is final so the anonymous task can capture
     * it.
     */
    public void getCode( final String mobile) {
        new CommonTask<CommonResultInfo>(this) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Locks both inputs and raises coding until a result arrives, so the number cannot
                // change mid-request.
                etMobile.setEnabled(false);
                etVerifyCode.setEnabled(false);
                coding = true;
            }

            @Override
            public void onAfterDoInBackgroup(CommonResultInfo resultInfo) {
                // Only result 1 counts as success; a null result or any other value goes to the
                // failure branch.
                if (resultInfo != null && resultInfo.getResult() == 1) {
                    ActivityUtil.showToastView(getContext(), GetBackPwdActivity.this.getResources().getString(R.string.text_get_code_success) + "\n" + mobile + "!");
                    // Clears any previously typed code so only the newly sent one is entered.
                    etVerifyCode.setText("");
                } else {
                    if (resultInfo == null) {
                        showToast(R.string.neterror);
                        errorMsg = "failure";
                    } else {
                        errorMsg = resultInfo.getMsg();
                        showToast(errorMsg);
                    }
                    // Stops the current count and calls its onFinish directly instead of waiting
                    // for the 60000 value to run out.
                    count.cancel();
                    count.onFinish();
                }
                // Runs after both branches, so the inputs unlock and coding drops whether the
                // request succeeded or failed.
                etMobile.setEnabled(true);
                etVerifyCode.setEnabled(true);
                coding = false;
            }

            @Override
            protected void onNetworkUnavailable() {
                Toast.makeText(getContext(), R.string.text_no_network_1,
                        Toast.LENGTH_SHORT).show();
                count.cancel();
                count.onFinish();
            }

            @Override
            protected void onParseError() {
                super.onParseError();
                count.cancel();
                count.onFinish();
            }

            @Override
            protected void onHttpRequestError() {
                super.onHttpRequestError();
                showToast(R.string.text_validate_timeout);
                count.cancel();
                count.onFinish();
            }

            @Override
            public CommonResultInfo onDoInBackgroup() {
                // Any exception from the API call is caught and printed, so the result stays null
                // and onAfterDoInBackgroup shows the neterror toast.
                coding = true;
                CommonResultInfo resultInfo = null;
                try {
                    resultInfo = GetBackPwdActivity.this.getApp().getApi().getPwdVerifyCode(mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultInfo;
            }
        }.asyncExecute();

    }

    /**
     * Inner class so it can read the activity's fields and call its dialog, toast and finish
     * methods.
     */
    class GetBackPwdTask extends CommonTask<CommonResultInfo> {
        String mobile;
        String verifyCode;
        String newPwd;

        /**
         * The inputs are copied when the task is built on the UI thread, so the background call
         * uses the values present at submit time.
         */
        public GetBackPwdTask(Context context) {
            super(context);
            mobile = etMobile.getEditableText().toString();
            verifyCode = etVerifyCode.getEditableText().toString();
            newPwd = etPassword.getEditableText().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在提交……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo resultInfo) {
            // The dialog is dismissed first on every path; any non-null result shows the server
            // message, even on success.
            dismissLoadingDialog();
            if (resultInfo != null) {
                showToast(resultInfo.getMsg());
                // Only result 1 closes the screen; other results keep the form so the user can
                // retry.
                if (resultInfo.getResult() == 1) {
                    GetBackPwdActivity.this.finish();
                }
            } else {
                showToast("网络发生错误");
            }

        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException,
                HtppApiException, HttpParseException, JSONException,
                IOException {
            // Declared exceptions are left for CommonTask to handle rather than being caught here,
            // unlike the code request in getCode.
            return GetBackPwdActivity.this.getApp().getApi().getBackPassword(mobile, verifyCode, newPwd);
        }
    }
}
