/*
 * Shows a full-width popup with four feeling icons and a close icon, and signs the user in with
 * the chosen feeling. Tapping a feeling starts a SignInTask, which dismisses the popup and shows a
 * loading dialog. It then calls the sign-in API in the background and reports the outcome as a
 * toast. After a non-null result it also starts a user-info refresh. The Context passed to the
 * constructor is shared by the popup and every task it starts.
 */
package com.jalrarix.bbs.v4.ui.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.util.AppUtil;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.ActivityUtil;

import java.io.IOException;

import org.json.JSONException;

public class FeelingPopup extends PopupWindow implements View.OnClickListener {

    private BBSApplication app;

    private Context context;

    public FeelingPopup(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.v4_popup_feeling, null);
        this.setContentView(view);
        // Held so SignInTask can reach the API client through the enclosing instance.
        app = BBSApplication.getInstance();
        initView();
    }

    private void initView() {
        // 设置弹出窗体的动画效果
        this.setAnimationStyle(R.style.AnimationFade);
        this.setOutsideTouchable(false);
        // Focus lets the content view receive key events, which the back-key listener below
        // depends on.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().findViewById(R.id.iv_feeling1).setOnClickListener(this);
        getContentView().findViewById(R.id.iv_feeling2).setOnClickListener(this);
        getContentView().findViewById(R.id.iv_feeling3).setOnClickListener(this);
        getContentView().findViewById(R.id.iv_feeling4).setOnClickListener(this);
        getContentView().findViewById(R.id.iv_feeling_close).setOnClickListener(this);

        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returning false leaves the key event unconsumed, so other handlers still see it
                // after the popup closes.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each icon maps to a fixed feeling number sent to the server, e.g. iv_feeling3 gives
        // doTask(3); ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_feeling1:
                doTask(1);
                break;
            case R.id.iv_feeling2:
                doTask(2);
                break;
            case R.id.iv_feeling3:
                doTask(3);
                break;
            case R.id.iv_feeling4:
                doTask(4);
                break;
            case R.id.iv_feeling_close:
                this.dismiss();
                break;
        }
    }

    private void doTask(int feelingId) {
        // A new task is built for every tap because the task is executed asynchronously with its
        // own feeling id.
        new SignInTask(context, feelingId).asyncExecute();
    }

    class SignInTask extends CommonTask<CommonResultInfo> {
        int feelingId;

        public SignInTask(Context context, int feelingId) {
            super(context);
            this.feelingId = feelingId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The popup is closed before the loading dialog appears, so the dialog is not hidden
            // behind it.
            FeelingPopup.this.dismiss();
            showLoadingDialog("正在签到……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            // A null result is reported as a network error; otherwise user info is reloaded so the
            // sign-in is reflected, and the server's message is shown.
            if (result == null) {
                ActivityUtil.showToast(getContext(), "网络错误");
            } else {
                new AppTasks.GetUserInfoTask(getContext()).asyncExecute();
                ActivityUtil.showToast(FeelingPopup.this.context, result.getMsg());
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            // Runs off the main thread and sends the chosen feeling number together with the
            // device's local IP address.
            return FeelingPopup.this.app.getApi().signIn(feelingId, AppUtil.getLocalIpAddress());
        }
    }

}
