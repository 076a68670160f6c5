/*
 * Connects the fields of OrderViewBinder.ViewHolder to views in an order row. The constructor
 * looks up six ids in the source view and assigns them. unbind nulls those fields again so the
 * holder stops referencing the views.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OrderViewBinder$ViewHolder_ViewBinding<T extends OrderViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has another type, so the row layout must contain all six ids.
    target.name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'name'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.goodsRecycler = Utils.findRequiredViewAsType(source, R.id.goods_recycler, "field 'goodsRecycler'", RecyclerView.class);
    target.timePrompt = Utils.findRequiredViewAsType(source, R.id.time_prompt, "field 'timePrompt'", TextView.class);
    target.countAndPrice = Utils.findRequiredViewAsType(source, R.id.count_and_price, "field 'countAndPrice'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.state = null;
    target.goodsRecycler = null;
    target.timePrompt = null;
    target.countAndPrice = null;
    target.action = null;

    this.target = null;
  }
}
