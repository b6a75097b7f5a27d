// Stand-in for the Alipay SDK's pay task (com.alipay.sdk.app.PayTask). There is no Alipay here:
// pay() answers that the payment was cancelled (resultStatus 6001), in the
// "resultStatus={..};memo={..};result={..}" form that pay/AlipayPayer reads. Only a test's own call,
// answerNextPayWith(status), sets another answer (e.g. "9000" paid) for the next pay() only.
// Written from the app's calls.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay() answers with this resultStatus. */
    public static synchronized void answerNextPayWith(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus == null ? CANCELLED : nextStatus;
        nextStatus = null;
        return status;
    }

    /** Blocks like the real pay flow; call it off the main thread. */
    public String pay(String orderInfo) {
        // Returns at once here and ignores the activity, while the real pay() shows Alipay's
        // payment screen and blocks until the payment ends.
        Log.d("PayTask", "pay " + orderInfo);
        String status = takeStatus();
        String memo;
        String result;
        if ("9000".equals(status)) {
            memo = "";
            result = orderInfo == null ? "" : orderInfo + "&success=\"true\"";
        } else if (CANCELLED.equals(status)) {
            memo = "用户取消";
            result = "";
        } else {
            memo = "支付失败";
            result = "";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
