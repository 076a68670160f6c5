/*
 * Binds five views of the system-notification screen into a SystemNotificationActivity. They are a
 * title, a RecyclerView and three views of an empty state. unbind nulls them and drops the target,
 * so it can run only once.
 */
package com.QuariRia.SmartLife.Activity.MessageCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class SystemNotificationActivity_ViewBinding<T extends SystemNotificationActivity> implements Unbinder {
  protected T target;
  @UiThread
  public SystemNotificationActivity_ViewBinding(T target, View source) {
    this.target = target;
    // The field tvTitle is filled from the tv_title_big id.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitle'", TextView.class);
    target.recyNotifications = Utils.findRequiredViewAsType(source, R.id.recy_notifications, "field 'recyNotifications'", RecyclerView.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws when called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitle = null;
    target.recyNotifications = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.clEmpty = null;
    // Clearing the target makes the check above catch repeat calls.
    this.target = null;
  }
}
