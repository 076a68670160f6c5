/*
 * Butter Knife view binding that looks up the activity's list and no-data layout in a source view
 * and stores them in the target's fields, while unbind clears them. Construct once per target,
 * unbind once.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class MineActActivity_ViewBinding<T extends MineActActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MineActActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the view is missing or of another type; the quoted text names the field in that
    // error.
    target.recyActivities = Utils.findRequiredViewAsType(source, R.id.recy_activity, "field 'recyActivities'", RecyclerView.class);
    target.clCommunityActivityNoData = Utils.findRequiredViewAsType(source, R.id.cl_community_activity, "field 'clCommunityActivityNoData'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyActivities = null;
    target.clCommunityActivityNoData = null;

    this.target = null;
  }
}
