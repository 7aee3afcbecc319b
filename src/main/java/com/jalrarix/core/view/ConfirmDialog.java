/*
 * Wraps AlertDialog so that a title, a message and two buttons are set through chained calls. The
 * Builder creates the dialog as soon as it is constructed, each setter writes straight into it,
 * and create returns that same instance.
 */
package com.jalrarix.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Dialog with a title, a message and OK / cancel buttons, made through its Builder. */
public class ConfirmDialog extends AlertDialog {

    /**
     * Protected, so code outside the package or subclasses gets instances only through Builder.
     */
    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * One dialog per Builder: calling create twice returns the same object, with every earlier
         * setting still on it.
         */
        private final ConfirmDialog dialog;

        public Builder(Context context) {
            dialog = new ConfirmDialog(context);
        }

        public Builder setTitle(int titleRes) {
            dialog.setTitle(titleRes);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // BUTTON_POSITIVE and BUTTON_NEGATIVE are inherited from DialogInterface; setting the
            // same button again replaces its text and listener.
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public ConfirmDialog create() {
            return dialog;
        }
    }
}
