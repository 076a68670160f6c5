/*
 * Keeps one shared loading dialog in a static field, so callers anywhere can show and hide it
 * through static methods. createDialog replaces the shared instance with a non-cancelable, centred
 * dialog tied to an Activity. The showDialog overloads create it if none exists and then show it
 * if it is not showing. dismissDialog closes it and clears the field. A back key press on the
 * dialog finishes its Activity, when one is set, and dismisses the shared dialog.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;

import com.QuariRia.SmartLife.R;

public class DialogProgress extends Dialog {

    private Activity activity;
    /**
     * The single instance that every static method reads and replaces. It is null until the first
     * createDialog, and null again after dismissDialog closes a showing dialog.
     */
    private static DialogProgress customProgressDialog = null;
    /**
     * Defaults to true. Only the (Context, boolean) constructor changes it, and createDialog does
     * not use that constructor.
     */
    boolean bCanDismissInBackKey = true;

    public DialogProgress(Context context) {
        super(context);
    }

    public DialogProgress(Context context, int theme) {
        super(context, theme);
    }

    public DialogProgress(Context context, int theme, Activity activity) {
        super(context, theme);
        this.activity = activity;
    }

    public DialogProgress(Context context, boolean bCanDismissInBackKey) {
        super(context);
        this.bCanDismissInBackKey = bCanDismissInBackKey;
    }

    public static DialogProgress createDialog(Activity activity) {
        try {
            // When no dialog exists yet the field is null, and the resulting exception is
            // swallowed so creation still goes ahead.
            customProgressDialog.dismiss();
        } catch (Exception e) {
        }
        try {
            // The three-argument constructor stores the activity, which onKeyDown later finishes
            // on back.
            customProgressDialog = new DialogProgress(activity, R.style.LoadingDialogStyle, activity);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setContentView(R.layout.dialog_no_title);
            customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return customProgressDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back with the flag set, the key is consumed by returning true. A held activity is
        // finished and dropped before the shared dialog is dismissed, and the second dismissDialog
        // is then a no-op because the field is already null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (this.bCanDismissInBackKey) {
                    if (activity != null) {
                        activity.finish();
                        activity = null;
                        DialogProgress.dismissDialog();
                    }
                    DialogProgress.dismissDialog();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Keys other than back, and back presses with the flag cleared, go to the default Dialog
        // handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 显示dialog（对外的一个方法当
     */
    public static void showDialog(Activity context) {
        try {
            // Reuses an existing instance even if it was created for a different Activity. A new
            // one is built only when the field is null.
            if (customProgressDialog == null) {
                createDialog(context);
            }
            if (!customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示dialog（对外的一个方法当
     */
    public static void showDialog(Context context, Activity activity) {
        // The context argument is not read; only activity is passed to createDialog.
        try {
            if (customProgressDialog == null) {
                createDialog(activity);
            }
            if (!customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示dialog，msg未使用
     */
    public static void showDialog(Activity context, String msg) {
        try {
            if (customProgressDialog == null) {
                createDialog(context);
            }
            if (!customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭dialog
     */
    public static void dismissDialog() {
        try {
            // A dialog that exists but is not showing stays in the field, so the next showDialog
            // shows that same instance again.
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
