/*
 * Wires three views of a NeighborFragment from its inflated layout and releases them again. The
 * constructor looks up each view by resource id and casts it to its declared type. unbind nulls
 * the three fields and drops the target, so the views can be released.
 */
package com.QuariRia.SmartLife.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class NeighborFragment_ViewBinding<T extends NeighborFragment> implements Unbinder {
  protected T target;
  @UiThread
  public NeighborFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    target.clCommunityActivityNoData = Utils.findRequiredViewAsType(source, R.id.cl_community_activity, "field 'clCommunityActivityNoData'", ConstraintLayout.class);
    target.recyActivities = Utils.findRequiredViewAsType(source, R.id.recy_activity, "field 'recyActivities'", RecyclerView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.clMain = null;
    target.clCommunityActivityNoData = null;
    target.recyActivities = null;
    this.target = null;
  }
}
