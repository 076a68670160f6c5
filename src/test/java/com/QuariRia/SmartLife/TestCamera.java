/*
 * Shadow for Camera that replaces takePicture. It fires the shutter callback, encodes a blank
 * 64x48 ARGB bitmap as JPEG at quality 90, and hands the bytes together with the real camera to
 * the jpeg callback. The raw callback is never invoked. Either callback may be null.
 */
package com.QuariRia.SmartLife;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * 相机（robolectric.properties 中登记为 Camera 的影子类）：Robolectric 自带的相机拍照只交出空数据，这里交出一张 64x48 的
 * JPEG。测试用 ShadowCamera.addCameraInfo 装上相机。
 */
@Implements(Camera.class)
public class TestCamera extends ShadowCamera {
    /**
     * The Camera this shadow stands behind, passed to onPictureTaken as the source of the picture.
     */
    @RealObject private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
