package com.jalrarix.core.inter;

import android.content.DialogInterface;

/** Called when a dialog's positive button is pressed. */
public interface DialogOnPositiveListener {
    /**
     * The dialog is passed in so the listener can dismiss it.
     */
    void onPositive(DialogInterface dialog);
}
