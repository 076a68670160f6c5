/*
 * Forwards dp conversion to AppUtils, so AppUtils.init must run first.
 */
package com.QuariRia.SmartLife.Utils;

public class PixelUtils {
    public static int dp2px(float dp) {
        return AppUtils.dp2px(dp);
    }
}
