/*
 * Asks for confirmation in a centred, dimmed two-button dialog. Confirm dismisses the dialog and
 * then calls the registered DialogDetCallback. Cancel only dismisses. Callers set the listener and
 * then call showDialog, which lays out the window and binds both buttons before showing it.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;

/**
 * 自定义dialog
 */
public class DialogDeltPhotoConfirm extends DialogBase implements View.OnClickListener {
    /**
     * Registered with setListener. The confirm branch of onClick calls it directly, so it must be
     * non-null before the confirm button is tapped.
     */
    private DialogDetCallback Callback;//接口回调

    private Activity activity;
    private Button btSend;
    private Button btCancel;

    public DialogDeltPhotoConfirm(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_deltphoto, 0);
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
        // With a screen x of 1080 and dp2px(60) returning 180, the width works out to 900 pixels.
        // The height follows the content.
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(ZsjrApplication.context,60);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations=0;

        btSend = (Button) findViewById(R.id.bt_dialog_det_confirm);
        btCancel= (Button) findViewById(R.id.bt_dialog_det_cancel);
        btCancel.setOnClickListener(this);
        btSend.setOnClickListener(this);
        mDialog.setOnDismissListener(this);
    }

    /**
     * btSend is found only in initView, which showDialog runs, so call this after showDialog.
     */
    public void setBtSendTv(String s) {
        btSend.setText(s);
    }

    @Override
    public void onClick(View v) {

        // Confirm dismisses and then notifies the callback. Cancel dismisses without notifying.
        // Clicks from any other view are ignored and leave the dialog open.
        switch (v.getId()) {
            case R.id.bt_dialog_det_confirm:
                this.dismiss();
                Callback.confirm();
                break;
            case R.id.bt_dialog_det_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Delegates unchanged to DialogBase's cancel.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * 接口回调
     */
    public interface DialogDetCallback {
        void confirm();
    }

    public void setListener(DialogDetCallback callback) {
        Callback = callback;
    }
}
