/*
 * Writes a bitmap to a file path as JPEG at the given quality; an IOException is logged rather
 * than thrown, and try-with-resources closes the stream.
 */
package com.QuariRia.SmartLife.Utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /** 以 JPEG 保存位图 */
    public static void saveJPGE_After(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e("BitmapUtils", "saveJPGE_After: " + e);
        }
    }
}
