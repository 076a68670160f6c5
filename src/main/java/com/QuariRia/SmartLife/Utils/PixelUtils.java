package com.QuariRia.SmartLife.Utils;

import android.content.res.Resources;

public class PixelUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
