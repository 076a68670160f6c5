/*
 * Shows a shop coupon row with its description, use limit and type, and passes a tap anywhere on
 * the row to the OnReceiveListener with that coupon's id.
 */
package com.QuariRia.SmartLife.module.shop;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 店铺优惠券（点击领取）
 */
public class ShopCouponViewBinder extends ItemViewBinder<ShopCouponItemModel, ShopCouponViewBinder.ViewHolder> {

    public interface OnReceiveListener {
        void onReceive(int couponId);
    }

    private OnReceiveListener listener;

    public ShopCouponViewBinder(OnReceiveListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_shop_coupon, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopCouponItemModel item) {
        holder.desc.setText(item.getDescShowContent());
        holder.useLimit.setText(item.getUseLimit());
        holder.type.setText(item.getType());
        // The click listener is set again on each bind, so a recycled view reports the id of the
        // coupon it now shows rather than the one it showed first.
        holder.itemView.setOnClickListener(v -> listener.onReceive(item.getId()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView desc;
        TextView useLimit;
        TextView type;

        ViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            useLimit = itemView.findViewById(R.id.use_limit);
            type = itemView.findViewById(R.id.type);
        }
    }
}
