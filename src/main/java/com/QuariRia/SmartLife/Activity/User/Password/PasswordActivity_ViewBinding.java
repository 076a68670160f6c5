/*
 * Wires PasswordActivity's phone-number and commit text views from the inflated view tree and
 * clears those fields again on unbind.
 */
package com.QuariRia.SmartLife.Activity.User.Password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class PasswordActivity_ViewBinding<T extends PasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is absent from the layout or is of another type, so the layout must
    // define both.
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhoneNum = null;
    target.tvCommit = null;

    this.target = null;
  }
}
