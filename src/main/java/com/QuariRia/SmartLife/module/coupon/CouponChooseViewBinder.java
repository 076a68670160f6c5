/*
 * Binds each CouponChooseModel into the item_coupon layout for the coupon-choosing screen. The
 * label and amount text depend on the coupon's type and radio, and the expiry and shop lines are
 * always set. A row with available equal to 1 is enabled, gets a blue background and a click that
 * returns the model to the held Activity. Any other row gets a gray background and disabled views.
 */
package com.QuariRia.SmartLife.module.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.Utils.TimeUtils;

import me.drakeet.multitype.ItemViewBinder;

public class CouponChooseViewBinder extends ItemViewBinder<CouponChooseModel, CouponChooseViewBinder.ViewHolder> {
  /**
   * This is the screen whose result is set and which is finished when an available row is tapped.
   */
  Activity activity;

  public CouponChooseViewBinder(Activity activity) {
    this.activity = activity;
  }

  @NonNull @Override
  protected CouponChooseViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return new ViewHolder(inflater.inflate(R.layout.item_coupon, parent, false));
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponChooseModel item) {
    // Type 1 splits on radio, 1 being a no-threshold fixed amount and 2 a no-threshold discount;
    // type 2 is an amount and type 3 a discount. Amount content must be a whole-number string,
    // because Long.parseLong throws on anything else. Discount content is shown as it is, followed
    // by 折.
    switch (item.getType()) {
      case 1:
        if (item.getRadio() == 1) {
          holder.type.setText("无门槛减免券");
          // For example, content "500" is parsed to the long 500 and formatted by
          // MoneyUtil.convertAmountToString behind the ￥ sign.
          holder.desc.setText(
              "￥" + MoneyUtil.convertAmountToString(Long.parseLong(item.getContent())));
        }
        if (item.getRadio() == 2) {
          holder.type.setText("无门槛折扣券");
          holder.desc.setText(item.getContent() + "折");
        }
        break;
      case 2:
        holder.type.setText("减免券");
        holder.desc.setText(
            "￥" + MoneyUtil.convertAmountToString(Long.parseLong(item.getContent())));
        break;
      case 3:
        holder.type.setText("折扣券");
        holder.desc.setText(item.getContent() + "折");
        break;
    }
    // end_time is passed straight to TimeUtils.stampToDate, so its unit and format are those that
    // method expects.
    holder.datePrompt.setText("有效期至" + TimeUtils.stampToDate(item.getEnd_time()));
    holder.shopUseLimit.setText("仅限" + item.getShopname() + "使用");
    // Only available rows get a click listener. It returns the item under the extra "model" with
    // result 1003, the same code the "不使用" button sends without any Intent.
    if (item.getAvailable() == 1) {//可用
      holder.setEnable(true);
      holder.descLayout.setBackground(
          holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_coupon_left_blue));
      holder.itemView.setOnClickListener(view -> {
        activity.setResult(1003, new Intent().putExtra("model", item));
        activity.finish();
      });
    } else {//不可用
      holder.descLayout.setBackground(
          holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_coupon_left_gray));
      holder.setEnable(false);
    }
  }

  /**
   * ButterKnife.bind in the constructor fills each field from the view with the matching id in the
   * item layout.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.desc_layout) RelativeLayout descLayout;
    @BindView(R.id.desc) TextView desc;
    @BindView(R.id.use_limit) TextView useLimit;
    @BindView(R.id.type) TextView type;
    @BindView(R.id.date_prompt) TextView datePrompt;
    @BindView(R.id.shop_use_limit) TextView shopUseLimit;
    @BindView(R.id.use) TextView use;
    @BindView(R.id.disallow_use) ImageView disallowUse;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * The enabled flag is set on the row and five of its views, while desc, useLimit and
     * disallowUse keep their state.
     */
    public void setEnable(boolean enable) {
      itemView.setEnabled(enable);
      descLayout.setEnabled(enable);
      type.setEnabled(enable);
      datePrompt.setEnabled(enable);
      use.setEnabled(enable);
      shopUseLimit.setEnabled(enable);
    }
  }
}
