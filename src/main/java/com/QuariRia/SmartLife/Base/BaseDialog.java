/*
 * Builds an AlertDialog from an inflated layout and hands view binding, message handling and
 * window sizing to a DialogConfig supplied by the caller. The calls must come in order.
 * setDialogConfig comes first, because setRootView passes the inflated view and the new dialog to
 * the config. setRootView comes next, because the other setters and showPopupWindow all use the
 * dialog it creates. Messages sent to handler run on the main thread and are passed to the config.
 */
package com.QuariRia.SmartLife.Base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的弹窗：new BaseDialog(ctx).setDialogConfig(config).setRootView(layout).showPopupWindow()
 */
public class BaseDialog<T extends BaseDialog.DialogConfig> {

    /**
     * Screen width and height in pixels, shared by all instances and rewritten by every
     * constructor call from the given context's display metrics.
     */
    public static int WIDTH;
    public static int HEIGHT;

    private final Context context;
    private T config;
    private AlertDialog dialog;
    //消息交给 DialogConfig.onHandleMessage 处理
    public Handler handler = new Handler(Looper.getMainLooper(), msg -> config != null && config.onHandleMessage(msg));

    public interface DialogConfig<D> {
        void BindView(View vRoot);

        void BindDialog(AlertDialog dialog);

        boolean onHandleMessage(Message msg);

        void configLayout(WindowManager.LayoutParams params);
    }

    public BaseDialog(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
    }

    public BaseDialog<T> setDialogConfig(T config) {
        this.config = config;
        return this;
    }

    public BaseDialog<T> setRootView(int layoutResID) {
        View vRoot = LayoutInflater.from(context).inflate(layoutResID, null);
        dialog = new AlertDialog.Builder(context).setView(vRoot).create();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        config.BindView(vRoot);
        config.BindDialog(dialog);
        return this;
    }

    public BaseDialog<T> setAllowDismissWhenTouchOutside(boolean allow) {
        dialog.setCanceledOnTouchOutside(allow);
        return this;
    }

    public BaseDialog<T> showPopupWindow() {
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The config edits the window's current attributes in place after show(); the edits take
        // effect only once they are passed back through setAttributes.
        config.configLayout(params);
        window.setAttributes(params);
        return this;
    }

    public BaseDialog<T> setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void dismiss() {
        // Does nothing if setRootView never built a dialog or the dialog is already hidden, so it
        // can be called more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
