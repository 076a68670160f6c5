/*
 * Binds the icon image and prompt text of an EmptyDataView by resource id, and unbind nulls both
 * fields and the target.
 */
package com.QuariRia.SmartLife.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class EmptyDataView_ViewBinding<T extends EmptyDataView> implements Unbinder {
  protected T target;
  @UiThread
  public EmptyDataView_ViewBinding(T target, View source) {
    this.target = target;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings already released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.icon = null;
    target.prompt = null;
    this.target = null;
  }
}
