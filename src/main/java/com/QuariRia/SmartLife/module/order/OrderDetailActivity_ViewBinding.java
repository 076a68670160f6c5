/*
 * Connects each view field of OrderDetailActivity to the view with the matching id inside a given
 * root view, and later clears those fields. The constructor looks up each view with Butterknife's
 * required lookup, which throws when the view is missing or has the wrong type, and assigns it
 * straight onto the activity's fields. unbind sets every one of those fields back to null and
 * drops the target, so a second call fails.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.AppBar;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Held until unbind. Its being null marks the binding as cleared, which unbind checks first.
   */
  protected T target;

  /**
   * Must run on the UI thread. The text passed with each id names the field in the error raised if
   * the view cannot be found.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBar.class);
    target.expressInfo = Utils.findRequiredViewAsType(source, R.id.express_info, "field 'expressInfo'", TextView.class);
    target.expressTime = Utils.findRequiredViewAsType(source, R.id.express_time, "field 'expressTime'", TextView.class);
    // expressDivider is typed as a plain View, so it uses the lookup without a type check.
    target.expressDivider = Utils.findRequiredView(source, R.id.express_divider, "field 'expressDivider'");
    target.receiverName = Utils.findRequiredViewAsType(source, R.id.name, "field 'receiverName'", TextView.class);
    target.receiverPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'receiverPhone'", TextView.class);
    target.receiverAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'receiverAddress'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shopName'", TextView.class);
    target.goodsRecycler = Utils.findRequiredViewAsType(source, R.id.goods_recycler, "field 'goodsRecycler'", RecyclerView.class);
    target.buyerMessage = Utils.findRequiredViewAsType(source, R.id.buyer_message_content, "field 'buyerMessage'", TextView.class);
    target.goodsAmount = Utils.findRequiredViewAsType(source, R.id.goods_amount, "field 'goodsAmount'", OrderInfoItemView.class);
    target.carriage = Utils.findRequiredViewAsType(source, R.id.carriage, "field 'carriage'", OrderInfoItemView.class);
    target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", OrderInfoItemView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", OrderInfoItemView.class);
    target.realPay = Utils.findRequiredViewAsType(source, R.id.real_pay, "field 'realPay'", OrderInfoItemView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", OrderInfoItemView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", OrderInfoItemView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.headerSubTitle = Utils.findRequiredViewAsType(source, R.id.header_sub_title, "field 'headerSubTitle'", TextView.class);
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'headerIcon'", ImageView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", RelativeLayout.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appbar = null;
    target.expressInfo = null;
    target.expressTime = null;
    target.expressDivider = null;
    target.receiverName = null;
    target.receiverPhone = null;
    target.receiverAddress = null;
    target.shopName = null;
    target.goodsRecycler = null;
    target.buyerMessage = null;
    target.goodsAmount = null;
    target.carriage = null;
    target.coupon = null;
    target.payType = null;
    target.realPay = null;
    target.orderNumber = null;
    target.createTime = null;
    target.headerTitle = null;
    target.headerSubTitle = null;
    target.headerIcon = null;
    target.actionLayout = null;
    target.action = null;

    // Dropping the activity reference lets the activity be collected and makes the check above
    // fail on any later call.
    this.target = null;
  }
}
