/*
 * Binds the pay screen's four annotated views. The constructor looks up each id under source,
 * casts it to the declared widget type and assigns it to the target's field. unbind nulls those
 * fields and the target, and throws if the bindings were already cleared.
 */
package com.QuariRia.SmartLife.Activity.Pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id makes Butter Knife throw with the quoted field name in the message.
    target.tvPayHint = Utils.findRequiredViewAsType(source, R.id.tv_pay_hint, "field 'tvPayHint'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.recyPay = Utils.findRequiredViewAsType(source, R.id.recy_pay, "field 'recyPay'", RecyclerView.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPayHint = null;
    target.tvPayMoney = null;
    target.recyPay = null;
    target.layoutProperty = null;

    this.target = null;
  }
}
