/*
 * Reads strings, colours and drawables through ZsjrApplication's static context, so callers need
 * no Context of their own. getString formats with args only when some are passed.
 */
package com.QuariRia.SmartLife.common;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.QuariRia.SmartLife.ZsjrApplication;

/** 以应用 Context 取资源 */
public class ResourceHelper {
    public static String getString(int id, Object... args) {
        return args.length == 0 ? ZsjrApplication.context.getString(id) : ZsjrApplication.context.getString(id, args);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(ZsjrApplication.context, id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ZsjrApplication.context, id);
    }
}
