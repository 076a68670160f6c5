/*
 * Binds the pay-success screen's views from its layout: the close control, amount, order number,
 * time, pay-type prompt and the two navigation texts. unbind nulls them all. A lookup fails when a
 * view is missing or has the wrong type, and unbind may run only once, because a second call
 * throws.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OrderPaySuccessActivity_ViewBinding<T extends OrderPaySuccessActivity> implements Unbinder {
  protected T target;
  @UiThread
  public OrderPaySuccessActivity_ViewBinding(T target, View source) {
    this.target = target;
    // close is taken as a plain View, so any view type with that id fits.
    target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // The field payTypePrompt maps to the id pay_type.
    target.payTypePrompt = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payTypePrompt'", TextView.class);
    target.lookOrder = Utils.findRequiredViewAsType(source, R.id.look_order, "field 'lookOrder'", TextView.class);
    target.continueLook = Utils.findRequiredViewAsType(source, R.id.continue_look, "field 'continueLook'", TextView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.close = null;
    target.money = null;
    target.orderNumber = null;
    target.time = null;
    target.payTypePrompt = null;
    target.lookOrder = null;
    target.continueLook = null;
    this.target = null;
  }
}
