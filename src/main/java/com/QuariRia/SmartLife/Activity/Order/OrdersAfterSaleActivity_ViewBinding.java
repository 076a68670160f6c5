/*
 * ButterKnife binder: the constructor looks up each id in source and stores the view in the
 * matching field of target, and unbind later nulls those same fields. The constructor must run
 * first. After unbind, target is null, and a second unbind throws.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OrdersAfterSaleActivity_ViewBinding<T extends OrdersAfterSaleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrdersAfterSaleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the exception raised when the id is missing or the view
    // has a different type.
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    // Declared as a plain View, so no type check is done here.
    target.bgDashedLine = Utils.findRequiredView(source, R.id.bg_dashed_line, "field 'bgDashedLine'");
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
    target.svMain = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'svMain'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.bgDashedLine = null;
    target.llMain = null;
    target.tvBottom = null;
    target.flBottom = null;
    target.layoutProperty = null;
    target.svMain = null;

    this.target = null;
  }
}
