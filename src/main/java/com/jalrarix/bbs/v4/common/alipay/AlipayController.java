/*
 * Builds the Alipay order string from the server-signed model plus the goods name, title and
 * price. It runs the blocking SDK payment on a new thread and hands the SDK's result back to the
 * main thread. There the resultStatus decides what happens: one status reports the paid order
 * through PayResultTask and then calls PayCallBack.paySuccess, another shows a pending toast, and
 * anything else shows a failure toast.
 */
package com.jalrarix.bbs.v4.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalrarix.bbs.model.AlipayModel;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.core.bean.common.CommonResultInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Pays an order through the Alipay SDK with the parameters the server signed; reports a paid order to the server, then calls back. */
public class AlipayController {

    private Activity activity;
    private AlipayModel model;
    private PayCallBack payCallBack;

    public AlipayController(Activity activity, AlipayModel model, PayCallBack payCallBack) {
        this.activity = activity;
        this.model = model;
        this.payCallBack = payCallBack;
    }

    public void clientPay(Activity activity, final String o_no, String g_name, String g_title, String total_price) {
        // The activity passed here replaces the one from the constructor and is used by the SDK,
        // the toasts and the task.
        this.activity = activity;
        String orderInfo = "partner=\"" + model.getPartner() + "\"&seller_id=\"" + model.getSeller()
                + "\"&out_trade_no=\"" + model.getOut_trade_no() + "\"&subject=\"" + g_name
                + "\"&body=\"" + g_title + "\"&total_fee=\"" + total_price
                + "\"&notify_url=\"" + model.getNotify_url()
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        final String payInfo;
        try {
            // Only the signature is URL-encoded; the other values go in as given, between quotes.
            payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(model.getSign(), "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
        // PayTask.pay blocks its thread until the payment screen returns, and this main-looper
        // handler makes onPayResult run on the main thread afterwards.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(AlipayController.this.activity).pay(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result, o_no);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String result, String o_no) {
        // The status is the text between "resultStatus={" (14 characters, hence the +14) and the
        // first "}". For "resultStatus={9000};memo={...}" it is "9000".
        String status = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("}"));
        if ("9000".equals(status)) {
            // The server is told of out_trade_no and the order number o_no, and paySuccess is
            // called only after that task's result arrives.
            new AppTasks.PayResultTask(activity, model.getOut_trade_no(), o_no) {
                @Override
                public void onAfterDoInBackgroup(CommonResultInfo result) {
                    super.onAfterDoInBackgroup(result);
                    if (payCallBack != null) {
                        payCallBack.paySuccess();
                    }
                }
            }.asyncExecute();
        } else if ("8000".equals(status)) {
            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    public interface PayCallBack {
        void paySuccess();
    }
}
