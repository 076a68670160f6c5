/*
 * Connects the fields of CouponViewBinder.ViewHolder to the views inside one item view, and
 * releases them again. The constructor looks up each id in source and requires it to exist with
 * the expected view type. unbind nulls every field and the target, so a second call throws.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class CouponViewBinder$ViewHolder_ViewBinding<T extends CouponViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CouponViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // field name appears in the message.
    target.descLayout = Utils.findRequiredViewAsType(source, R.id.desc_layout, "field 'descLayout'", RelativeLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.useLimit = Utils.findRequiredViewAsType(source, R.id.use_limit, "field 'useLimit'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.datePrompt = Utils.findRequiredViewAsType(source, R.id.date_prompt, "field 'datePrompt'", TextView.class);
    target.shopUseLimit = Utils.findRequiredViewAsType(source, R.id.shop_use_limit, "field 'shopUseLimit'", TextView.class);
    target.use = Utils.findRequiredViewAsType(source, R.id.use, "field 'use'", TextView.class);
    target.disallowUse = Utils.findRequiredViewAsType(source, R.id.disallow_use, "field 'disallowUse'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.descLayout = null;
    target.desc = null;
    target.useLimit = null;
    target.type = null;
    target.datePrompt = null;
    target.shopUseLimit = null;
    target.use = null;
    target.disallowUse = null;

    // Clearing target after the fields is what makes the guard above catch a second unbind.
    this.target = null;
  }
}
