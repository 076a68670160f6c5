/*
 * Wraps an AppCompatDialog built from a layout or a view and styles its window as a full-width,
 * wrap-height panel pinned to the bottom with no dimming. It passes show, hide, cancel and dismiss
 * events to an optional DialogListener. Subclasses must call setContentView or addView first,
 * because the other methods act on the mDialog, mView and mParams created there and do nothing or
 * return null while those are unset. show, hide and requestFeatures start a thread that only posts
 * their work to the main-thread handler, so their effects land later on the UI thread; dismiss
 * drops any posts still pending.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.QuariRia.SmartLife.Adapter.DialogListener;
import com.QuariRia.SmartLife.R;

@SuppressWarnings("ALL")
public abstract class DialogBase implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    protected AppCompatDialog mDialog;
    protected View mView;
    protected WindowManager.LayoutParams mParams;
    /**
     * Tied to the main looper so dialog work posted by show, hide and requestFeatures runs on the
     * UI thread, whichever thread called them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    protected Activity activity;
    private DialogListener listener;
    /**
     * Both addView overloads set this to the content view itself.
     */
    protected View background;

    public DialogBase(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置view
     */
    @SuppressLint("ResourceType")
    protected void setContentView(@LayoutRes int layoutId) {
        // When no style is given, R.style.PopAnim is used as the window animation.
        addView(layoutId, R.style.PopAnim);
    }

    protected void setContentView(int layoutId, @StyleRes int anim) {
        addView(layoutId, anim);
    }

    protected void setContentView(View view) {
        if (view != null) {
            addView(view);
        }
    }

    protected void addView(@LayoutRes int layoutId, @StyleRes int windowAnimationsId) {
        // Inflating with a null parent means the root's own layout params are not applied, so the
        // window attributes below decide the size.
        mView = LayoutInflater.from(activity).inflate(layoutId, null);
        mDialog = new AppCompatDialog(activity, R.style.CommonDialog);
        mDialog.getWindow().requestFeature(Integer.MIN_VALUE);
        mDialog.setContentView(this.mView);
        background = mView;
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(this);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(this);

        // The attributes are edited and then written back with setAttributes: match-parent width,
        // wrap-content height, full opacity, no dim, bottom gravity.
        mParams = mDialog.getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mParams.alpha = 1;
        mParams.dimAmount = 0;
        mParams.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(mParams);
        mDialog.getWindow().setWindowAnimations(windowAnimationsId);
        mView.setFitsSystemWindows(true);
    }

    /**
     * Same setup as the layout overload except that no window animation is set, so the window
     * keeps what R.style.CommonDialog gives it.
     */
    protected void addView(@NonNull View view) {
        this.mView = view;
        mDialog = new AppCompatDialog(activity, R.style.CommonDialog);
        mDialog.getWindow().requestFeature(Integer.MIN_VALUE);
        mDialog.setContentView(mView);
        background = mView;
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mParams = mDialog.getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mParams.alpha = 1;
        mParams.dimAmount = 0;
        mParams.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(mParams);
        this.mView.setFitsSystemWindows(true);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public DialogBase setCommonListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    protected View findViewById(@IdRes int id) {
        return mView != null ? mView.findViewById(id) : null;
    }

    /**
     * A dim or anim of -1 keeps the current value. For example, requestFeatures(false, true, true,
     * -1, 0) adds FLAG_FORCE_NOT_FULLSCREEN, keeps dimAmount, sets windowAnimations to 0 and makes
     * the dialog cancelable by back and by touching outside. All of this runs on the main thread
     * after the method returns, and only if mParams exists.
     */
    public DialogBase requestFeatures(final boolean fullScreen, final boolean cancelable, final boolean outsideHide, final float dim, final @StyleRes int anim) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mParams != null) {
                            if (null != mDialog.getWindow()) {
                                mDialog.getWindow().addFlags(fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            }
                            mParams.dimAmount = -1 != dim ? dim : mParams.dimAmount;
                            mParams.windowAnimations = -1 != anim ? anim : mParams.windowAnimations;
                            mDialog.setCancelable(cancelable);
                            mDialog.setCanceledOnTouchOutside(outsideHide);
                        }
                    }
                });
            }
        }).start();
        return this;
    }

    /**
     * Dismisses like dismiss but leaves posted runnables queued, so a pending show or hide can
     * still run afterwards.
     */
    public void cancel() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Removes show, hide or requestFeatures work not yet run, so a queued show cannot
            // reopen the dialog after it was dismissed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    public AppCompatDialog getInternalDialog() {
        return mDialog;
    }

    public View getView() {
        return mView;
    }

    /**
     * Each show adds FLAG_FULLSCREEN to the window and then fires onShow once the dialog is shown
     * on the main thread.
     */
    public void show() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            if (null != mDialog.getWindow()) {
                                mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                            mDialog.show();
                            DialogBase.this.onShow();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The dialog object is kept after hiding, so show can display it again; onHide fires after the
     * hide.
     */
    public void hide() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.hide();
                            DialogBase.this.onHide();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onDismiss();
    }

    /**
     * Reached on back press or outside touch. The listener gets onCancel and then onHide, and the
     * dismissal Android performs after a cancel later reaches onDismiss too.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != listener) {
            listener.onCancel(this);
        }
        onHide();
    }

    /**
     * These hooks can be overridden by subclasses; each does nothing when no listener is set.
     */
    protected void onDismiss() {
        if (null != listener) {
            listener.onDismiss(this);
        }
    }

    protected void onShow() {
        if (null != listener) {
            listener.onShow(this);
        }
    }

    protected void onHide() {
        if (null != listener) {
            listener.onHide(this);
        }
    }

    /**
     * Short toast using the activity as context; skipped when activity is null.
     */
    public void showToast(String data) {
        if (activity != null) {
            Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
        }
    }
}
