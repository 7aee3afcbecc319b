// Stand-in for the Alipay payment SDK's PayTask (not served by any registry): answers "not paid" unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean answerPaid;

    /** Only a test calls this: makes pay() answer paid (9000) instead of cancelled (6001). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
