/*
 * Renders CouponItemModel rows in the coupon list tabs, using the same item_coupon layout as the
 * choosing screen. Every display decision sits in the model, and the binder only copies its values
 * into the views. No click handling is attached, so rows in these tabs cannot be picked.
 */
package com.QuariRia.SmartLife.module.coupon;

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

import me.drakeet.multitype.ItemViewBinder;

public class CouponViewBinder extends ItemViewBinder<CouponItemModel, CouponViewBinder.ViewHolder> {

  @NonNull @Override
  protected CouponViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return new ViewHolder(inflater.inflate(R.layout.item_coupon, parent, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponItemModel item) {
    // Every view is set on each bind, so a recycled holder never keeps another coupon's text.
    holder.desc.setText(item.getDescShowContent());
    holder.useLimit.setText(item.getUseLimit());
    holder.type.setText(item.getType());
    holder.datePrompt.setText(item.getDatePrompt());
    holder.shopUseLimit.setText(item.getLimit());
    // Visibility and icon come from the same is_use code. For example, code 2 shows icon_used,
    // while code 1 hides the stamp.
    holder.disallowUse.setVisibility(item.isShowDisallow() ? View.VISIBLE : View.GONE);
    holder.disallowUse.setImageResource(item.getDisallowIcon());
    // Rows whose is_use is not 1 are disabled, matching the stamp shown above.
    holder.setEnable(item.isEnable());
  }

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
     * disallowUse are left unchanged.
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
