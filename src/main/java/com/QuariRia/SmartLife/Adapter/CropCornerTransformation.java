/*
 * Glide bitmap transformation that rounds image corners. With no radius given it uses
 * Functions.makeRoundCorner; otherwise it passes the radius and a corner mask to
 * ImageUtils.toRoundCorner.
 */
package com.QuariRia.SmartLife.Adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Utils.ImageUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropCornerTransformation extends BitmapTransformation {

    /**
     * -1 marks "no radius given" and selects the Functions path in transform.
     */
    private int cornerRadiosInPx = -1;
    /**
     * Default mask with the low four bits set, passed unchanged to ImageUtils.toRoundCorner.
     */
    private int corners = 0xF;
    private Context context;

    public CropCornerTransformation(Context context) {
        super(context);
    }
    public CropCornerTransformation(Context context,int cornerRadiosInPx){
        super(context);
        this.context = context;
        this.cornerRadiosInPx = cornerRadiosInPx;
    }

    @Override
    public String getId() {
        // Based on the current time, so each call returns a different id string.
        return String.valueOf(System.currentTimeMillis());
    }

    public CropCornerTransformation(Context context,int cornerRadiosInPx,int corners){
        // Delegates for context and radius, then replaces the default mask.
        this(context,cornerRadiosInPx);
        this.corners = corners;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return (cornerRadiosInPx == -1)?Functions.makeRoundCorner(toTransform)
                :(ImageUtils.toRoundCorner(toTransform,cornerRadiosInPx,corners));
    }
}
