/*
 * Lays out a spinner and a text view in code as the dialog's content. The text comes from a
 * resource at construction or a string later through setMessage.
 */
package com.jalrarix.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Modal dialog with a spinner and a message. */
public class LoadingDialog extends Dialog {
    private final TextView message;

    /**
     * theme goes to Dialog unchanged. A msgRes of 0 or less leaves the text empty until setMessage
     * is called.
     */
    public LoadingDialog(Context context, int theme, int msgRes) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp turned into pixels, used for the padding around the content and as the gap before
        // the message.
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xcc000000);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(0xffffffff);
        message.setPadding(pad, 0, 0, 0);
        if (msgRes > 0)
            message.setText(msgRes);
        layout.addView(message);
        setContentView(layout);
        // A touch outside the content does not close the dialog, so it stays up until the code
        // dismisses it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }
}
