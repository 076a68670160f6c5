/*
 * Holds the application context set by init and hands out its PackageManager; calling it before
 * init throws NullPointerException.
 */
package com.QuariRia.SmartLife.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContextUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }
}
