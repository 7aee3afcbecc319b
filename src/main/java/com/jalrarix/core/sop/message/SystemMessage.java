/*
 * Opens the device's SMS compose screen with msg in the body. It then listens for a
 * SENT_SMS_ACTION broadcast and reports success to the caller's listener when that broadcast
 * carries an OK result code.
 */
package com.jalrarix.core.sop.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class SystemMessage {

    public static void sendMsg(Context context, String msg, final MsgListener listener) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        mIntent.putExtra("sms_body", msg);
        mIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(mIntent);

        // The receiver is registered after startActivity returns. Only RESULT_OK reaches the
        // listener, any other result code is ignored, and a null listener is allowed.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        //sms_send_success
                        if (listener != null) {
                            listener.OnSendSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        }, new IntentFilter("SENT_SMS_ACTION"));
    }

    public interface MsgListener {
        void OnSendSuccess();
    }
}
