package com.jalrarix.bbs.v4.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

/** A modal spinner with a message. */
public class LoadingDialog extends Dialog {

    private TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.v4_dialog_loading);
        tvMessage = (TextView) findViewById(R.id.tv_loading_message);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
