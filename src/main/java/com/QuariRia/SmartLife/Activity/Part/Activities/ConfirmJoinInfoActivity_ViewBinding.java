/*
 * Binds the views of the join confirmation screen to fields on a ConfirmJoinInfoActivity, and
 * later releases them. The constructor looks up each view by id in the source view and stores it
 * on the target. It also attaches a click listener to the pay-confirm view that calls the target's
 * onPayConfirmClicked. unbind nulls those same fields, detaches the listener and drops the target,
 * so it may run only once per binding.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;

public class ConfirmJoinInfoActivity_ViewBinding<T extends ConfirmJoinInfoActivity> implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind, and that null marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener that the constructor attached to this view.
   */
  private View tvPayConfirmView;

  @UiThread
  public ConfirmJoinInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup fails with an exception if the id is absent from source or the view has
    // another type, so a layout mismatch surfaces at bind time rather than later as a null field.
    target.tvConfirmTitle = Utils.findRequiredViewAsType(source, R.id.tv_confirm_title, "field 'tvConfirmTitle'", TextView.class);
    target.imgAct = Utils.findRequiredViewAsType(source, R.id.img_act, "field 'imgAct'", ImageView.class);
    target.tvActTitile = Utils.findRequiredViewAsType(source, R.id.tv_act_titile, "field 'tvActTitile'", TextView.class);
    target.tvActParam1 = Utils.findRequiredViewAsType(source, R.id.tv_act_param_1, "field 'tvActParam1'", TextView.class);
    target.tvActParam2 = Utils.findRequiredViewAsType(source, R.id.tv_act_param_2, "field 'tvActParam2'", TextView.class);
    target.tvJoinInfo = Utils.findRequiredViewAsType(source, R.id.tv_join_info, "field 'tvJoinInfo'", TextView.class);
    target.tvInfoHint0 = Utils.findRequiredViewAsType(source, R.id.tv_info_hint_0, "field 'tvInfoHint0'", TextView.class);
    target.tvInfo0 = Utils.findRequiredViewAsType(source, R.id.tv_info_0, "field 'tvInfo0'", TextView.class);
    target.tvInfoHint1 = Utils.findRequiredViewAsType(source, R.id.tv_info_hint_1, "field 'tvInfoHint1'", TextView.class);
    target.tvInfo1 = Utils.findRequiredViewAsType(source, R.id.tv_info_1, "field 'tvInfo1'", TextView.class);
    target.tvInfoHint2 = Utils.findRequiredViewAsType(source, R.id.tv_info_hint_2, "field 'tvInfoHint2'", TextView.class);
    target.tvInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_info_2, "field 'tvInfo2'", TextView.class);
    target.tvPayInfo = Utils.findRequiredViewAsType(source, R.id.tv_pay_info, "field 'tvPayInfo'", TextView.class);
    // The view is found untyped first, because the same instance is needed both as a TextView
    // field and as a plain View that receives the listener.
    View view = Utils.findRequiredView(source, R.id.tv_pay_confirm, "field 'tvPayConfirm' and method 'onPayConfirmClicked'");
    target.tvPayConfirm = Utils.castView(view, R.id.tv_pay_confirm, "field 'tvPayConfirm'", TextView.class);
    tvPayConfirmView = view;
    // The debouncing listener ignores further clicks that arrive before it re-enables itself, so a
    // quick double tap triggers the pay confirmation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayConfirmClicked();
      }
    });
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", ConstraintLayout.class);
    target.edtInfo0 = Utils.findRequiredViewAsType(source, R.id.edt_info_0, "field 'edtInfo0'", ClearEditTextView.class);
    target.edtInfo1 = Utils.findRequiredViewAsType(source, R.id.edt_info_1, "field 'edtInfo1'", ClearEditTextView.class);
    target.edtInfo2 = Utils.findRequiredViewAsType(source, R.id.edt_info_2, "field 'edtInfo2'", ClearEditTextView.class);
    target.llJoinMSG = Utils.findRequiredViewAsType(source, R.id.ll_join_msg, "field 'llJoinMSG'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this throw, since the first call ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvConfirmTitle = null;
    target.imgAct = null;
    target.tvActTitile = null;
    target.tvActParam1 = null;
    target.tvActParam2 = null;
    target.tvJoinInfo = null;
    target.tvInfoHint0 = null;
    target.tvInfo0 = null;
    target.tvInfoHint1 = null;
    target.tvInfo1 = null;
    target.tvInfoHint2 = null;
    target.tvInfo2 = null;
    target.tvPayInfo = null;
    target.tvPayConfirm = null;
    target.layoutProperty = null;
    target.edtInfo0 = null;
    target.edtInfo1 = null;
    target.edtInfo2 = null;
    target.llJoinMSG = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer keeps the activity reachable.
    tvPayConfirmView.setOnClickListener(null);
    tvPayConfirmView = null;

    this.target = null;
  }
}
