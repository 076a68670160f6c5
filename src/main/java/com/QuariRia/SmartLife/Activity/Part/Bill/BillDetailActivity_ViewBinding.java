/*
 * Connects BillDetailActivity's annotated fields to the views in its layout and sends taps on the
 * direct-pay view to onPayClicked. The constructor finds each view by id and type, and unbind
 * nulls those fields and removes the click listener. unbind can be called only once.
 */
package com.QuariRia.SmartLife.Activity.Part.Bill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

/**
 * Holds the target screen and the direct-pay view, so unbind can undo exactly what the constructor
 * set.
 */
public class BillDetailActivity_ViewBinding<T extends BillDetailActivity> implements Unbinder {
  protected T target;

  private View tvPayDirectView;

  @UiThread
  public BillDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.tvPartInfo = Utils.findRequiredViewAsType(source, R.id.tv_part_info, "field 'tvPartInfo'", TextView.class);
    target.clPartInfo = Utils.findRequiredViewAsType(source, R.id.cl_part_info, "field 'clPartInfo'", ConstraintLayout.class);
    target.clJumpAllBill = Utils.findRequiredViewAsType(source, R.id.cl_jump_all_bill, "field 'clJumpAllBill'", ConstraintLayout.class);
    target.tvBillMonth = Utils.findRequiredViewAsType(source, R.id.tv_bill_month, "field 'tvBillMonth'", TextView.class);
    target.tvBillMonthRange = Utils.findRequiredViewAsType(source, R.id.tv_bill_month_range, "field 'tvBillMonthRange'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvBillState = Utils.findRequiredViewAsType(source, R.id.tv_bill_state, "field 'tvBillState'", TextView.class);
    target.tvMoneyToPayHint = Utils.findRequiredViewAsType(source, R.id.tv_money_to_pay_hint, "field 'tvMoneyToPayHint'", TextView.class);
    target.tvMoneyToPayShow = Utils.findRequiredViewAsType(source, R.id.tv_money_to_pay_show, "field 'tvMoneyToPayShow'", TextView.class);
    target.tvMoneyTotal = Utils.findRequiredViewAsType(source, R.id.tv_money_total, "field 'tvMoneyTotal'", TextView.class);
    target.vBgCenter = Utils.findRequiredView(source, R.id.v_bg_center, "field 'vBgCenter'");
    target.tvMoneyToPayHit = Utils.findRequiredViewAsType(source, R.id.tv_payed_money, "field 'tvMoneyToPayHit'", TextView.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'textView7'", TextView.class);
    target.tvPartFee = Utils.findRequiredViewAsType(source, R.id.tv_part_fee, "field 'tvPartFee'", TextView.class);
    target.recyBillItems = Utils.findRequiredViewAsType(source, R.id.recy_bill_items, "field 'recyBillItems'", RecyclerView.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    // One lookup serves both the tvPay field and the click binding, and the view is kept so unbind
    // can remove its listener.
    View view = Utils.findRequiredView(source, R.id.tv_pay_direct, "field 'tvPay' and method 'onPayClicked'");
    target.tvPay = Utils.castView(view, R.id.tv_pay_direct, "field 'tvPay'", TextView.class);
    tvPayDirectView = view;
    // The debouncing listener drops taps that come too close together, so one fast double tap
    // starts one pay pre-check, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClicked();
      }
    });
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", LinearLayout.class);
    target.clPartFee = Utils.findRequiredViewAsType(source, R.id.cl_part_fee, "field 'clPartFee'", ConstraintLayout.class);
    target.svMain = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'svMain'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.tvPartInfo = null;
    target.clPartInfo = null;
    target.clJumpAllBill = null;
    target.tvBillMonth = null;
    target.tvBillMonthRange = null;
    target.tvUnit = null;
    target.tvBillState = null;
    target.tvMoneyToPayHint = null;
    target.tvMoneyToPayShow = null;
    target.tvMoneyTotal = null;
    target.vBgCenter = null;
    target.tvMoneyToPayHit = null;
    target.textView7 = null;
    target.tvPartFee = null;
    target.recyBillItems = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.clEmpty = null;
    target.tvPay = null;
    target.layoutProperty = null;
    target.clPartFee = null;
    target.svMain = null;

    // Removes the click listener so the view no longer holds a callback into the screen after
    // unbinding.
    tvPayDirectView.setOnClickListener(null);
    tvPayDirectView = null;

    this.target = null;
  }
}
