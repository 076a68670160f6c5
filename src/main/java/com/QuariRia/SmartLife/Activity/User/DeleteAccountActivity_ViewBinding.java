/*
 * Binds the phone text view and the delete button of the account deletion screen, and routes a
 * click on the delete button to onDeleteAccountClicked. The delete view is kept in a field so
 * unbind can detach its listener after clearing the activity's two fields. A missing id or wrong
 * view type throws during construction.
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

public class DeleteAccountActivity_ViewBinding<T extends DeleteAccountActivity> implements Unbinder {
  protected T target;
  private View viewTvDelete;
  @UiThread
  public DeleteAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone_worn, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onDeleteAccountClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    viewTvDelete = view;
    // Debouncing keeps a quick double tap from calling onDeleteAccountClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, since the target method takes no arguments.
        target.onDeleteAccountClicked();
      }
    });
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvPhone = null;
    target.tvDelete = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    this.target = null;
  }
}
