// Stand-in for the UnionPay SDK (billing, not served): starts nothing external; the calling Activity gets the answer in
// onActivityResult (request code 10, RESULT_OK, extra "pay_result"): "cancel" unless a test set another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    private static volatile String sNextResult;

    /** Only a test calls this: the pay_result of the next startPay ("success", "fail" or "cancel"). */
    public static void setNextResult(String payResult) {
        sNextResult = payResult;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        final String result = sNextResult == null ? "cancel" : sNextResult;
        sNextResult = null;
        if (!(context instanceof Activity)) return -1;
        final Activity activity = (Activity) context;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return 0;
    }
}
