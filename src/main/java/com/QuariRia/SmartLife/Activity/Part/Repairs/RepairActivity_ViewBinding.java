/*
 * Binds the repair list screen's big title, RecyclerView, and empty-state container, image and
 * text into the activity's fields; unbind sets those same five fields back to null. Every lookup
 * is required, so a missing id or a view of another type throws when the binding is built.
 */
package com.QuariRia.SmartLife.Activity.Part.Repairs;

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

public class RepairActivity_ViewBinding<T extends RepairActivity> implements Unbinder {
  protected T target;
  @UiThread
  public RepairActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.recyFeedback = Utils.findRequiredViewAsType(source, R.id.recy_feedback, "field 'recyFeedback'", RecyclerView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitleBig = null;
    target.recyFeedback = null;
    target.clEmpty = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    this.target = null;
  }
}
