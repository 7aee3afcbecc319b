/*
 * Asks a question with OK and cancel buttons; OK dismisses the dialog and then calls onOk, while
 * cancel just closes it.
 */
package com.jalrarix.bbs.v4.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** An OK / cancel question; OK dismisses it and runs the given listener. */
public class SimpleConfirmDialog {

    public static void show(Context context, int messageId, View.OnClickListener onOk) {
        show(context, context.getString(messageId), onOk);
    }

    public static void show(Context context, String message, final View.OnClickListener onOk) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        // The OK handler is attached after show because getButton returns no button before then;
        // the dialog is dismissed before onOk runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
    }
}
