/*
 * Connects a WriteLogisticsActivity to its layout views. The constructor finds each view by
 * resource id inside source and stores it in the matching activity field. It then gives the submit
 * view a click handler that calls onClicked. unbind reverses this and may run only once.
 */
package com.QuariRia.SmartLife.module.aftersales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class WriteLogisticsActivity_ViewBinding<T extends WriteLogisticsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can later remove the listener from this view.
   */
  private View tvSubmit;

  @UiThread
  public WriteLogisticsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is not of the given class, and the
    // quoted text names the field in that error.
    target.goods_logo = Utils.findRequiredViewAsType(source, R.id.goods_logo, "field 'goods_logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    target.edt_id = Utils.findRequiredViewAsType(source, R.id.edt_id, "field 'edt_id'", EditText.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.fl0 = Utils.findRequiredViewAsType(source, R.id.fl_0, "field 'fl0'", FrameLayout.class);
    target.fl1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl1'", FrameLayout.class);
    target.fl2 = Utils.findRequiredViewAsType(source, R.id.fl_2, "field 'fl2'", FrameLayout.class);
    target.fl3 = Utils.findRequiredViewAsType(source, R.id.fl_3, "field 'fl3'", FrameLayout.class);
    target.fl4 = Utils.findRequiredViewAsType(source, R.id.fl_4, "field 'fl4'", FrameLayout.class);
    target.img0 = Utils.findRequiredViewAsType(source, R.id.img_0, "field 'img0'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClicked'");
    tvSubmit = view;
    // The debouncing listener ignores a click that comes while an earlier one is still pending, so
    // a quick double tap reaches onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and throwing stops a second call from reaching
    // tvSubmit, which is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goods_logo = null;
    target.name = null;
    target.spec = null;
    target.edt_id = null;
    target.tv_reason = null;
    target.fl0 = null;
    target.fl1 = null;
    target.fl2 = null;
    target.fl3 = null;
    target.fl4 = null;
    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;

    // Clearing the listener drops the anonymous handler's hold on the activity.
    tvSubmit.setOnClickListener(null);
    tvSubmit = null;

    this.target = null;
  }
}
