/*
 * Target screen for UCrop. initData decodes the input image, turns it upright by its EXIF angle,
 * center-crops it when an aspect ratio was requested, and shows it. The result is held in
 * bmpCropped until the bar's right button calls saveAndFinish, which compresses it into the output
 * Uri and returns RESULT_OK with that Uri. A failure in either step goes through fail, which
 * returns UCrop.RESULT_ERROR and closes the screen.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.kevin.crop.UCrop;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * UCrop 的目标页：把输入图片按宽高比居中裁剪，压缩写入输出 Uri 后返回（失败返回 UCrop.RESULT_ERROR）
 */
public class UserPhotoModifyActivity extends BaseTitleActivity {
    private ImageView imgCrop;
    /**
     * Null until initData succeeds; saveAndFinish does nothing while it is null.
     */
    private Bitmap bmpCropped;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_user_photo_modify);
        setTitle("裁剪头像");
    }

    @Override
    public void initView() {
        imgCrop = findViewById(R.id.img_crop);
        mTextBarRight.setText("完成");
        mTextBarRight.setOnClickListener(v -> saveAndFinish());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        try {
            String path = IntentUtils.getImageUri(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            Bitmap bmp = Functions.rotate(Functions.decodeSampled(path, 2048), Functions.getExifDegree(path));
            //按宽高比居中裁剪
            int w = bmp.getWidth(), h = bmp.getHeight();
            if (intent.getBooleanExtra(UCrop.EXTRA_ASPECT_RATIO_SET, false)) {
                // Missing ratio extras each default to 1.
                float ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1) / intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
                // The crop is the largest rectangle of the requested ratio that fits: the width is
                // capped by height times ratio, then the height by width over ratio. For 4000x3000
                // at ratio 1, cw=min(4000,3000)=3000 and ch=3000, with offset (500,0). For
                // 3000x4000 at 16/9, cw=min(3000,7111)=3000 and ch=min(4000,1688)=1688, with
                // offset (0,1156).
                int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
                bmp = Bitmap.createBitmap(bmp, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
            imgCrop.setImageBitmap(bmpCropped = bmp);
        } catch (Exception e) {
            Log.e("UserPhotoModifyActivity", "crop: " + e);
            // fail finishes the activity, so an unreadable input never leaves an empty screen
            // open.
            fail();
        }
    }

    private void saveAndFinish() {
        if (bmpCropped == null) return;
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String format = getIntent().getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        int quality = getIntent().getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        // A file: Uri is written directly through its path, and any other scheme goes through the
        // ContentResolver. The stream is closed by try-with-resources, and an exception while
        // opening it, such as one from a null output Uri, also lands in the catch below.
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            // JPEG is used when no format name is given. A name that is not a
            // Bitmap.CompressFormat constant makes valueOf throw, and the save fails. Quality
            // defaults to 90.
            bmpCropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), quality, out);
        } catch (Exception e) {
            Log.e("UserPhotoModifyActivity", "save: " + e);
            fail();
            return;
        }
        // The output Uri is echoed back under the same extra UCrop uses, so the caller reads the
        // result from there.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void fail() {
        ZsjrApplication.Toasts("裁剪失败！");
        // Set before finish so the caller sees RESULT_ERROR rather than a cancel.
        setResult(UCrop.RESULT_ERROR);
        finish();
    }
}
