/*
 * Connects the tabLayout and vp_opt fields of MessageCenterActivity to views found by id under the
 * given root, and sets them back to null on unbind; a second unbind throws.
 */
package com.QuariRia.SmartLife.module.mseeage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class MessageCenterActivity_ViewBinding<T extends MessageCenterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MessageCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is missing or the view is of
    // another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tb_opt, "field 'tabLayout'", TabLayout.class);
    target.vp_opt = Utils.findRequiredViewAsType(source, R.id.vp_opt, "field 'vp_opt'", ViewPager.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vp_opt = null;
  }
}
