/*
 * Looks up the feedback screen's title, its empty-state group (container, image, text) and its
 * RecyclerView by id, and stores them in the activity's fields; unbind nulls the same five fields.
 * Each lookup is required, so a layout that lacks any of these ids, or holds a different view type
 * under one, fails when the binding is built rather than later.
 */
package com.QuariRia.SmartLife.Activity.Part.Feedback;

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

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  protected T target;
  @UiThread
  public FeedBackActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.recyFeedback = Utils.findRequiredViewAsType(source, R.id.recy_feedback, "field 'recyFeedback'", RecyclerView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice: the first call clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitleBig = null;
    target.clEmpty = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.recyFeedback = null;
    this.target = null;
  }
}
