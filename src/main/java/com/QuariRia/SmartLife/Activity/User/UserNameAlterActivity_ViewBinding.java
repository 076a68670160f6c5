/*
 * Binds UserNameAlterActivity's edtName input and btnAcountNameAlter button by view id, sends
 * debounced clicks on the button to onViewClicked, and clears these references in unbind.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;

public class UserNameAlterActivity_ViewBinding<T extends UserNameAlterActivity> implements Unbinder {
  protected T target;

  private View view2131296397;

  @UiThread
  public UserNameAlterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if edt_name is missing from source or is not a ClearEditTextView.
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", ClearEditTextView.class);
    // The same view fills the field and carries the listener, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.btn_acount_name_alter, "field 'btnAcountNameAlter' and method 'onViewClicked'");
    target.btnAcountNameAlter = Utils.castView(view, R.id.btn_acount_name_alter, "field 'btnAcountNameAlter'", TextView.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtName = null;
    target.btnAcountNameAlter = null;

    // Detaching the listener drops its reference to target, so the view no longer holds the
    // activity.
    view2131296397.setOnClickListener(null);
    view2131296397 = null;

    this.target = null;
  }
}
