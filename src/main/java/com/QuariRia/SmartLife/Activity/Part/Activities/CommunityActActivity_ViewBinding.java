/*
 * Binds the activity's RecyclerView field to the view with id recy_activity when constructed, and
 * clears that field again in unbind. A missing view, or one that is not a RecyclerView, makes
 * construction throw.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class CommunityActActivity_ViewBinding<T extends CommunityActActivity> implements Unbinder {
  protected T target;
  @UiThread
  public CommunityActActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.recyAct = Utils.findRequiredViewAsType(source, R.id.recy_activity, "field 'recyAct'", RecyclerView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recyAct = null;
    this.target = null;
  }
}
