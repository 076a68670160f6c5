/*
 * Wires the views of an activity-detail layout into fields of an ActDetailActivity and later
 * clears them. The constructor looks up each view by resource id in the given source view and
 * stores it, cast to its expected type, on the target. unbind() drops the stored target and nulls
 * every one of those fields. The constructor must run before unbind(), and unbind() works only
 * once for each binding object.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.NestWebView;

public final class ActDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbinding; a null value marks the binding as already
   * released.
   */
  private ActDetailActivity target;

  /**
   * Must be called on the UI thread, with source being a root view that contains every id looked
   * up below.
   */
  @UiThread
  public ActDetailActivity_ViewBinding(ActDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from source, or the view found is not of the
    // given class, the library throws an exception whose message names the field from the quoted
    // string. A layout change that drops or retypes one of these ids therefore fails here at bind
    // time rather than later on first use.
    target.tvJoinAct = Utils.findRequiredViewAsType(source, R.id.tv_join_act, "field 'tvJoinAct'", TextView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'imgTitle'", ImageView.class);
    target.tvActTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'tvActTitle'", TextView.class);
    target.tvActContent = Utils.findRequiredViewAsType(source, R.id.tv_act_content, "field 'tvActContent'", TextView.class);
    target.tvActStartTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_act_start_time_hint, "field 'tvActStartTimeHint'", TextView.class);
    target.tvActStartTime = Utils.findRequiredViewAsType(source, R.id.tv_act_start_time, "field 'tvActStartTime'", TextView.class);
    target.tvActEndTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_act_end_time_hint, "field 'tvActEndTimeHint'", TextView.class);
    target.tvActEndTime = Utils.findRequiredViewAsType(source, R.id.tv_act_end_time, "field 'tvActEndTime'", TextView.class);
    target.tvActAddressHint = Utils.findRequiredViewAsType(source, R.id.tv_act_address_hint, "field 'tvActAddressHint'", TextView.class);
    target.tvActAddress = Utils.findRequiredViewAsType(source, R.id.tv_act_address, "field 'tvActAddress'", TextView.class);
    target.tvActJoinNumsHint = Utils.findRequiredViewAsType(source, R.id.tv_act_join_nums_hint, "field 'tvActJoinNumsHint'", TextView.class);
    target.tvActJoinNums = Utils.findRequiredViewAsType(source, R.id.tv_act_join_nums, "field 'tvActJoinNums'", TextView.class);
    target.tvActFeeHint = Utils.findRequiredViewAsType(source, R.id.tv_act_fee_hint, "field 'tvActFeeHint'", TextView.class);
    target.tvActFee = Utils.findRequiredViewAsType(source, R.id.tv_act_fee, "field 'tvActFee'", TextView.class);
    target.tvActProviderNameHint = Utils.findRequiredViewAsType(source, R.id.tv_act_provider_name_hint, "field 'tvActProviderNameHint'", TextView.class);
    target.tvActProviderName = Utils.findRequiredViewAsType(source, R.id.tv_act_provider_name, "field 'tvActProviderName'", TextView.class);
    target.tvActPhoneHint = Utils.findRequiredViewAsType(source, R.id.tv_act_phone_hint, "field 'tvActPhoneHint'", TextView.class);
    target.tvActPhone = Utils.findRequiredViewAsType(source, R.id.tv_act_phone, "field 'tvActPhone'", TextView.class);
    target.tvActNoJoinTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_act_no_join_time_hint, "field 'tvActNoJoinTimeHint'", TextView.class);
    target.tvActNoJoinTime = Utils.findRequiredViewAsType(source, R.id.tv_act_no_join_time, "field 'tvActNoJoinTime'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    // Field names and ids differ from here on: sv_nest goes to scrollView, webview to the
    // NestWebView type, ll_act to linearLayout and layout_property to cl, so search by id when
    // changing the layout.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_nest, "field 'scrollView'", NestedScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", NestWebView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_act, "field 'linearLayout'", LinearLayout.class);
    target.cl = Utils.findRequiredViewAsType(source, R.id.layout_property, "field 'cl'", ConstraintLayout.class);
    target.imgActEnd = Utils.findRequiredViewAsType(source, R.id.img_act_end, "field 'imgActEnd'", ImageView.class);
  }

  /**
   * Reverses the constructor, clearing the same fields it set.
   */
  @Override
  public void unbind() {
    ActDetailActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before touching the fields, so afterwards this object
    // keeps nothing of the activity reachable.
    this.target = null;

    // Nulling each field lets the views be released while the activity object itself lives on;
    // activity code that reads these fields after unbind() gets null.
    target.tvJoinAct = null;
    target.imgTitle = null;
    target.tvActTitle = null;
    target.tvActContent = null;
    target.tvActStartTimeHint = null;
    target.tvActStartTime = null;
    target.tvActEndTimeHint = null;
    target.tvActEndTime = null;
    target.tvActAddressHint = null;
    target.tvActAddress = null;
    target.tvActJoinNumsHint = null;
    target.tvActJoinNums = null;
    target.tvActFeeHint = null;
    target.tvActFee = null;
    target.tvActProviderNameHint = null;
    target.tvActProviderName = null;
    target.tvActPhoneHint = null;
    target.tvActPhone = null;
    target.tvActNoJoinTimeHint = null;
    target.tvActNoJoinTime = null;
    target.llMain = null;
    target.scrollView = null;
    target.webView = null;
    target.linearLayout = null;
    target.cl = null;
    target.imgActEnd = null;
  }
}
