/*
 * Vibrates for the given milliseconds through the system vibrator, doing nothing if the service is
 * unavailable.
 */
package com.QuariRia.SmartLife.Utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    public static void vibrate(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(ms);
    }
}
