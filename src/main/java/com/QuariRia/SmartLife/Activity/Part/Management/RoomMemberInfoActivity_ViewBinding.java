/*
 * Connects the delete-member button in a member-info screen to the activity's deleteUser method,
 * without storing any view in the activity. unbind() removes that click listener and clears
 * target, and throws IllegalStateException if called a second time.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class RoomMemberInfoActivity_ViewBinding<T extends RoomMemberInfoActivity> implements Unbinder {
  protected T target;

  private View view2131296402;

  @UiThread
  public RoomMemberInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view is needed only for its listener, so it is looked up but never cast or stored on
    // target.
    view = Utils.findRequiredView(source, R.id.btn_delete_member, "method 'deleteUser'");
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // The listener's anonymous class holds target, so clearing it releases the activity.
    view2131296402.setOnClickListener(null);
    view2131296402 = null;

    this.target = null;
  }
}
