package com.jalrarix.core.inter;

import android.content.DialogInterface;

/** Called when a confirm dialog's positive or negative button is pressed. */
public interface ConfirmDialogListener extends DialogOnPositiveListener {
    void onNegative(DialogInterface dialog);
}
