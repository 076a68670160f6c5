/*
 * Wires a CartConfirmItemViewBinder.ViewHolder to its row layout. The constructor looks up five
 * views in the inflated row by id and assigns them to the holder's fields, and unbind clears them
 * again. ButterKnife.bind in the holder's constructor creates this object, and unbind may be
 * called only once per binding.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class CartConfirmItemViewBinder$ViewHolder_ViewBinding<T extends CartConfirmItemViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CartConfirmItemViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type,
    // and the quoted field name goes into that error message.
    target.img_good_pic = Utils.findRequiredViewAsType(source, R.id.img_good_pic, "field 'img_good_pic'", ImageView.class);
    target.tv_good_name = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'tv_good_name'", TextView.class);
    target.tv_good_spec = Utils.findRequiredViewAsType(source, R.id.tv_good_spec, "field 'tv_good_spec'", TextView.class);
    target.tv_good_money = Utils.findRequiredViewAsType(source, R.id.tv_good_money, "field 'tv_good_money'", TextView.class);
    target.edt_nums = Utils.findRequiredViewAsType(source, R.id.edt_nums, "field 'edt_nums'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_good_pic = null;
    target.tv_good_name = null;
    target.tv_good_spec = null;
    target.tv_good_money = null;
    target.edt_nums = null;

    this.target = null;
  }
}
