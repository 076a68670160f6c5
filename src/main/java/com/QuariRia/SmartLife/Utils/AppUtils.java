/*
 * Static helpers for the app version name, dp-to-px conversion, text width and screen size.
 * getVersionName, dp2px(float) and getFontWidth use the application Context stored by init and
 * throw NullPointerException if called before it.
 */
package com.QuariRia.SmartLife.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;

public class AppUtils {
    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context rather than the caller's, so a passed-in Activity is not
        // held for the app's lifetime.
        context = ctx.getApplicationContext();
    }

    public static String getVersionName(String def) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static int dp2px(float dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(Context ctx, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10dp at
        // density 1.75 gives 17.5 + 0.5 → 18.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 文字（sp 字号）绘制宽度，单位 px */
    public static int getFontWidth(String text, int sp) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
        // Rounded up so the width never falls short of the measured text.
        return (int) Math.ceil(paint.measureText(text));
    }

    /** 屏幕尺寸；real 为 true 时包含导航栏等系统装饰 */
    public static Point getScreenSize(Activity activity, boolean real) {
        Point p = new Point();
        Display d = activity.getWindowManager().getDefaultDisplay();
        if (real) d.getRealSize(p);
        else d.getSize(p);
        return p;
    }
}
