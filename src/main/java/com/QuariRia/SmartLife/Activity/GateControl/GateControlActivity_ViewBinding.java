/*
 * Binds the gate-control screen's views into a GateControlActivity and wires six clickable views
 * to its handlers. Two of those clickable views are also stored as fields on the target; the other
 * four are kept only in this object. Each listener forwards a click to the activity. unbind nulls
 * the target's five fields, removes all six listeners and drops the target, so it can run only
 * once.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class GateControlActivity_ViewBinding<T extends GateControlActivity> implements Unbinder {
  protected T target;
  /**
   * Clickable views are held here, not on the target, so that unbind can remove their listeners.
   */
  private View viewLlFace;
  private View viewImgRefresh;
  private View viewLlDoorRecord;
  private View viewLlVisit;
  private View viewFlGateMore;
  private View viewLlFaWai;
  @UiThread
  public GateControlActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // The view is found untyped first. That instance gets the listener, and a cast copy goes into
    // the field.
    view = Utils.findRequiredView(source, R.id.ll_face, "field 'llFace' and method 'onViewClicked'");
    target.llFace = Utils.castView(view, R.id.ll_face, "field 'llFace'", LinearLayout.class);
    viewLlFace = view;
    // A DebouncingOnClickListener ignores a click that follows another too closely. llFace, door
    // record, visit and gate-more all call onViewClicked with the clicked view, so the handler can
    // tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ids text_code_1 and text_code_2 fill tvCodeLeft and tvCodeRight.
    target.tvCodeLeft = Utils.findRequiredViewAsType(source, R.id.text_code_1, "field 'tvCodeLeft'", TextView.class);
    target.tvCodeRight = Utils.findRequiredViewAsType(source, R.id.text_code_2, "field 'tvCodeRight'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.text_end_date, "field 'tvEndDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_refresh, "field 'imgRefresh' and method 'onRefreshDoorCodeClicked'");
    target.imgRefresh = Utils.castView(view, R.id.img_refresh, "field 'imgRefresh'", ImageView.class);
    viewImgRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The refresh handler takes no argument.
        target.onRefreshDoorCodeClicked();
      }
    });
    // These views get no field, only a listener.
    view = Utils.findRequiredView(source, R.id.ll_door_record, "method 'onViewClicked'");
    viewLlDoorRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_visit, "method 'onViewClicked'");
    viewLlVisit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_gate_more, "method 'onViewClicked'");
    viewFlGateMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_fa_wai goes to its own handler rather than onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_fa_wai, "method 'showTipsDialogClicked'");
    viewLlFaWai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTipsDialogClicked();
      }
    });
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.llFace = null;
    target.tvCodeLeft = null;
    target.tvCodeRight = null;
    target.tvEndDate = null;
    target.imgRefresh = null;
    // Listeners are removed so the detached views no longer call into the activity.
    viewLlFace.setOnClickListener(null);
    viewLlFace = null;
    viewImgRefresh.setOnClickListener(null);
    viewImgRefresh = null;
    viewLlDoorRecord.setOnClickListener(null);
    viewLlDoorRecord = null;
    viewLlVisit.setOnClickListener(null);
    viewLlVisit = null;
    viewFlGateMore.setOnClickListener(null);
    viewFlGateMore = null;
    viewLlFaWai.setOnClickListener(null);
    viewLlFaWai = null;
    this.target = null;
  }
}
