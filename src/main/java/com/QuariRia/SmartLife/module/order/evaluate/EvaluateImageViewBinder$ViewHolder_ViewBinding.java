/*
 * Connects a ViewHolder's radiusImageView field to the view with id image. Construction looks the
 * view up in the row and fails if it is missing or not a RadiusImageView. unbind clears that field
 * and the stored target.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

public class EvaluateImageViewBinder$ViewHolder_ViewBinding<T extends EvaluateImageViewBinder.ViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public EvaluateImageViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.radiusImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'radiusImageView'", RadiusImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.radiusImageView = null;
    this.target = null;
  }
}
