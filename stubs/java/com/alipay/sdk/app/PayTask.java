// Stand-in for the Alipay SDK's PayTask (billing, not usable here): answers "user cancelled" (6001) unless a test set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String sNextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this: the resultStatus of the next payV2 call (e.g. "9000"). */
    public static void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    /**
     * Returns at once; the SDK's call blocks until paying ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = sNextResultStatus == null ? "6001" : sNextResultStatus;
        sNextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        return result;
    }
}
