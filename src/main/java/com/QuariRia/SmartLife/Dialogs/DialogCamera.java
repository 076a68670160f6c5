/*
 * Shows a centred, dimmed dialog with a single button, and reports a tap on that button through a
 * callback. The caller builds it with an Activity, registers a DialogCameraCallback with
 * setListener, then calls showDialog. showDialog sizes the window and wires the button before
 * showing it.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;

/**
 * 自定义dialog
 */
public class DialogCamera extends DialogBase implements View.OnClickListener {
    /**
     * Set through setListener. onClick calls confirm on it without a null check, so it must be set
     * before the button can be tapped.
     */
    private DialogCameraCallback mDialogCameraCallback;//接口回调

    private Activity activity;
    private TextView btSend;

    public DialogCamera(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_camera, 0);
    }

    /**
     * 设置dialog的样式
     */
    public void showDialog() {
        initView();
        show();
    }

    /**
     * 初始化并设置dialog样式
     */
    private void initView() {

        mParams.gravity = Gravity.CENTER;
        // Width is the screen's x size minus AppUtils.dp2px(context, 60). For example, with x =
        // 1080 and dp2px returning 180, the dialog is 900 pixels wide.
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(ZsjrApplication.context,60);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations=0;

        // btSend is assigned only here, so setBtSendTv called before showDialog would act on a
        // null field.
        btSend = (TextView) findViewById(R.id.bt_dialog_camera);
        btSend.setOnClickListener(this);
        mDialog.setOnDismissListener(this);
    }

    public void setBtSendTv(String s) {
        btSend.setText(s);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_dialog_camera:
                // The dialog is dismissed first, so the callback runs after the dialog has closed.
                // Any other view id only dismisses.
                this.dismiss();
                mDialogCameraCallback.confirm();
                break;
            default:
                this.dismiss();
                break;
        }
    }

    /**
     * 接口回调
     */
    public interface DialogCameraCallback {
        public void confirm();
    }

    public void setListener(DialogCameraCallback dialogCameraCallback) {
        mDialogCameraCallback = dialogCameraCallback;
    }
}
