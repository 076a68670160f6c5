/*
 * Shows a small toast-like dialog with a message and an icon, held in static fields so it can be
 * closed from anywhere. Each showDialog call builds a new AlertDialog from the toast layout
 * through createDialog and shows it. dismissDialog closes whichever dialog was built most
 * recently.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;

public class DialogToast {

    /**
     * Always refers to the most recently built dialog. text and img refer to that dialog's views.
     */
    private static AlertDialog alertDialog = null;
    private static TextView text;
    private static ImageView img;

    public static AlertDialog createDialog(Context context, String msg, int imgID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyDialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.toast, null);
        alertDialog = builder.setView(dialogView).create();
        alertDialog.setCanceledOnTouchOutside(false);

        text = (TextView) dialogView.findViewById(R.id.toast);
        img = (ImageView) dialogView.findViewById(R.id.img);
        // A null or empty msg keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(msg)) {
            text.setText(msg);
        }
        img.setImageResource(imgID);
        return alertDialog;
    }

    /**
     * 显示dialog（对外的一个方法当
     */
    public static void showDialog(Context context, String msg, int imgID, Activity activity) {
        // Clearing the field first makes the null check pass every time, so a new dialog is built
        // on each call. An earlier dialog is no longer referenced and dismissDialog cannot reach
        // it. The activity argument is not read.
        alertDialog = null;//每次都重新创建dialog
        if (alertDialog == null) {
            createDialog(context, msg, imgID);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * 显示dialog（对外的一个方法当
     */
    public static void showDialog(Context context, String msg, int imgID) {
        // Same flow as the overload above, without the activity argument.
        alertDialog = null;//每次都重新创建dialog
        if (alertDialog == null) {
            createDialog(context, msg, imgID);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    public static void dismissDialog() {
        // Closes and forgets the current dialog only if it is showing. Otherwise the field is left
        // as it is.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
