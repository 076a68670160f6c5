/*
 * Binds the shop page's views into an OptimizationShopActivity and wires two click handlers: the
 * back image and the background image. The other nine views are plain fields. unbind nulls all
 * eleven fields, removes both listeners and drops the target, so it can run only once.
 */
package com.QuariRia.SmartLife.Activity.Optimization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class OptimizationShopActivity_ViewBinding<T extends OptimizationShopActivity> implements Unbinder {
  protected T target;
  /**
   * Held so unbind can remove the two listeners after the target's fields are cleared.
   */
  private View viewImgBack;
  private View viewImgBg;
  @UiThread
  public OptimizationShopActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // Found untyped first so the same instance gets both the cast field and the listener.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onBackClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The debouncing listener drops a click that follows another too closely, then calls the
        // back handler.
        target.onBackClicked();
      }
    });
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // layoutProperty is a FrameLayout on this screen.
    target.layoutProperty = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'layoutProperty'", FrameLayout.class);
    target.svMain = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'svMain'", HorizontalScrollView.class);
    target.llCommodities = Utils.findRequiredViewAsType(source, R.id.ll_commodities, "field 'llCommodities'", LinearLayout.class);
    // The background image doubles as the entry to the shop detail.
    view = Utils.findRequiredView(source, R.id.img_bg, "field 'imgBg' and method 'onShopDetailClicked'");
    target.imgBg = Utils.castView(view, R.id.img_bg, "field 'imgBg'", ImageView.class);
    viewImgBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopDetailClicked();
      }
    });
    target.flShop = Utils.findRequiredViewAsType(source, R.id.fl_shop, "field 'flShop'", FrameLayout.class);
    target.llCoupons = Utils.findRequiredViewAsType(source, R.id.ll_coupons, "field 'llCoupons'", LinearLayout.class);
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgBack = null;
    target.imgLogo = null;
    target.tvName = null;
    target.tvInfo = null;
    target.tvDesc = null;
    target.layoutProperty = null;
    target.svMain = null;
    target.llCommodities = null;
    target.imgBg = null;
    target.flShop = null;
    target.llCoupons = null;
    // Listeners are removed so the views no longer call into the activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgBg.setOnClickListener(null);
    viewImgBg = null;
    this.target = null;
  }
}
