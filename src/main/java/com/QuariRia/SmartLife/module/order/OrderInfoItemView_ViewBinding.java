/*
 * Binds the desc and content text views of an OrderInfoItemView from its view tree and clears them
 * on unbind. The target is a view rather than an activity, but the same rules hold: a lookup fails
 * when an id is missing, and unbind works only once.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OrderInfoItemView_ViewBinding<T extends OrderInfoItemView> implements Unbinder {
  protected T target;
  @UiThread
  public OrderInfoItemView_ViewBinding(T target, View source) {
    this.target = target;
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.desc = null;
    target.content = null;
    this.target = null;
  }
}
