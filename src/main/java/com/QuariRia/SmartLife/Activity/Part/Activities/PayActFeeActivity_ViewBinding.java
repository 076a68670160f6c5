/*
 * Binds the four @BindView fields of PayActFeeActivity to views found under a source view, and
 * sets them back to null on unbind.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public final class PayActFeeActivity_ViewBinding implements Unbinder {
  private PayActFeeActivity target;

  @UiThread
  public PayActFeeActivity_ViewBinding(PayActFeeActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails here, and the quoted
    // field name appears in the message.
    target.tvPayHint = Utils.findRequiredViewAsType(source, R.id.tv_pay_hint, "field 'tvPayHint'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
    target.recyPay = Utils.findRequiredViewAsType(source, R.id.recy_pay, "field 'recyPay'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayActFeeActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPayHint = null;
    target.tvPayMoney = null;
    target.layoutProperty = null;
    target.recyPay = null;
  }
}
