// Stand-in for Alipay's PayTask (billing): no payment is made, so each order answers unpaid ("6001", cancelled) unless a test has set the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String RESULT_CANCELLED = "6001";
    private static String sResultStatus = RESULT_CANCELLED;

    public PayTask(Activity activity) {
    }

    // a test's own call: the status the next payments answer with, e.g. "9000" (paid); null goes back to unpaid
    public static void setTestResultStatus(String resultStatus) {
        sResultStatus = resultStatus == null ? RESULT_CANCELLED : resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", RESULT_CANCELLED.equals(sResultStatus) ? "用户中途取消" : "");
        return result;
    }
}
