/*
 * Connects the views of AfterSaleServiceActivity's layout to its fields and wires its submit
 * button, in the form ButterKnife's Unbinder expects. The constructor looks up each required view
 * in the source view, assigns it to the target, and attaches a debounced click listener that calls
 * the activity's onCreateFeedbackClicked. unbind reverses this: it nulls every bound field,
 * detaches the listener and drops the target, so it can succeed only once per binding.
 */
package com.QuariRia.SmartLife.module.aftersales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;

public class AfterSaleServiceActivity_ViewBinding<T extends AfterSaleServiceActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set below; this view has no field on the
   * target.
   */
  private View tvSubmit;

  @UiThread
  public AfterSaleServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted string names the field in that error.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.ll_reason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'll_reason'", LinearLayout.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.fl0 = Utils.findRequiredViewAsType(source, R.id.fl_0, "field 'fl0'", FrameLayout.class);
    target.fl1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl1'", FrameLayout.class);
    target.fl2 = Utils.findRequiredViewAsType(source, R.id.fl_2, "field 'fl2'", FrameLayout.class);
    target.fl3 = Utils.findRequiredViewAsType(source, R.id.fl_3, "field 'fl3'", FrameLayout.class);
    target.fl4 = Utils.findRequiredViewAsType(source, R.id.fl_4, "field 'fl4'", FrameLayout.class);
    target.img0 = Utils.findRequiredViewAsType(source, R.id.img_0, "field 'img0'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);

    target.goods_logo = Utils.findRequiredViewAsType(source, R.id.goods_logo, "field 'goods_logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    target.count_prompt = Utils.findRequiredViewAsType(source, R.id.count_prompt, "field 'count_prompt'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.edt_money = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edt_money'", EditText.class);
    // The edt_content field is filled from the id tv_content, not from an id matching its own
    // name.
    target.edt_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'edt_content'", ClearEditTextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onCreateFeedbackClicked'");
    tvSubmit = view;
    // The debouncing listener ignores a click that comes straight after another, so a quick double
    // tap leads to one onCreateFeedbackClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateFeedbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_tip = null;
    target.ll_reason = null;
    target.tv_reason = null;
    target.fl0 = null;
    target.fl1 = null;
    target.fl2 = null;
    target.fl3 = null;
    target.fl4 = null;
    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.goods_logo = null;
    target.name = null;
    target.spec = null;
    target.count_prompt = null;
    target.price = null;
    target.edt_money = null;
    target.edt_content = null;

    // Removing the listener ends the anonymous listener's hold on target, so the activity is no
    // longer reachable through this view.
    tvSubmit.setOnClickListener(null);
    tvSubmit = null;

    this.target = null;
  }
}
