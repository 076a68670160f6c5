/*
 * Connects the three views of a shop header row (a check box, the shop name and a nested list) to
 * the fields of a ShopCarViewBinder.ViewHolder. Unbind nulls the fields and then the target, so a
 * second call throws.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class ShopCarViewBinder$ViewHolder_ViewBinding<T extends ShopCarViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShopCarViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cb_choose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cb_choose'", CheckBox.class);
    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    // The field name differs from the layout id: rc_item is looked up under R.id.recycleview, so
    // renaming that id in the layout breaks this lookup.
    target.rc_item = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'rc_item'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb_choose = null;
    target.tv_shop_name = null;
    target.rc_item = null;

    this.target = null;
  }
}
