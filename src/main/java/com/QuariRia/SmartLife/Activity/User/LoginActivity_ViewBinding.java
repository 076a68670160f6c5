/*
 * Wires LoginActivity's tv_policy and tv_protocol views to onViewPolicyClicked and
 * onViewProtocalClicked through ButterKnife's debouncing click listeners, and detaches both in
 * unbind.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener from the tv_policy view.
   */
  private View view2131297494;

  private View view2131297503;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout without it fails as
    // soon as binding runs.
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onViewPolicyClicked'");
    view2131297494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPolicyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onViewProtocalClicked'");
    view2131297503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewProtocalClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131297494.setOnClickListener(null);
    view2131297494 = null;
    view2131297503.setOnClickListener(null);
    view2131297503 = null;

    this.target = null;
  }
}
