/*
 * Binds the activity's WebView field to the view with id webview, throwing if it is missing or is
 * not a WebView, and nulls the field again on unbind.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class UserAgreementVisitActivity_ViewBinding<T extends UserAgreementVisitActivity> implements Unbinder {
  protected T target;
  @UiThread
  public UserAgreementVisitActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.webview = null;
    this.target = null;
  }
}
