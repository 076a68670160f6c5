/*
 * Collects static helpers for dates, money and images: month names and day counts indexed from 1,
 * a leap-year test, yuan-to-fen conversion, circular cropping, and saving, copying, downscaling
 * and rotating picture files. compressBitmapToFile and rotateAndSave work as a pair. The first
 * returns the EXIF angle of the source, since BitmapFactory decoding does not apply EXIF
 * orientation. The second can then turn the saved file upright.
 */
package com.QuariRia.SmartLife.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Adapter.CropCornerTransformation;
import com.QuariRia.SmartLife.Utils.BitmapUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;

public class Functions {
    /** 月份名，下标 1..12 */
    public static final String[] Months = {"", "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    /** 每月天数 [是否闰年][月份 1..12] */
    public static final int[][] DaysInMonth = {
            {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
            {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not; the result picks the first index
     * of DaysInMonth, 1 for leap years.
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** 元字符串（"12.50"）→ 分；无法解析时返回 def */
    public static long getHundredTimesMoney(String yuan, int def) {
        try {
            // BigDecimal avoids binary rounding: "12.505" becomes 1250.5 and rounds half up to
            // 1251, "0.1" gives 10; null or non-numeric text returns def.
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (Exception e) {
            return def;
        }
    }

    /** 圆形头像 */
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        if (bitmap == null) return null;
        // The output is a square as wide as the shorter side; for 200x100 the size is 100 and the
        // source is drawn at x = -50, so its centre lands in the circle.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), size = Math.min(w, h);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle is drawn first; SRC_IN then keeps source pixels only where the circle already
        // is, leaving the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - w) / 2f, (size - h) / 2f, paint);
        return out;
    }

    public static void loadCircularImage(Activity activity, ImageView imageView, Object url) {
        Glide.with(activity).load(url).transform(new CropCornerTransformation(activity)).into(imageView);
    }

    /** 位图存入缓存目录，返回其文件 Uri */
    public static Uri bitmapTouri(Context context, Bitmap bitmap) {
        // A millisecond timestamp names each file, and files are not removed here; an IO error
        // yields null instead of a Uri.
        File file = new File(context.getCacheDir(), "bitmap_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("Functions", "bitmapTouri: " + e);
            return null;
        }
        return Uri.fromFile(file);
    }

    public static void copyFileUsingFileChannels(File source, File dest) {
        try (FileChannel in = new FileInputStream(source).getChannel(); FileChannel out = new FileOutputStream(dest).getChannel()) {
            out.transferFrom(in, 0, in.size());
        } catch (IOException e) {
            // Errors are only logged, so the caller cannot tell a failed copy from a complete one.
            Log.e("Functions", "copyFileUsingFileChannels: " + e);
        }
    }

    /** 压缩图片（最长边不超过 1280，JPEG）到 dest；返回原图 EXIF 中的旋转角度 */
    public static int compressBitmapToFile(String src, String dest) {
        int degree = getExifDegree(src);
        Bitmap bitmap = decodeSampled(src, 1280);
        if (bitmap != null) BitmapUtils.saveJPGE_After(bitmap, dest, 80);
        return degree;
    }

    /** 按 2 的倍数缩小解码，使最长边不超过 maxSide */
    public static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The loop doubles the sample size while the longer side, divided by it, still exceeds
        // maxSide. For a 4000x3000 image and maxSide 1280 it tries 4000, 2000, then 1000, and
        // decodes with sample size 4. If the bounds cannot be read, the sizes are -1, the loop
        // stops at 1 and the second decode returns null.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 图片 EXIF 中记录的旋转角度，读不到时为 0 */
    public static int getExifDegree(String path) {
        try {
            // Mirrored or transposed orientations, and a missing tag, fall through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (IOException ignored) {
        }
        return 0;
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 按角度旋转图片并覆盖保存 */
    public static void rotateAndSave(String path, int degree) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        // The file is overwritten in place as a JPEG at quality 90; an unreadable file is left
        // untouched.
        BitmapUtils.saveJPGE_After(rotate(bitmap, degree), path, 90);
    }
}
