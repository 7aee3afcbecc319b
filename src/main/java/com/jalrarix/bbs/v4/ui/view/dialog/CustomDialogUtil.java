/*
 * Builds and shows a two-button AlertDialog on the activity, routing the positive button to
 * listener.onPositive and the negative one to onNegative, each with the dialog.
 */
package com.jalrarix.bbs.v4.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalrarix.core.inter.ConfirmDialogListener;

/** Confirm dialogs with custom texts. */
public class CustomDialogUtil {

    public static void showCustomerDialog(Activity activity, String title, String message, String ok,
            String cancel, final ConfirmDialogListener listener) {
        // Both buttons also close the dialog, as AlertDialog does for builder buttons; cancelling
        // with back or an outside touch calls neither listener method.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive(dialog);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative(dialog);
                    }
                })
                .show();
    }
}
