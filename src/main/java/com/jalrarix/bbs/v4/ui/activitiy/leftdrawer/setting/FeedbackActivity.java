/*
 * Collects free-text feedback and sends it for the signed-in user. The top bar's submit action
 * rejects text that is blank after trimming. Otherwise a FeedBack task captures the text, shows a
 * loading dialog and calls the API with the user's uid. It then maps the reply to a toast and
 * closes the screen on success.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.bbs.v4.ui.view.topbar.TopBar;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;

import org.json.JSONException;

public class FeedbackActivity extends CommonFragmentActivity {
    private EditText feedback_content;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.feedback);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.topbar);
        topBar.addSubText(TopBar.RIGHT_POSITION, "提交", new View.OnClickListener() {
            public void onClick(View v) {
                // feedback_content is assigned after this listener is registered, which works
                // because the listener reads it only on a click, after preparedCreate has
                // finished.
                if (feedback_content.getEditableText().toString().trim().length() > 0)
                    new FeedBack(FeedbackActivity.this).asyncExecute();
                else
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_hint, Toast.LENGTH_SHORT).show();
            }
        });

        //初始化数据
        feedback_content = (EditText) findViewById(R.id.feedback_content);
    }

    private class FeedBack extends CommonTask<String> {
        /**
         * Captured when the task object is created, that is on the click; the untrimmed text is
         * what gets sent, and only the emptiness check trims it.
         */
        String text = feedback_content.getEditableText().toString();

        public FeedBack(Context context) {
            super(context);
        }

        protected void onPreExecute() {
            showLoadingDialog("正在提交……");
        }

        @Override
        public void onAfterDoInBackgroup(String result) {
            dismissLoadingDialog();
            // A null reply is reported as a network error. The reply "1" means the feedback was
            // accepted and closes the screen, and any other value is shown as a send failure.
            if (result == null) {
                Toast.makeText(FeedbackActivity.this, R.string.neterror, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if ("1".equals(result)) {
                    Toast.makeText(FeedbackActivity.this, R.string.send_ok, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, R.string.send_error, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        @Override
        public String onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                HttpParseException, JSONException, IOException, IllegalAccessException,
                InstantiationException {
            // Needs a logged-in user; SettingActivity opens this screen only when
            // getApp().isLogin() is true.
            return getApp().getApi().addFeedBack(getApp().getUser_2().getUid(), text);
        }
    }
}
