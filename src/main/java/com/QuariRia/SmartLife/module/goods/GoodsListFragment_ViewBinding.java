/*
 * ButterKnife view binding for GoodsListFragment. The constructor finds the empty-state layout,
 * the list and the refresh layout by id and stores them in the fragment.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GoodsListFragment_ViewBinding<T extends GoodsListFragment> implements Unbinder {
  protected T target;
  @UiThread
  public GoodsListFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'emptyLayout'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }
  /**
   * unbind nulls the three fields. A second call throws because target is already cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.emptyLayout = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
    this.target = null;
  }
}
