// Stand-in for XUI (not served): the UI framework's entry point; keeps the application and the debug flag.
package com.xuexiang.xui;

import android.app.Activity;
import android.app.Application;

public class XUI {
    private static Application sContext;
    private static boolean sDebug;

    public static void init(Application context) {
        sContext = context;
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    // XUI 在此切换到它的主题；这里的界面沿用应用自己的主题
    public static void initTheme(Activity activity) {
    }
}
