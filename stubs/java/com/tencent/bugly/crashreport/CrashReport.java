// Stand-in for Tencent Bugly crashreport (its upload service can't be reached here): keeps the settings, uploads nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String sAppId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        initCrashReport(context, appId, isDebug, new UserStrategy(context));
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
    }

    // 只记录到日志，不上传
    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", "caught exception (" + sAppId + ")", thr);
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            return this;
        }
    }
}
