/*
 * Shows toasts, and dialogs that pass button taps to the caller's listener along with the dialog.
 */
package com.jalrarix.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.jalrarix.core.inter.ConfirmDialogListener;
import com.jalrarix.core.inter.DialogOnPositiveListener;

/** Toasts and confirm dialogs. */
public class ActivityUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** A longer toast in the middle of the screen. */
    public static void showToastView(Context context, String msg) {
        // Long duration, centred with no offset.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Fixed Chinese labels for OK and Cancel. Cancel has no listener and only dismisses the
     * dialog. The listener is first used at the tap, so a null one fails only then.
     */
    public static void showConfrimDialog(Context context, int msgRes, final DialogOnPositiveListener listener) {
        new AlertDialog.Builder(context).setMessage(msgRes)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive(dialog);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Every text comes from a resource id, and both buttons call the listener.
     */
    public static void showConfrimDialog(Context context, int negativeRes, int positiveRes, int titleRes, int msgRes,
                                         final ConfirmDialogListener listener) {
        new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive(dialog);
                    }
                }).setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative(dialog);
                    }
                }).show();
    }
}
