// Stand-in for XUI (not served): the UI framework's entry point; the app only initialises it.
package com.xuexiang.xui;

import android.app.Activity;
import android.app.Application;

public class XUI {
    public static void init(Application context) {
    }

    public static void debug(boolean isDebug) {
    }

    // XUI 在此切换到它的主题；这里的界面沿用应用自己的主题
    public static void initTheme(Activity activity) {
    }
}
