/*
 * Connects a repair detail screen to its layout. The constructor looks up each view under source
 * by id, casts it to the expected widget type and stores it in the target's fields. It also hooks
 * the cancel and urge views to the target's handlers through debouncing click listeners. unbind
 * reverses this by nulling every field, removing both listeners and dropping the target, so it
 * only works after construction and only once; a second call throws.
 */
package com.QuariRia.SmartLife.Activity.Part.Repairs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class RepairDetailActivity_ViewBinding<T extends RepairDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.tvCancel so that unbind can still detach the listener after the
   * target's field has been nulled.
   */
  private View tvCancelView;

  private View tvUrgeView;

  @UiThread
  public RepairDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.tvResponseState = Utils.findRequiredViewAsType(source, R.id.tv_response_state, "field 'tvResponseState'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llImgs = Utils.findRequiredViewAsType(source, R.id.ll_imgs, "field 'llImgs'", LinearLayout.class);
    target.tvPartInfo = Utils.findRequiredViewAsType(source, R.id.tv_part_info, "field 'tvPartInfo'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.clPartInfo = Utils.findRequiredViewAsType(source, R.id.cl_part_info, "field 'clPartInfo'", ConstraintLayout.class);
    target.recyResponse = Utils.findRequiredViewAsType(source, R.id.recy_response, "field 'recyResponse'", RecyclerView.class);
    View view;
    // The view is fetched untyped first so one reference can be both cast into the field and given
    // the click listener; if the id is missing, Butter Knife throws with this description.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelRepairClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap doesn't call onCancelRepairClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelRepairClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_urge, "field 'tvUrge' and method 'onUrgeRepairClicked'");
    target.tvUrge = Utils.castView(view, R.id.tv_urge, "field 'tvUrge'", TextView.class);
    tvUrgeView = view;
    // Same pattern as the cancel view; the urge handler is likewise shielded from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUrgeRepairClicked();
      }
    });
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
    target.img0 = Utils.findRequiredViewAsType(source, R.id.img_0, "field 'img0'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call is rejected rather than
    // silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.tvResponseState = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.llImgs = null;
    target.tvPartInfo = null;
    target.llBottom = null;
    target.clPartInfo = null;
    target.recyResponse = null;
    target.tvCancel = null;
    target.tvUrge = null;
    target.layoutProperty = null;
    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;

    // Detaching the listeners stops the views from holding the anonymous classes that reference
    // the target activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvUrgeView.setOnClickListener(null);
    tvUrgeView = null;

    this.target = null;
  }
}
