/*
 * Wires the views of an OrderConfirmActivity's layout into that activity's fields, and later
 * releases them. The constructor looks up each of eighteen ids under source, casts the view to the
 * field's widget type and stores it in the matching field. unbind nulls those same eighteen fields
 * and then drops its own reference to the activity. The calls must run in order: construct once,
 * then unbind at most once, because a second unbind throws.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OrderConfirmActivity_ViewBinding<T extends OrderConfirmActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value is the marker that the bindings have
   * already been cleared.
   */
  protected T target;

  @UiThread
  public OrderConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is absent under source or the view has the
    // wrong class, and the quoted description names the field in that message. If a lookup fails
    // partway, the fields bound before it stay set.
    target.ll_choose_address = Utils.findRequiredViewAsType(source, R.id.ll_choose_address, "field 'll_choose_address'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.rcv_shop = Utils.findRequiredViewAsType(source, R.id.rcv_shop, "field 'rcv_shop'", RecyclerView.class);
    target.tv_shopname = Utils.findRequiredViewAsType(source, R.id.tv_shopname, "field 'tv_shopname'", TextView.class);
    target.img_goods = Utils.findRequiredViewAsType(source, R.id.img_goods, "field 'img_goods'", ImageView.class);
    target.tv_goodspecifications = Utils.findRequiredViewAsType(source, R.id.tv_goodspecifications, "field 'tv_goodspecifications'", TextView.class);
    target.tv_goodnum = Utils.findRequiredViewAsType(source, R.id.tv_goodnum, "field 'tv_goodnum'", TextView.class);
    target.tv_price_postage = Utils.findRequiredViewAsType(source, R.id.tv_price_postage, "field 'tv_price_postage'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.ed_writemessage = Utils.findRequiredViewAsType(source, R.id.ed_writemessage, "field 'ed_writemessage'", EditText.class);
    target.tv_price_good = Utils.findRequiredViewAsType(source, R.id.tv_price_good, "field 'tv_price_good'", TextView.class);
    target.tv_price_postage2 = Utils.findRequiredViewAsType(source, R.id.tv_price_postage2, "field 'tv_price_postage2'", TextView.class);
    target.tv_price_coupon = Utils.findRequiredViewAsType(source, R.id.tv_price_coupon, "field 'tv_price_coupon'", TextView.class);
    target.tv_price_jifen = Utils.findRequiredViewAsType(source, R.id.tv_price_jifen, "field 'tv_price_jifen'", TextView.class);
    target.tv_price_end = Utils.findRequiredViewAsType(source, R.id.tv_price_end, "field 'tv_price_end'", TextView.class);
    target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local and checks it, so a second call to unbind fails fast instead
    // of silently nulling the fields again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_choose_address = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_address = null;
    target.rcv_shop = null;
    target.tv_shopname = null;
    target.img_goods = null;
    target.tv_goodspecifications = null;
    target.tv_goodnum = null;
    target.tv_price_postage = null;
    target.tv_coupon = null;
    target.ed_writemessage = null;
    target.tv_price_good = null;
    target.tv_price_postage2 = null;
    target.tv_price_coupon = null;
    target.tv_price_jifen = null;
    target.tv_price_end = null;
    target.tv_pay = null;

    // Cleared last, after the activity's fields are nulled. This is what makes any later unbind
    // hit the exception above.
    this.target = null;
  }
}
