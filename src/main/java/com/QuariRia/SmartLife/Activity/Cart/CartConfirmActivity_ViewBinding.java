/*
 * Binds fifteen views of the cart confirmation screen into a CartConfirmActivity, then clears them
 * again. The views are a RecyclerView plus text and layout views. The constructor resolves each id
 * in the source view and stores the view on the target. unbind nulls exactly the same fields and
 * then the target reference, so it can run only once.
 */
package com.QuariRia.SmartLife.Activity.Cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class CartConfirmActivity_ViewBinding<T extends CartConfirmActivity> implements Unbinder {
  protected T target;
  @UiThread
  public CartConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;
    // The layout id is spelled recycleview while the field is recyclerView; the lookup uses the id
    // as it stands.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.rll = Utils.findRequiredViewAsType(source, R.id.rll, "field 'rll'", RelativeLayout.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvToPay = Utils.findRequiredViewAsType(source, R.id.tv_to_pay, "field 'tvToPay'", TextView.class);
    target.tvMoneyHint = Utils.findRequiredViewAsType(source, R.id.tv_money_hint, "field 'tvMoneyHint'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tv_house_address = Utils.findRequiredViewAsType(source, R.id.tv_house_address, "field 'tv_house_address'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'll_address'", LinearLayout.class);
    target.ll_address_guide = Utils.findRequiredViewAsType(source, R.id.ll_address_guide, "field 'll_address_guide'", LinearLayout.class);
    target.tv_allmoney = Utils.findRequiredViewAsType(source, R.id.tv_allmoney, "field 'tv_allmoney'", TextView.class);
    target.tv_postage = Utils.findRequiredViewAsType(source, R.id.tv_postage, "field 'tv_postage'", TextView.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recyclerView = null;
    target.rll = null;
    target.tvMoney = null;
    target.tvToPay = null;
    target.tvMoneyHint = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tv_house_address = null;
    target.tvAddress = null;
    target.ll_address = null;
    target.ll_address_guide = null;
    target.tv_allmoney = null;
    target.tv_postage = null;
    target.layoutProperty = null;
    target.tv_coupon = null;
    // Cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
