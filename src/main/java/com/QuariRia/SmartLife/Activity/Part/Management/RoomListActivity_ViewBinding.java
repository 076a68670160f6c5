/*
 * Binds a RoomListActivity's empty-state ConstraintLayout to its clEmpty field on construction,
 * and clears that field and the held target on unbind.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class RoomListActivity_ViewBinding<T extends RoomListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RoomListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source lacks cl_empty or it is not a ConstraintLayout; the quoted string names the
    // field in that error.
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first call nulls the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clEmpty = null;

    this.target = null;
  }
}
