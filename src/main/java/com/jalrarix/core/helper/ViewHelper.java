/*
 * Builds and immediately shows standard AlertDialogs on the given context. The confirm variants
 * have a negative button with no listener, which only dismisses the dialog.
 */
package com.jalrarix.core.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Confirm and message dialogs. */
public class ViewHelper {

    public static void showConfirmDialog(Context context, String title, String msg,
                                         DialogInterface.OnClickListener okListener) {
        // Button labels are fixed strings here, while the other overload takes them as resource
        // ids.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", okListener).setNegativeButton("取消", null).show();
    }

    public static void showConfirmDialog(Context context, String title, String msg, int okRes, int cancelRes,
                                         DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(okRes, okListener).setNegativeButton(cancelRes, null).show();
    }

    /**
     * A single-button message dialog; okListener runs when that button is pressed, and the dialog
     * dismisses as well.
     */
    public static void showDialog(Context context, int titleRes, int msgRes, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes)
                .setPositiveButton("确定", okListener).show();
    }
}
