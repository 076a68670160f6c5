/*
 * Binds the twelve views of one cart goods row onto the fields of a
 * ShopCarItemViewBinder.ViewHolder, and clears them again on unbind. The constructor looks up each
 * view by resource id under the given source view and casts it to the field's type. Unbind nulls
 * every field and drops the target, so it can succeed only once per binding.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class ShopCarItemViewBinder$ViewHolder_ViewBinding<T extends ShopCarItemViewBinder.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields are filled here; unbind sets it to null to mark the binding as
   * cleared.
   */
  protected T target;

  @UiThread
  public ShopCarItemViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view has another type, so a layout mismatch fails here rather than as a later null field.
    target.cb_shop_car_item = Utils.findRequiredViewAsType(source, R.id.cb_shop_car_item, "field 'cb_shop_car_item'", CheckBox.class);
    target.img_good_pic = Utils.findRequiredViewAsType(source, R.id.img_good_pic, "field 'img_good_pic'", ImageView.class);
    target.img_good_invalid = Utils.findRequiredViewAsType(source, R.id.img_good_invalid, "field 'img_good_invalid'", ImageView.class);
    target.tv_good_name = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'tv_good_name'", TextView.class);
    target.tv_good_spec = Utils.findRequiredViewAsType(source, R.id.tv_good_spec, "field 'tv_good_spec'", TextView.class);
    target.tv_good_money = Utils.findRequiredViewAsType(source, R.id.tv_good_money, "field 'tv_good_money'", TextView.class);
    target.tv_sub = Utils.findRequiredViewAsType(source, R.id.tv_sub, "field 'tv_sub'", TextView.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
    target.edt_nums = Utils.findRequiredViewAsType(source, R.id.edt_nums, "field 'edt_nums'", EditText.class);
    target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    // This field is bound as a TextView, so the view with this id in the layout must be a TextView
    // or a subclass for the cast to pass.
    target.img_good_is_scope = Utils.findRequiredViewAsType(source, R.id.img_good_is_scope, "field 'img_good_is_scope'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Only a repeated unbind reaches this, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb_shop_car_item = null;
    target.img_good_pic = null;
    target.img_good_invalid = null;
    target.tv_good_name = null;
    target.tv_good_spec = null;
    target.tv_good_money = null;
    target.tv_sub = null;
    target.tv_add = null;
    target.edt_nums = null;
    target.ll_delete = null;
    target.tv_delete = null;
    target.img_good_is_scope = null;

    // Clearing the reference releases the holder and makes any later unbind fail at the check
    // above.
    this.target = null;
  }
}
