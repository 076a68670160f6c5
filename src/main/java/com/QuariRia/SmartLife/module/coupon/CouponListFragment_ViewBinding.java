/*
 * ButterKnife view binding for CouponListFragment. The constructor finds the list, the
 * pull-to-refresh layout and the empty-state view by id and stores them in the fragment.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.EmptyDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CouponListFragment_ViewBinding<T extends CouponListFragment> implements Unbinder {
  protected T target;
  @UiThread
  public CouponListFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.emptyDataView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyDataView'", EmptyDataView.class);
  }
  /**
   * unbind nulls all three fields. A second call throws because target is already cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recyclerView = null;
    target.smartRefreshLayout = null;
    target.emptyDataView = null;
    this.target = null;
  }
}
