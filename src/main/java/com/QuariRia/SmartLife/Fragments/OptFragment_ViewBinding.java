/*
 * Fills OptFragment's three view fields from the inflated layout and clears them again on unbind.
 * Each lookup by id fails at once if the view is missing or has the wrong type.
 */
package com.QuariRia.SmartLife.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OptFragment_ViewBinding<T extends OptFragment> implements Unbinder {
  protected T target;
  @UiThread
  public OptFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.rv_opt = Utils.findRequiredViewAsType(source, R.id.rv_opt, "field 'rv_opt'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'emptyLayout'", ConstraintLayout.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rv_opt = null;
    target.smartRefreshLayout = null;
    target.emptyLayout = null;
    this.target = null;
  }
}
