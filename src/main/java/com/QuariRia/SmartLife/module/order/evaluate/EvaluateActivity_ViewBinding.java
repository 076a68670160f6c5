/*
 * Binds EvaluateActivity's app bar and review list from its layout and clears both on unbind. The
 * app bar view must be of the project's AppBar type, or the lookup fails. A second unbind throws.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.AppBar;

public class EvaluateActivity_ViewBinding<T extends EvaluateActivity> implements Unbinder {
  protected T target;
  @UiThread
  public EvaluateActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.appBar = null;
    target.recyclerView = null;
    this.target = null;
  }
}
