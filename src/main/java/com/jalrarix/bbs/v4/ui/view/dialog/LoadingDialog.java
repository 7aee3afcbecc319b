package com.jalrarix.bbs.v4.ui.view.dialog;

import android.content.Context;

import com.jalrarix.bbs.activity.R;

/** The core loading dialog in the app's dialog style, as the app's tasks create it. */
public class LoadingDialog extends com.jalrarix.core.view.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog, R.string.loading);
    }
}
