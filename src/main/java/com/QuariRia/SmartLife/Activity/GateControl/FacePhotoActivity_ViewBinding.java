/*
 * Connects the delete-face button in a FacePhotoActivity layout to the activity's
 * onDeleteFaceClicked handler, keeping the view so unbind can detach it later. Each instance
 * should be unbound once; a second unbind throws.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class FacePhotoActivity_ViewBinding<T extends FacePhotoActivity> implements Unbinder {
    protected T target;

    private View view2131296595;

    @UiThread
    public FacePhotoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if source lacks this id; the string only names the handler for that error
        // message.
        view = Utils.findRequiredView(source, R.id.facephoto_delte, "method 'onDeleteFaceClicked'");
        view2131296595 = view;
        // Debouncing stops rapid repeated taps from each firing a delete.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteFaceClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A null target marks bindings already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the listener drops the anonymous class's hold on target.
        view2131296595.setOnClickListener(null);
        view2131296595 = null;

        this.target = null;
    }
}
