/*
 * Shows the login screen and keeps the remember-password checkbox in sync with the app's
 * preferences manager, which holds the saved username, password and remember flag. Each resume
 * refills the fields from those preferences. The login button saves the credentials, with the
 * password blanked unless it is remembered, then starts an asynchronous login task. Other controls
 * open password recovery or registration, or start the Sina or QQ third-party auth screen and
 * close this one.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart.BBSThirdPartAuthActivity;
import com.jalrarix.core.thirdpart.auth.Thirdpart;

public class LoginActivity extends CommonFragmentActivity implements View.OnClickListener {
    /**
     * Static and not final, so every instance shares it; the QQ branch of onClick hands it to the
     * Thirdpart singleton before starting the auth screen.
     */
    private static String QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_CUSTOME_URL = "http://bbs.forum.example/api/sdk/qq/qq_login_client.php";
    private EditText etUserName;
    private EditText etPassword;
    private CheckBox cbRememberPassword;
    private BBSApplication bbsApp;
    private boolean changeaccount;
    private int tabId;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {

        setContentView(R.layout.v4_activity_login);
        // The cast requires the application object to be a BBSApplication; all preference reads
        // and writes here go through bbsApp.
        bbsApp = (BBSApplication) mApplication;
        // Both extras default when absent: false for changeaccount and 0 for tabId.
        changeaccount = getIntent().getBooleanExtra("changeaccount", false);
        tabId = getIntent().getIntExtra("tabId", 0);
        etUserName = (EditText) findViewById(R.id.al_et_username);
        etPassword = (EditText) findViewById(R.id.al_et_password);

        cbRememberPassword = (CheckBox) findViewById(R.id.al_cb_remember_password);

        cbRememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Runs on every state change, including one caused by setChecked in onResume, so those
            // restored values are written straight back.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bbsApp.getPrefsManager().setRemPassword(isChecked);
                if (isChecked) {
                    bbsApp.getPrefsManager().setUserPass(etUserName.getEditableText().toString(), etPassword.getEditableText().toString());
                } else {
                    // Unchecking keeps the username but overwrites the stored password with an
                    // empty string.
                    bbsApp.getPrefsManager().setUserPass(etUserName.getEditableText().toString(), "");
                }
            }
        });

        findViewById(R.id.al_tv_pwd_forget).setOnClickListener(this);
        findViewById(R.id.al_tv_register).setOnClickListener(this);
        findViewById(R.id.al_btn_login).setOnClickListener(this);

        findViewById(R.id.al_btn_login_sina).setOnClickListener(this);
        findViewById(R.id.al_btn_login_qq).setOnClickListener(this);
        // The whole row is clickable; onClick forwards it to the checkbox so the toggle still goes
        // through the listener above.
        findViewById(R.id.rem_pwd_layout).setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(bbsApp.getPrefsManager().getUsername())) {
            etUserName.setText(bbsApp.getPrefsManager().getUsername());
            // Puts the cursor after the restored username.
            etUserName.setSelection(etUserName.getEditableText().length());
        }
        // The password is restored only when the remember flag is on and a non-empty password is
        // stored; otherwise the field keeps whatever it already holds.
        if (bbsApp.getPrefsManager().getRemPassword() && !TextUtils.isEmpty(bbsApp.getPrefsManager().getPassword())) {

            etPassword.setText(bbsApp.getPrefsManager().getPassword());
        }
        cbRememberPassword.setChecked(bbsApp.getPrefsManager().getRemPassword());


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.al_tv_pwd_forget:
                // This intent variable is declared in the first case and reused by the later
                // cases, since they share one switch scope.
                Intent intent = new Intent(this, GetBackPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rem_pwd_layout:
                cbRememberPassword.performClick();
                break;
            case R.id.al_tv_register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.al_btn_login:
                String username = etUserName.getText().toString();
                String password = etPassword.getText().toString();
                // Only exactly empty strings are rejected, so a field holding just spaces passes.
                if ("".equals(username) || "".equals(password)) {
                    Toast.makeText(this, R.string.login_login_hint, Toast.LENGTH_SHORT).show();
                } else {
                    // Credentials are saved before the login task runs, whatever its outcome.
                    if (cbRememberPassword.isChecked()) {
                        bbsApp.getPrefsManager().setUserPass(username, password);
                    } else {
                        bbsApp.getPrefsManager().setUserPass(username, "");
                    }
                    new AppTasks.LoginTask(this,username,password,false).asyncExecute();
                }
                break;
            case R.id.al_btn_login_sina:
                intent = new Intent(this, BBSThirdPartAuthActivity.class);
                // Sina asks for a token response type, while the QQ branch asks for a code.
                intent.putExtra("response_type", "token");
                intent.putExtra(Thirdpart.ACTION_THIRDPART_TYPE, Thirdpart.TYPE_SINA_LOGIN);
                startActivity(intent);
                // Finishing removes the login screen, so back from the auth screen does not return
                // here.
                finish();
                break;
            case R.id.al_btn_login_qq:
                // Set before the auth activity starts so the shared Thirdpart instance already
                // holds the custom authorize URL.
                Thirdpart.getInstace(this).setQQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url(QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_CUSTOME_URL);
                intent = new Intent(this, BBSThirdPartAuthActivity.class);
                intent.putExtra("response_type", "code");
                intent.putExtra(Thirdpart.ACTION_THIRDPART_TYPE, Thirdpart.TYPE_QQ_COMMUNITY_LOGIN);
                startActivity(intent);
                finish();
                break;
        }
    }

}
