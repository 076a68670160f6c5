/*
 * Runs a camera preview with the legacy Camera API, takes one photo at a time, and returns the
 * saved file's path as the activity result. The camera is opened by switchCamera, which is first
 * posted half a second after initData. onResume reopens it when it is null, and it is released in
 * onPause and on some orientation changes. A capture stops the preview, switches the buttons to
 * retake and use-photo mode, writes a full-quality JPEG, compresses it into a second file and
 * returns that file's path. Retake restarts the preview and resets the result to cancelled.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.BitmapUtils;
import com.QuariRia.SmartLife.Utils.CameraUtil;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.ZsjrApplication;

import java.io.File;
import java.io.IOException;

public class TakePhotoActivity extends BaseActivity {
	@BindView(R.id.surfaceView)
	SurfaceView surfaceView;
	@BindView(R.id.surfaceview_lin)
	LinearLayout surfaceviewLin;			//照相机盒子区域
	@BindView(R.id.camera_tv1)
	TextView tvCancelOrRephoto;

	@BindView(R.id.img_camera)
	ImageView imgCamera;
	@BindView(R.id.camera_tv2)
	TextView tvUsePhotoHint;
	@BindView(R.id.img_camera_switch)
	ImageView imgCameraSwitch;

	// 声明相机
	private Camera mCamera;
	private SurfaceHolder mHolder;

	/**
	 * Starts at 1 so that the delayed switchCamera in initData advances it modulo the camera
	 * count. With two cameras it becomes 0, and with one it also becomes 0.
	 */
	private int mCameraId = 1;						//initData中的switchCamera会切换到下一个摄像头

	/**
	 * Path of the last compressed photo, deleted when the next photo is taken. It is null until
	 * the first capture.
	 */
	String imgPath ;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_takephoto);
	}
	@Override
	public void initView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		//显示切换摄像头图标
		imgCameraSwitch.setVisibility(View.VISIBLE);
		imgCameraSwitch.setOnClickListener(v -> switchCamera());
	}
	@Override
	public void initData() {
	    mHolder = surfaceView.getHolder();
        handler.postDelayed(()-> switchCamera(),500);
	}
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		Log.e("onConfigurationChanged",String.format("%d %s",newConfig.orientation,newConfig));
		switch (newConfig.orientation) {
			// Orientation values 0 and 7 release the camera, and every other value keeps it. A
			// released camera is reopened by onResume or by a camera switch.
			case 0:
			case 7: {
				releaseCamera();
				break;
			}
		}
		super.onConfigurationChanged(newConfig);
	}
	//自动恢复操作
	@Override
	protected void onResume() {
		super.onResume();
		if(mCamera == null) {
			mCamera = getCamera(mCameraId);
			if (mHolder != null) {
				startPreview(mCamera, mHolder);
			}
		}
	}
	//切换摄像头操作
	public void switchCamera() {
        releaseCamera();
		mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
		mCamera = getCamera(mCameraId);
		if (mHolder != null) {
			startPreview(mCamera, mHolder);
		}
	}


	/** 获得相机对象 */
	private Camera getCamera(int id) {
		Camera camera = null;
		try {
			// Camera.open throws when the camera is unavailable. The exception is swallowed and
			// null is returned, and startPreview then fails on that null in its generic catch,
			// which shows the permission toast and opens app settings.
			camera = Camera.open(id);
		} catch (Exception e) {
		}
		return camera;
	}
	/** 开始预览相机内容 */
	private void startPreview(Camera camera, SurfaceHolder holder) {
		try {
			setupCamera(camera);
			camera.setPreviewDisplay(holder);
			CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, camera);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ZsjrApplication.Toasts("无法正常打开相机！\n\n请给予程序相机权限！");
			IntentUtils.gotoAppsSetting();
		}
	}
	/** 设置Camera的一些参数 */
	private void setupCamera(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		float camera_w = parameters.getPreviewSize().width;
		float camera_h = parameters.getPreviewSize().height;

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) surfaceviewLin.getLayoutParams();
		// Sizes the box so the preview keeps its aspect ratio, with the preview's width as the
		// long side: a 1920x1080 preview with WIDTH 1080 gives 1080 / 1080 * 1920 = 1920. The
		// ratio uses the preview size in effect before the new one is set below.
		linearParams.height = (int) (WIDTH / camera_h * camera_w);
		surfaceviewLin.setLayoutParams(linearParams);

		// CameraUtil picks the preview size and the picture size from the supported lists, with
		// 1000 as the height argument, and each is applied in its own setParameters call.
		Camera.Size previewReviewSize = CameraUtil.getInstance().getPropSizeForHeight(
                parameters.getSupportedPreviewSizes(), 1000);
		parameters.setPreviewSize(previewReviewSize.width,
                previewReviewSize.height);
		camera.setParameters(parameters);
		Camera.Size preSize = CameraUtil.getInstance().getPropSizeForHeight(
                parameters.getSupportedPictureSizes(), 1000);
		parameters.setPictureSize(preSize.width, preSize.height);
		camera.setParameters(parameters);
	}

	@OnClick({R.id.camera_tv1, R.id.camera_tv2,R.id.img_camera,R.id.img_camera_switch})
	public void OnClicked(View v){
		switch (v.getId()){
			case R.id.camera_tv1:
				// The same button means retake when its text is "重拍" and cancel otherwise. If the
				// camera was released in the meantime, retake falls back to switchCamera, which
				// also moves on to the next camera id.
				if("重拍".equals(tvCancelOrRephoto.getText().toString())) {
					tvCancelOrRephoto.setText("取消");
					/*按下取消或者重拍  对应与前面所得APP 默认返回无*/
					setResult(RESULT_CANCELED);
					if(mCamera != null){
						mCamera.startPreview();
					}else{
						switchCamera();
					}
					tvUsePhotoHint.setVisibility(View.GONE);	//隐藏“选择图片”
					break;
				}

				finish();
				break;

			//拍照按钮
			case R.id.img_camera:		//拍照完毕显示重拍，把取消按钮字眼去掉
				takePhoto();
				break;
			// Finishing here keeps the RESULT_OK and photo path set by the last capture.
			case R.id.camera_tv2:		//"选择图片"
				finish();
				break;
			case R.id.img_camera_switch:
				switchCamera(); break;
			default:break;
		}
	}


	/**拍照方法**/
	private void takePhoto() {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// On the first capture imgPath is still null, so the delete of the previous photo
				// below throws inside an empty catch and is skipped.
				camera.stopPreview();
				//成功拍照后删除picPath(前一次所拍的照片)
				try { new File(imgPath).delete(); }catch (Exception e){}

				// The capture button stays disabled while the bitmap is saved and compressed, and
				// is re-enabled below even if saving threw.
				imgCamera.setEnabled(false);		//使拍照按钮不可用
				try {
					tvCancelOrRephoto.setVisibility(View.VISIBLE);	//显示取消按钮
					tvCancelOrRephoto.setText("重拍");		//更换当前显示文字：此时的拍照显示“重拍”

					tvUsePhotoHint.setText("选择图片");
					tvUsePhotoHint.setVisibility(View.VISIBLE);//显示“选择图片”
					imgCameraSwitch.setVisibility(View.GONE);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					final File f = new File(getFilesDir().getAbsolutePath()
                            + File.separator
                            + System.currentTimeMillis() + ".jpeg");
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					if (f.exists()) {
						f.delete();
					}
					BitmapUtils.saveJPGE_After(bitmap, f.getAbsolutePath(), 100);

					// The compressed copy gets a second .jpeg suffix, as in <millis>.jpeg.jpeg.
					// That path is stored in imgPath and returned to the caller.
					Functions.compressBitmapToFile(f.getAbsolutePath(),imgPath = f.getAbsolutePath() + ".jpeg");

					//返回Activity数据
					setResult(RESULT_OK,new Intent(){{putExtra("path",f.getAbsolutePath() + ".jpeg");}});
				} catch (Exception e) {
				}
				imgCamera.setEnabled(true);		//设置拍照重新可用
			}
		});
	}

	/**
	 * 释放相机资源
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}
}
