/*
 * Binds the visitor-password screen into a VisitorPasswordActivity. It stores eight views as
 * fields and wires three of them to click handlers. The WeChat and free-SMS texts share
 * onViewClicked, and the refresh image calls onRefreshDoorCodeClicked. unbind nulls the eight
 * fields, removes the three listeners and drops the target, so it can run only once.
 */
package com.QuariRia.SmartLife.Activity.GateControl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class VisitorPasswordActivity_ViewBinding<T extends VisitorPasswordActivity> implements Unbinder {
  protected T target;
  /**
   * Kept so unbind can clear the click listeners; they duplicate three of the target's fields.
   */
  private View viewTextWechat;
  private View viewTextFreeSms;
  private View viewImgRefresh;
  @UiThread
  public VisitorPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // Found untyped first so the same instance gets both the field cast and the listener.
    view = Utils.findRequiredView(source, R.id.text_wechat, "field 'textWechat' and method 'onViewClicked'");
    target.textWechat = Utils.castView(view, R.id.text_wechat, "field 'textWechat'", TextView.class);
    viewTextWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Receives the clicked view, which lets the activity separate this text from the free-SMS
        // text that calls the same handler.
        target.onViewClicked(p0);
      }
    });
    // These four text views are display-only and have no listener.
    target.textHint = Utils.findRequiredViewAsType(source, R.id.text_hint, "field 'textHint'", TextView.class);
    target.textCode = Utils.findRequiredViewAsType(source, R.id.text_code, "field 'textCode'", TextView.class);
    target.textEndDate = Utils.findRequiredViewAsType(source, R.id.text_end_date, "field 'textEndDate'", TextView.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'textEmpty'", TextView.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_free_sms, "field 'textFreeSms' and method 'onViewClicked'");
    target.textFreeSms = Utils.castView(view, R.id.text_free_sms, "field 'textFreeSms'", TextView.class);
    viewTextFreeSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Missing or mistyped ids throw here, as with every lookup in this constructor.
    view = Utils.findRequiredView(source, R.id.img_refresh, "field 'imgRefresh' and method 'onRefreshDoorCodeClicked'");
    target.imgRefresh = Utils.castView(view, R.id.img_refresh, "field 'imgRefresh'", ImageView.class);
    viewImgRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshDoorCodeClicked();
      }
    });
  }
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.textWechat = null;
    target.textHint = null;
    target.textCode = null;
    target.textEndDate = null;
    target.textEmpty = null;
    target.textCount = null;
    target.textFreeSms = null;
    target.imgRefresh = null;
    // Listeners are cleared on the stored views, since the target's fields are already null at
    // this point.
    viewTextWechat.setOnClickListener(null);
    viewTextWechat = null;
    viewTextFreeSms.setOnClickListener(null);
    viewTextFreeSms = null;
    viewImgRefresh.setOnClickListener(null);
    viewImgRefresh = null;
    // Cleared last so a later call hits the null check.
    this.target = null;
  }
}
