/*
 * Binds ActResultActivity's annotated view fields: the constructor finds each id in the given root
 * view and assigns it to the target, and unbind clears them again. unbind may run only once per
 * binding.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class ActResultActivity_ViewBinding<T extends ActResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails the binding if the id is missing or has the wrong view type, and the
    // quoted field name is used in that error.
    target.tvJoinStatus = Utils.findRequiredViewAsType(source, R.id.tv_join_status, "field 'tvJoinStatus'", TextView.class);
    target.tvJoinContents1 = Utils.findRequiredViewAsType(source, R.id.tv_join_contents1, "field 'tvJoinContents1'", TextView.class);
    target.tvJoinContents2 = Utils.findRequiredViewAsType(source, R.id.tv_join_contents2, "field 'tvJoinContents2'", TextView.class);
    target.tvShowJoinDetail = Utils.findRequiredViewAsType(source, R.id.tv_show_join_detail, "field 'tvShowJoinDetail'", TextView.class);
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvJoinStatus = null;
    target.tvJoinContents1 = null;
    target.tvJoinContents2 = null;
    target.tvShowJoinDetail = null;
    target.layoutProperty = null;

    // Dropping the target reference lets the activity be collected, and it marks the binding as
    // cleared.
    this.target = null;
  }
}
