/*
 * Binds six views of the password entry screen into the activity: the hint text, the clearable
 * edit field, the error text, the commit button, the edit field's background and the title. unbind
 * sets all six back to null and then drops target, so each binding can be unbound only once. No
 * click listeners are set here, so any handling of the commit button has to be wired by the
 * activity itself.
 */
package com.QuariRia.SmartLife.Activity.User.Password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;

public class PasswordInputPwdActivity_ViewBinding<T extends PasswordInputPwdActivity> implements Unbinder {
  protected T target;
  @UiThread
  public PasswordInputPwdActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.tvShowHint = Utils.findRequiredViewAsType(source, R.id.tv_show_hint, "field 'tvShowHint'", TextView.class);
    // The edit field under edt_new_phone must be a ClearEditTextView; any other view type under
    // that id fails the binding.
    target.edtNewPhone = Utils.findRequiredViewAsType(source, R.id.edt_new_phone, "field 'edtNewPhone'", ClearEditTextView.class);
    target.tvPwdError = Utils.findRequiredViewAsType(source, R.id.tv_pwd_error, "field 'tvPwdError'", TextView.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    // Bound as a plain View, so the layout may use any view type for bg_edt.
    target.bgEdt = Utils.findRequiredView(source, R.id.bg_edt, "field 'bgEdt'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvShowHint = null;
    target.edtNewPhone = null;
    target.tvPwdError = null;
    target.tvCommit = null;
    target.bgEdt = null;
    target.tvTitle = null;
    this.target = null;
  }
}
