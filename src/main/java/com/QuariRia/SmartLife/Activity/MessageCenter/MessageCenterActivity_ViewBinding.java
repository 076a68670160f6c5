package com.QuariRia.SmartLife.Activity.MessageCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class MessageCenterActivity_ViewBinding<T extends MessageCenterActivity> implements Unbinder {
  protected T target;

  private View clSystemNotificationView;

  private View clOrderStatusView;

  @UiThread
  public MessageCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cl_system_notification, "field 'clSystemNotification' and method 'onNotificationDetailClicked'");
    target.clSystemNotification = Utils.castView(view, R.id.cl_system_notification, "field 'clSystemNotification'", ConstraintLayout.class);
    clSystemNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationDetailClicked(p0);
      }
    });
    target.img0 = Utils.findRequiredViewAsType(source, R.id.img_0, "field 'img0'", ImageView.class);
    target.tv0 = Utils.findRequiredViewAsType(source, R.id.tv_0, "field 'tv0'", TextView.class);
    target.tvRedPoint0 = Utils.findRequiredViewAsType(source, R.id.tv_red_point_0, "field 'tvRedPoint0'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_order_status, "method 'onNotificationDetailClicked'");
    clOrderStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationDetailClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.clSystemNotification = null;
    target.img0 = null;
    target.tv0 = null;
    target.tvRedPoint0 = null;

    clSystemNotificationView.setOnClickListener(null);
    clSystemNotificationView = null;
    clOrderStatusView.setOnClickListener(null);
    clOrderStatusView = null;

    this.target = null;
  }
}
