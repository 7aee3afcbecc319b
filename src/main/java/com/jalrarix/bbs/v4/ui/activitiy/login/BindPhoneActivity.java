/*
 * Binds a phone number to the account or, when the intent extra "rebind" is true, replaces the
 * current one. The verify-code label validates the input, starts a MyCount countdown on itself and
 * calls getCode, which requests an SMS code through a background CommonTask. The submit button
 * validates the number and code and passes them to VerifyMobileTask in mode 1 (bind) or mode 2
 * (rebind, with the old number added). The click handler and the task share the coding flag, and
 * every failure path of the task cancels and finishes the shared countdown.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.MyCount;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.common.task.VerifyMobileTask;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.util.RegexUtil;

public class BindPhoneActivity extends CommonFragmentActivity {
    private EditText etOldPhone, etNewPhone, etVerifycode;
    private TextView btn_getVerifyCode;
    private Button submit;
    /**
     * Set to true in onPreExecute and back to false once a result is handled, so the click handler
     * refuses a second code request while one is running.
     */
    private boolean coding;
    private String success;
    private String errorMsg = "ErrorMsg";
    private String mobile;
    private String verifycode;
    private MyCount count;
    /**
     * Read once in preparedCreate; initView and getCode use it to choose between the bind and
     * rebind layout, labels and request parameters.
     */
    private boolean rebind;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_bind_phone);
        // A missing extra gives false, so the screen falls back to a first-time bind.
        rebind = getIntent().getBooleanExtra("rebind", false);
    }

    @Override
    protected void initView() {
        // A first-time bind has no old number to confirm, so that row is hidden.
        if (!rebind) {
            findViewById(R.id.layout_old_phone).setVisibility(View.GONE);
        }
        etOldPhone = (EditText) findViewById(R.id.et_old_phone);
        etNewPhone = (EditText) findViewById(R.id.et_new_phone);
        etVerifycode = (EditText) findViewById(R.id.et_verify_code);
        btn_getVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code);
        submit = (Button) findViewById(R.id.submit);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.topbar);

        if (rebind) {
            etOldPhone.setHint("原手机号码");
            etNewPhone.setHint("新手机号码");
            topBar.setTitle("更换绑定手机");
        }

        btn_getVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etNewPhone.getEditableText().toString().trim();
                String oldPhone = etOldPhone.getEditableText().toString().trim();
                // In rebind mode the typed old number must match the account's stored mobile
                // before any request is sent.
                if (rebind && !oldPhone.equals(getApp().getUser_2().getTrueMobile())) {
                    showToast("原手机号输入错误！");
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.text_validate_empty);
                } else {
                    if (!RegexUtil.isMobileNumber(mobile)) {
                        showToast(R.string.text_validate_mobile);
                    } else {
                        // The countdown is created on the label itself, with 60000 ms in total and
                        // a 1000 ms step.
                        count = new MyCount(60000, 1000, btn_getVerifyCode);
                        count.start();

                        if (coding) {
                            showToast(R.string.text_validate_coding);
                        } else {
                            getCode(mobile);
                        }
                    }
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = etNewPhone.getEditableText().toString();
                verifycode = etVerifycode.getEditableText().toString();

                // The raw, untrimmed text is checked here, so " 13800000000" is rejected with a
                // message rather than having its spaces silently removed.
                if (mobile.startsWith(" ") || mobile.endsWith(" ") || verifycode.startsWith(" ") || verifycode.endsWith(" ")) {
                    showToast(R.string.bind_space_start_or_end_error);
                    return;
                }
                mobile = mobile.trim();


                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.hint_bind_mobile);
                } else if (!RegexUtil.isMobileNumber(mobile)) {
                    showToast(R.string.hint_bind_mobile);
                } else if (TextUtils.isEmpty(verifycode)) {
                    showToast(R.string.hint_reci_verifycode);
                } else if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(verifycode)) {
                    if (rebind) {
                        // Rebind passes the old number as typed, together with mode 2.
                        new VerifyMobileTask(BindPhoneActivity.this, etOldPhone.getEditableText().toString(), mobile, verifycode, 2).asyncExecute();
                    } else {
                        new VerifyMobileTask(BindPhoneActivity.this, mobile, verifycode, 1).asyncExecute();
                    }
                } else {
                    showToast(R.string.hint_bind_mobile);
                }
            }
        });
    }

    public void getCode(final String mobile) {
        new CommonTask<CommonResultInfo>(this) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The number and code fields stay locked until the request finishes, so the code
                // cannot be sent to a number that was edited in the meantime.
                etNewPhone.setEnabled(false);
                etVerifycode.setEnabled(false);
                coding = true;
            }

            @Override
            public void onAfterDoInBackgroup(CommonResultInfo resultInfo) {
                // A result code of 1 is treated as success; a null result (network error) or any
                // other code takes the failure branch.
                if (resultInfo != null && resultInfo.getResult() == 1) {
                    success = "success";
                    ActivityUtil.showToastView(getContext(), getResources().getString(R.string.text_get_code_success)
                            + "\n" + mobile + "!");
                    etVerifycode.setText("");
                } else {
                    if (resultInfo == null) {
                        showToast(R.string.neterror);
                        errorMsg = "failure";
                    } else {
                        errorMsg = resultInfo.getMsg();
                        showToast(errorMsg);
                    }
                    // Cancelling and then calling onFinish resets the label at once, so the user
                    // can ask again without waiting out the 60 seconds.
                    count.cancel();
                    count.onFinish();
                }
                // Both fields are unlocked and coding is cleared on success and failure alike.
                etNewPhone.setEnabled(true);
                etVerifycode.setEnabled(true);
                coding = false;
            }

            @Override
            protected void onNetworkUnavailable() {
                Toast.makeText(getContext(), R.string.text_no_network_1, Toast.LENGTH_SHORT).show();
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
                coding = true;
                CommonResultInfo resultInfo = null;
                try {
                    // The old number and the "1" flag are sent only in rebind mode and are null
                    // otherwise. Exceptions are caught here, so a failed call returns null and
                    // shows the network-error toast.
                    resultInfo = getApp().getApi().getValidateCode(mobile,
                            rebind ? etOldPhone.getEditableText().toString() : null, rebind ? "1" : null, "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return resultInfo;
            }
        }.asyncExecute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is acted on: repeat events from a held key do not call finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }


}
