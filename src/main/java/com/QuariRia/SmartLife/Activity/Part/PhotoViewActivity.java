/*
 * Shows one image from the "path" extra with Glide, lets the user rotate it in 90-degree steps or
 * delete it, and reports the outcome through the activity result. The "ViewType" and
 * "is_support_rotate" extras decide whether the delete icon and the rotate button may appear. The
 * "index" and "angle" extras are echoed back. Each rotate call reloads the image at the new angle
 * and sets RESULT_OK with index and angle. The delete dialog adds a delete flag and finishes.
 */
package com.QuariRia.SmartLife.Activity.Part;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.RotateTransformation;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class PhotoViewActivity extends BaseActivity {


    @BindView(R.id.photo_view)
    ImageView photoView;
    @BindView(R.id.title)
    ConstraintLayout clTitle;
    @BindView(R.id.img_fore)
    ImageView imgTitleRight;
    @BindView(R.id.btn_rotate)
    ImageView btnRotate;
    /**
     * The caller's position for this image, read from the "index" extra with -1 when absent. It is
     * returned unchanged in every result.
     */
    int index;

    /**
     * Current rotation in degrees. Button presses keep it within 0, 90, 180 and 270, and the first
     * resume sets it from the "angle" extra.
     */
    private int rotateAngle = 0;
    private int iViewType = 0 ;                 //非0时隐藏删除按钮
    private boolean isSupportRotate = true;     //是否支持旋转图片

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_photo);
    }

    @Override
    public void initView() {
        iViewType = getIntent().getIntExtra("ViewType",0);
        isSupportRotate = getIntent().getBooleanExtra("is_support_rotate",true);
        if(iViewType != 0)  imgTitleRight.setVisibility(View.GONE);
        //默认返回无变化
        setResult(RESULT_CANCELED);
        btnRotate.setVisibility(View.GONE);
        // Each press adds 90 modulo 360 (for example, 270 becomes 0) and stores the value in
        // rotateAngle before rotate runs, so the result carries the new angle.
        btnRotate.setOnClickListener(v -> rotate(rotateAngle = (rotateAngle + 90) % 360));
        index = getIntent().getIntExtra("index", -1);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Tapping the photo toggles the title bar. The rotate button follows the title's new
        // visibility only when viewType is 0 and rotation is supported; otherwise it stays hidden.
        photoView.setOnClickListener(v -> {
            clTitle.setVisibility(clTitle.getVisibility() == View.VISIBLE ?
                    View.GONE : View.VISIBLE);
            if(iViewType == 0 && isSupportRotate) {
                btnRotate.setVisibility(clTitle.getVisibility());
            }
        });
    }
    Boolean bResumeFlag = true;
    @Override
    protected void onResume() {
        // The flag applies the extra's angle only on the first resume, so coming back to this
        // screen keeps the user's rotation. That first rotate call also sets RESULT_OK, so the
        // cancelled result set in initView lasts only until then.
        synchronized (bResumeFlag){
            if(bResumeFlag) {
                rotate(rotateAngle = getIntent().getIntExtra("angle", 0));
                bResumeFlag = false;
            }
        }
        super.onResume();
    }

    @Override
    public void initData() {
    }

    private void rotate(int angle) {
        // The image is reloaded from the path each time with a RotateTransformation for the full
        // angle; it is not rotated step by step from the bitmap already shown.
        Glide.with(PhotoViewActivity.this)
                .load(getIntent().getStringExtra("path"))
                .transform(new BitmapTransformation[]{new RotateTransformation(PhotoViewActivity.this, angle)})
                .into(photoView);
        //设置Activity返回信息
        setResult(RESULT_OK,new Intent(){{
            putExtra("index",PhotoViewActivity.this.index);
            putExtra("angle",PhotoViewActivity.this.rotateAngle);
        }});
    }

    private void showDeletePhotoDialog() {
        new BaseDialog(PhotoViewActivity.this).setDialogConfig(
                new BaseDialog.DialogConfig() {
                    Dialog dDialog;
                    View vRoot;
                    TextView tvDelete;
                    TextView tvCancel;

                    @Override
                    public void BindView(View v) {
                        vRoot = v;
                        tvDelete = (TextView) v.findViewById(R.id.tv_delete);
                        // Delete reports the same index and angle plus delete=true, dismisses the
                        // dialog passed to BindDialog, and closes the activity.
                        tvDelete.setOnClickListener(v1 -> {
                            //返回index和Angle,以及删除标志
                            PhotoViewActivity.this.setResult(RESULT_OK, new Intent() {{
                                putExtra("index", PhotoViewActivity.this.index);
                                putExtra("angle", PhotoViewActivity.this.rotateAngle);
                                putExtra("delete", true);
                            }});
                            dDialog.dismiss();
                            PhotoViewActivity.this.finish();
                        });
                        tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvCancel.setOnClickListener(v1 -> {
                            dDialog.dismiss();
                        });
                    }

                    @Override
                    public void BindDialog(AlertDialog dialog) {
                        dDialog = dialog;
                    }

                    @Override
                    public boolean onHandleMessage(Message msg) {
                        return false;
                    }

                    @Override
                    public void configLayout(WindowManager.LayoutParams attributes) {
                        // Anchors the dialog to the bottom of the window at full width, with its
                        // height wrapping its content.
                        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        attributes.gravity = Gravity.BOTTOM;
                        attributes.horizontalMargin = 0f;
                    }
                }).setRootView(R.layout._dialog_delete_phone)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }

    @OnClick({R.id.img_back,R.id.img_fore})
    public void onClicked(View v){
        switch (v.getId()){
            case R.id.img_back:
                finish(); break;
            case R.id.img_fore:
                showDeletePhotoDialog(); break;
            default:break;
        }
    }
}
