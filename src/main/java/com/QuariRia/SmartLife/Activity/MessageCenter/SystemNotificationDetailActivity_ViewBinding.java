package com.QuariRia.SmartLife.Activity.MessageCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.QuariRia.SmartLife.R;

public class SystemNotificationDetailActivity_ViewBinding<T extends SystemNotificationDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SystemNotificationDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tvTitleBig'", TextView.class);
    target.imgShow = Utils.findRequiredViewAsType(source, R.id.img_show, "field 'imgShow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvJoinPartDetail = Utils.findRequiredViewAsType(source, R.id.tv_join_part_detail, "field 'tvJoinPartDetail'", TextView.class);
    target.tvRemovePartDetail = Utils.findRequiredViewAsType(source, R.id.tv_remove_part_detail, "field 'tvRemovePartDetail'", TextView.class);
    target.tvAdviceFeedbackDetail = Utils.findRequiredViewAsType(source, R.id.tv_advice_feedback_detail, "field 'tvAdviceFeedbackDetail'", TextView.class);
    target.tvRepairFeedbackDetail = Utils.findRequiredViewAsType(source, R.id.tv_repair_feedback_detail, "field 'tvRepairFeedbackDetail'", TextView.class);
    target.tvRepairProcedDetail = Utils.findRequiredViewAsType(source, R.id.tv_repair_proced_detail, "field 'tvRepairProcedDetail'", TextView.class);
    target.tvPayPropertyFeeDetail = Utils.findRequiredViewAsType(source, R.id.tv_pay_property_fee_detail, "field 'tvPayPropertyFeeDetail'", TextView.class);
    target.tvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'tvPartName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitleBig = null;
    target.imgShow = null;
    target.tvTitle = null;
    target.tvJoinPartDetail = null;
    target.tvRemovePartDetail = null;
    target.tvAdviceFeedbackDetail = null;
    target.tvRepairFeedbackDetail = null;
    target.tvRepairProcedDetail = null;
    target.tvPayPropertyFeeDetail = null;
    target.tvPartName = null;

    this.target = null;
  }
}
