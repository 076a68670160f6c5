/*
 * Binds three views of the shipping-address chooser into a ShippingAddressChosenActivity. They are
 * a big title and two LinearLayouts. unbind nulls them and then the target, so it can run only
 * once.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class ShippingAddressChosenActivity_ViewBinding<T extends ShippingAddressChosenActivity> implements Unbinder {
  protected T target;
  @UiThread
  public ShippingAddressChosenActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    // lv_address is bound as a LinearLayout. A layout that used another view type for this id
    // would make the lookup throw.
    target.lv_address = Utils.findRequiredViewAsType(source, R.id.lv_address, "field 'lv_address'", LinearLayout.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitleBig = null;
    target.llMain = null;
    target.lv_address = null;
    // Cleared after the fields so later calls reach the null check.
    this.target = null;
  }
}
