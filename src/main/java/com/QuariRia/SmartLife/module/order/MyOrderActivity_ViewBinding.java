/*
 * Binds MyOrderActivity's tab layout and view pager fields to views found by id in the source
 * view, and sets them back to null on unbind. A missing or wrongly typed view fails the lookup.
 * Calling unbind again after it has cleared target throws.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class MyOrderActivity_ViewBinding<T extends MyOrderActivity> implements Unbinder {
  protected T target;
  @UiThread
  public MyOrderActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tabLayout = null;
    target.viewPager = null;
    this.target = null;
  }
}
