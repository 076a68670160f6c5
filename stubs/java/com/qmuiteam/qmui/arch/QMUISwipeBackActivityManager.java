// Stand-in for QMUI 1.x (not served): the swipe-back activity manager; the app only initialises it (no screen swipes back).
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    public static void init(Application application) {
    }
}
