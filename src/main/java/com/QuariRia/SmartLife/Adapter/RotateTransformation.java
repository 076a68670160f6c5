/*
 * Glide transformation that rotates each loaded bitmap by a fixed angle through Functions.rotate,
 * ignoring the requested output size.
 */
package com.QuariRia.SmartLife.Adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.QuariRia.SmartLife.Core.Functions;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 按角度旋转图片（照片的EXIF方向）
 */
public class RotateTransformation extends BitmapTransformation {

    private final int rotateRotationAngle;

    public RotateTransformation(Context context, int rotateRotationAngle) {
        super(context);
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return Functions.rotate(toTransform, rotateRotationAngle);
    }

    @Override
    public String getId() {
        // The id includes the angle, so Glide keeps results for different angles under different
        // keys, such as "rotate90" and "rotate180".
        return "rotate" + rotateRotationAngle;
    }
}
