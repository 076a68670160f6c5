/*
 * Loads an image URL into an ImageView with Glide, cropping its corners through
 * CropCornerTransformation, with the radius converted by PixelUtils.dp2px first.
 */
package com.QuariRia.SmartLife.common;

import android.content.Context;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Adapter.CropCornerTransformation;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ImageLoader {
    /**
     * dp
     */
    public static void loadRoundedImage(Context context, String imageUrl, ImageView target, int roundSize){
        // roundSize goes through dp2px before the transformation is built, so callers pass it in
        // dp.
        Glide.with(context).load(imageUrl).transform(new BitmapTransformation[]{new CropCornerTransformation(context, PixelUtils.dp2px(roundSize))}).into(target);
    }
    /**
     * 左上 和 右上 圆角
     */
    public static void loadTopRoundedImage(Context context, String imageUrl, ImageView target, int roundSize){
        // Same path as loadRoundedImage, but the extra constructor argument passed to
        // CropCornerTransformation gives this method its different result.
        Glide.with(context).load(imageUrl).transform(new BitmapTransformation[]{new CropCornerTransformation(context, PixelUtils.dp2px(roundSize), 3)}).into(target);
    }

}
