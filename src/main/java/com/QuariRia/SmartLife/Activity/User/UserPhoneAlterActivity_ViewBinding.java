/*
 * Binds twelve fields of UserPhoneAlterActivity to views in source by id, and routes debounced
 * clicks on the commit button to onCommitButtonClicked. In unbind it nulls every field and
 * detaches that listener. Every lookup is required, so a missing id or a wrong view type throws
 * while binding, and the activity's layout must contain each of these views.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class UserPhoneAlterActivity_ViewBinding<T extends UserPhoneAlterActivity> implements Unbinder {
  protected T target;

  /**
   * Only the commit button gets a listener, so it is the only view kept here for unbind.
   */
  private View view2131296398;

  @UiThread
  public UserPhoneAlterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAcountPhoneNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_acount_phone_number1, "field 'tvAcountPhoneNumber1'", TextView.class);
    target.tvInputNewPhone = Utils.findRequiredViewAsType(source, R.id.tv_input_new_phone, "field 'tvInputNewPhone'", TextView.class);
    // Typed as QMUISpanTouchFixTextView, so the view at this id must be that class or a subclass.
    target.tvAcountPhoneNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_acount_phone_number2, "field 'tvAcountPhoneNumber2'", QMUISpanTouchFixTextView.class);
    // Looked up once and used as both field and click target; the description string names both
    // uses for the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_acount_phone_alter, "field 'btnAcountPhoneAlter' and method 'onCommitButtonClicked'");
    target.btnAcountPhoneAlter = Utils.castView(view, R.id.btn_acount_phone_alter, "field 'btnAcountPhoneAlter'", TextView.class);
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitButtonClicked();
      }
    });
    target.recyCode = Utils.findRequiredViewAsType(source, R.id.recy_code, "field 'recyCode'", RecyclerView.class);
    target.tvNumFront = Utils.findRequiredViewAsType(source, R.id.tv_num_front, "field 'tvNumFront'", TextView.class);
    target.edtNewPhone = Utils.findRequiredViewAsType(source, R.id.edt_new_phone, "field 'edtNewPhone'", ClearEditTextView.class);
    target.llInputNewPhone = Utils.findRequiredViewAsType(source, R.id.ll_input_new_phone, "field 'llInputNewPhone'", LinearLayout.class);
    // Kept as a plain View, so no type check applies here.
    target.bgEdt = Utils.findRequiredView(source, R.id.bg_edt, "field 'bgEdt'");
    target.edtClearFocus = Utils.findRequiredViewAsType(source, R.id.edt_focus_clear, "field 'edtClearFocus'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clMain = null;
    target.tvTitle = null;
    target.tvAcountPhoneNumber1 = null;
    target.tvInputNewPhone = null;
    target.tvAcountPhoneNumber2 = null;
    target.btnAcountPhoneAlter = null;
    target.recyCode = null;
    target.tvNumFront = null;
    target.edtNewPhone = null;
    target.llInputNewPhone = null;
    target.bgEdt = null;
    target.edtClearFocus = null;

    // Removing the listener breaks the link from the button back to target.
    view2131296398.setOnClickListener(null);
    view2131296398 = null;

    // Cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
