/*
 * Attaches the bill list screen's views to the activity's fields and routes taps on the pay text
 * to onPayClicked. The constructor looks up each required id under the given source view and fails
 * at once if one is missing or has the wrong type. The field view2131297526 keeps the pay view so
 * that unbind can later detach its listener. unbind clears everything and may run only once per
 * binding.
 */
package com.QuariRia.SmartLife.Activity.Part.Bill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class BillListActivity_ViewBinding<T extends BillListActivity> implements Unbinder {
  protected T target;

  private View view2131297526;

  @UiThread
  public BillListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.llMgrBill = Utils.findRequiredViewAsType(source, R.id.llmgr_bill, "field 'llMgrBill'", LinearLayout.class);
    target.svMain = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'svMain'", ScrollView.class);
    target.llSelectToPay = Utils.findRequiredViewAsType(source, R.id.ll_select_to_pay, "field 'llSelectToPay'", LinearLayout.class);
    View view;
    // The pay view is looked up only once because it serves both as the tvPay field and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.tv_select_to_pay, "field 'tvPay' and method 'onPayClicked'");
    target.tvPay = Utils.castView(view, R.id.tv_select_to_pay, "field 'tvPay'", TextView.class);
    view2131297526 = view;
    // The debouncing listener skips quick repeat taps and passes the tapped view itself to
    // onPayClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClicked(p0);
      }
    });
    target.tvTotalToPay = Utils.findRequiredViewAsType(source, R.id.tv_total_to_pay, "field 'tvTotalToPay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.llMgrBill = null;
    target.svMain = null;
    target.llSelectToPay = null;
    target.tvPay = null;
    target.tvTotalToPay = null;

    // Removing the listener breaks the view's hold on the activity, which the anonymous listener
    // captures through target.
    view2131297526.setOnClickListener(null);
    view2131297526 = null;

    // Clearing target makes a second unbind call throw at the null check.
    this.target = null;
  }
}
