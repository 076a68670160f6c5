/*
 * ButterKnife view binding for AftersaleChooseActivity. The constructor looks up seven views by id
 * in the source view and stores them in the activity's fields. unbind sets those fields back to
 * null so the activity stops holding the views.
 */
package com.QuariRia.SmartLife.module.aftersales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class AftersaleChooseActivity_ViewBinding<T extends AftersaleChooseActivity> implements Unbinder {
  protected T target;
  @UiThread
  public AftersaleChooseActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.goods_logo = Utils.findRequiredViewAsType(source, R.id.goods_logo, "field 'goods_logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    target.count_prompt = Utils.findRequiredViewAsType(source, R.id.count_prompt, "field 'count_prompt'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.ll_only_money = Utils.findRequiredViewAsType(source, R.id.ll_only_money, "field 'll_only_money'", LinearLayout.class);
    target.ll_good_money = Utils.findRequiredViewAsType(source, R.id.ll_good_money, "field 'll_good_money'", LinearLayout.class);
  }
  /**
   * target is cleared on the first call, so a second call throws IllegalStateException. Overrides
   * must call super.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.goods_logo = null;
    target.name = null;
    target.spec = null;
    target.count_prompt = null;
    target.price = null;
    target.ll_only_money = null;
    target.ll_good_money = null;
    this.target = null;
  }
}
