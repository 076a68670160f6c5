/*
 * Binds the shop-detail page into an OptimizationShopDetailActivity. Only the back image is
 * clickable; the other five views are plain fields. unbind nulls all six fields, clears the
 * listener and drops the target, so it can run only once.
 */
package com.QuariRia.SmartLife.Activity.Optimization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OptimizationShopDetailActivity_ViewBinding<T extends OptimizationShopDetailActivity> implements Unbinder {
  protected T target;
  /**
   * Kept so unbind can clear the back listener after the field is nulled.
   */
  private View viewImgBack;
  @UiThread
  public OptimizationShopDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // The untyped view receives the listener, and a cast copy goes into imgBack.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onBackClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // These five views are display-only and have no listener.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgBack = null;
    target.imgBg = null;
    target.imgLogo = null;
    target.tvName = null;
    target.tvContact = null;
    target.tvPhone = null;
    // Removing the listener stops a detached view from calling onBackClicked.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    this.target = null;
  }
}
