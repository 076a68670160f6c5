/*
 * Binds a click on tv_to_pay to target.onClicked(). The view is kept in view2131297562 so that
 * unbind can detach the listener and drop both references.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OrdersDetailActivity_ViewBinding<T extends OrdersDetailActivity> implements Unbinder {
  protected T target;

  private View view2131297562;

  @UiThread
  public OrdersDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_to_pay, "method 'onClicked'");
    view2131297562 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so onClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here, before the view field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    view2131297562.setOnClickListener(null);
    view2131297562 = null;

    this.target = null;
  }
}
