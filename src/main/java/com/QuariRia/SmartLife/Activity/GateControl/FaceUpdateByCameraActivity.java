/*
 * Takes one photo, with the front camera if the device has one, and either returns it to the
 * caller or uploads it through RegistFace. onResume opens the camera and onPause releases it. The
 * preview starts from whichever of onResume or the surface callback finds both a held camera and a
 * valid surface. Tapping the capture image disables it, takes a JPEG, rotates it by the sensor
 * orientation and writes it to app storage. For a new user image it also crops a centred square.
 * Every failure goes through retake, which shows a toast, re-enables capture and restarts the
 * preview.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.BitmapUtils;
import com.QuariRia.SmartLife.Utils.CameraUtil;
import com.QuariRia.SmartLife.ZsjrApplication;

import java.io.File;

/**
 * 拍摄人脸照片（IsUploadFace，默认 true：RegistFace 上传注册门禁人脸）或新头像（IsChangeUserImage：正方形，
 * 以 "com.kevin.crop.OutputUri" 返回文件 Uri，由调用方上传）
 */
public class FaceUpdateByCameraActivity extends BaseActivity {
    private SurfaceView surfaceView;
    private SurfaceHolder mHolder;
    private ImageView imgCapture;
    /**
     * Null whenever no camera is held: before onResume, after a failed open, and after onPause.
     */
    private Camera mCamera;
    /**
     * Stays 0 unless initData finds a front-facing camera.
     */
    private int mCameraId = 0;
    /**
     * Defaults to true, so a caller that passes no extra gets an upload.
     */
    private boolean isUploadFace;
    private boolean isChangeUserImage;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_face_update_by_camera);
    }

    @Override
    public void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // With no extras at all, the photo is uploaded as a face and not cropped.
        isUploadFace = getIntent().getBooleanExtra("IsUploadFace", true);
        isChangeUserImage = getIntent().getBooleanExtra("IsChangeUserImage", false);
        surfaceView = findViewById(R.id.surface_face);
        imgCapture = findViewById(R.id.img_face_capture);
        ((TextView) findViewById(R.id.tv_face_hint)).setText(isChangeUserImage ? "拍摄新头像" : "请正对屏幕，将面部置于画面中央");
        findViewById(R.id.tv_face_cancel).setOnClickListener(v -> finish());
        imgCapture.setOnClickListener(v -> takePicture());
        mHolder = surfaceView.getHolder();
        // surfaceCreated may arrive before or after onResume opens the camera. startPreview
        // returns early when no camera is held, and onResume covers the other order.
        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only stops the preview; the camera itself is released in onPause.
                if (mCamera != null) mCamera.stopPreview();
            }
        });
    }

    @Override
    public void initData() {
        //优先前置摄像头
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first front-facing camera. On a device with only back cameras, mCameraId
        // stays 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraId = i;
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the open when a camera is already held, so the same camera is not opened twice.
        if (mCamera != null) return;
        try {
            mCamera = Camera.open(mCameraId);
        } catch (Exception e) {
            ZsjrApplication.Toasts("无法正常打开相机！\n\n请给予程序相机权限！");
            return;
        }
        // When the surface is still valid, surfaceCreated will not fire again, so the preview is
        // started here.
        if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) startPreview();
    }

    /**
     * Parameters and display setup sit in separate try blocks. A rejected size only logs, and the
     * preview still starts with the camera's current settings.
     */
    private void startPreview() {
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPreviewSizes(), 720);
            parameters.setPreviewSize(size.width, size.height);
            //竖屏预览：按预览宽高比设置高度，避免拉伸
            surfaceView.getLayoutParams().height = WIDTH * size.width / size.height;
            // Worked example: a 1280x720 preview with WIDTH 1080 gives a height of 1080*1280/720 =
            // 1920. Multiplying before dividing keeps integer precision. requestLayout makes the
            // new height take effect.
            surfaceView.requestLayout();
            // The picture size is chosen the same way, independently of the preview size.
            size = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPictureSizes(), 720);
            parameters.setPictureSize(size.width, size.height);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Log.e("FaceUpdateByCamera", "setupCamera: " + e);
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            // Orientation is set after the display is attached and before the preview starts.
            CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, mCamera);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e("FaceUpdateByCamera", "startPreview: " + e);
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            ZsjrApplication.Toasts("无法正常打开相机！\n\n请给予程序相机权限！");
            return;
        }
        // Stays disabled until retake runs or the activity finishes, so a second tap cannot start
        // another capture while one is pending.
        imgCapture.setEnabled(false);
        try {
            // Only the JPEG callback is given. The camera stops its preview after a capture, which
            // is why retake restarts it.
            mCamera.takePicture(null, null, (data, camera) -> onPictureTaken(data));
        } catch (Exception e) {
            retake("拍照失败，请重拍！");
        }
    }

    private void onPictureTaken(byte[] data) {
        // Both null data and bytes that fail to decode lead to a retake.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            retake("拍照失败，请重拍！");
            return;
        }
        //JPEG 按传感器方向存放，竖屏下转正；头像裁成居中正方形
        Matrix matrix = new Matrix();
        // If the camera info cannot be read, the matrix stays identity and the photo is saved
        // unrotated.
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            matrix.postRotate(info.orientation);
        } catch (Exception ignored) {
        }
        // Crop example: for a 1920x1080 frame, side is 1080, x is (1920-1080)/2 = 420 and y is 0.
        // The square is cut from the unrotated bitmap and then turned by the matrix, with
        // filtering.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
        bitmap = isChangeUserImage ? Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side, matrix, true)
                : Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        // The millisecond timestamp gives each capture its own file in the app's private files
        // directory.
        File file = new File(getFilesDir(), (isChangeUserImage ? "user_image_" : "face_") + System.currentTimeMillis() + ".jpeg");
        BitmapUtils.saveJPGE_After(bitmap, file.getAbsolutePath(), 90);
        // A file that was never written also reports length 0, so a failed save leads to a retake.
        if (file.length() == 0) {
            retake("拍照失败，请重拍！");
            return;
        }
        // Built before the branch, so both paths return the same file Uri under the OutputUri
        // extra.
        Intent result = new Intent().putExtra("com.kevin.crop.OutputUri", Uri.fromFile(file));
        // Without upload, the caller receives the file at once.
        if (!isUploadFace) {
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        DialogProgress.showDialog(this, "正在上传人脸...");
        // The progress dialog is dismissed in both callbacks before the activity finishes or
        // retakes.
        ZsjrClinet.getInstance().RegistFace(file.getAbsolutePath(), new ZsjrClientListener() {
            @Override
            public void onSuccess(int statusCode, Object msg) {
                DialogProgress.dismissDialog();
                // Shows the text getJsonValue returns for the response's "msg" key, with the given
                // default.
                ZsjrApplication.Toasts(getJsonValue(msg, "msg", "人脸上传成功！"));
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Object msg) {
                DialogProgress.dismissDialog();
                retake(getJsonValue(msg, "msg", "人脸上传失败！"));
            }
        });
    }

    /**
     * Used for every capture or upload failure. It shows the message, re-enables capture and tries
     * to restart the preview, ignoring any error.
     */
    private void retake(String toast) {
        ZsjrApplication.Toasts(toast);
        imgCapture.setEnabled(true);
        try {
            mCamera.startPreview();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the screen is paused. Nulling the field lets
        // onResume open it again.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
