/*
 * Connects AfterSaleDetailActivity's list, write-entry text, cancel container and cancel button to
 * its layout, and later releases them. Each lookup fails instead of leaving a null field when the
 * id is missing or the view has another type. unbind nulls the four fields and throws if it is
 * called a second time.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class AfterSaleDetailActivity_ViewBinding<T extends AfterSaleDetailActivity> implements Unbinder {
  protected T target;
  @UiThread
  public AfterSaleDetailActivity_ViewBinding(T target, View source) {
    this.target = target;
    // The field recyclerView maps to the id recycler; the field and id names differ here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.tv_write = Utils.findRequiredViewAsType(source, R.id.tv_write, "field 'tv_write'", TextView.class);
    target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancel_layout, "field 'cancelLayout'", FrameLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
  }
  /**
   * Overrides must call this so the fields are cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recyclerView = null;
    target.tv_write = null;
    target.cancelLayout = null;
    target.cancel = null;
    this.target = null;
  }
}
