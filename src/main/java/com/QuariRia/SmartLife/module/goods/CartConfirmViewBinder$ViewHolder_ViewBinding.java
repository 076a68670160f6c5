/*
 * Connects a CartConfirmViewBinder.ViewHolder to its layout. The constructor finds the shop name,
 * the nested item list, the postage and coupon labels and the message field in the given view and
 * stores them on the holder. unbind sets them back to null and drops the holder.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class CartConfirmViewBinder$ViewHolder_ViewBinding<T extends CartConfirmViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CartConfirmViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    // The field rc_item is bound from the view with id recycleview; the names differ, so renaming
    // either side means updating this line.
    target.rc_item = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'rc_item'", RecyclerView.class);
    target.tv_price_postage = Utils.findRequiredViewAsType(source, R.id.tv_price_postage, "field 'tv_price_postage'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.ed_writemessage = Utils.findRequiredViewAsType(source, R.id.ed_writemessage, "field 'ed_writemessage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_shop_name = null;
    target.rc_item = null;
    target.tv_price_postage = null;
    target.tv_coupon = null;
    target.ed_writemessage = null;

    this.target = null;
  }
}
