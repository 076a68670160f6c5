/*
 * Connects a password verification-code screen to its layout: the constructor looks up five views
 * in the given root view by id and stores them in the target's fields, and unbind() later nulls
 * those fields and the target reference. Calls must run bind, then unbind once.
 */
package com.QuariRia.SmartLife.Activity.User.Password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class PasswordVerifyCodeActivity_ViewBinding<T extends PasswordVerifyCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PasswordVerifyCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    target.tvShowReqCode = Utils.findRequiredViewAsType(source, R.id.tv_show_req_code, "field 'tvShowReqCode'", QMUISpanTouchFixTextView.class);
    target.recyCode = Utils.findRequiredViewAsType(source, R.id.recy_code, "field 'recyCode'", RecyclerView.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.edtClearFocus = Utils.findRequiredViewAsType(source, R.id.edt_focus_clear, "field 'edtClearFocus'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhoneNum = null;
    target.tvShowReqCode = null;
    target.recyCode = null;
    target.tvCommit = null;
    target.edtClearFocus = null;

    this.target = null;
  }
}
