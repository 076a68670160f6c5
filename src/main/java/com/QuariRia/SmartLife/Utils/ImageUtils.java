/*
 * Returns a copy of a bitmap with chosen corners rounded, by drawing a mask and painting the
 * source through it.
 */
package com.QuariRia.SmartLife.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageUtils {
    private static final int CORNER_TOP_LEFT = 1, CORNER_TOP_RIGHT = 2, CORNER_BOTTOM_LEFT = 4, CORNER_BOTTOM_RIGHT = 8;

    /** 圆角图片；corners 为要圆角的角（位掩码，3 = 左上+右上，0xF = 全部） */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius, int corners) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle forms the mask; each corner whose bit is clear is then filled back
        // square with a radius-sized rectangle, e.g. corners 3 squares only the two bottom
        // corners.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        if ((corners & CORNER_TOP_LEFT) == 0) canvas.drawRect(0, 0, radius, radius, paint);
        if ((corners & CORNER_TOP_RIGHT) == 0) canvas.drawRect(w - radius, 0, w, radius, paint);
        if ((corners & CORNER_BOTTOM_LEFT) == 0) canvas.drawRect(0, h - radius, radius, h, paint);
        if ((corners & CORNER_BOTTOM_RIGHT) == 0) canvas.drawRect(w - radius, h - radius, w, h, paint);
        // SRC_IN keeps source pixels only where the mask is already opaque, so the bitmap takes
        // the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
