/*
 * Shows one after-sale record: the shop name, the after-sale status, and a goods row whose holder
 * comes from OrderGoodsViewBinder. Tapping the shop name opens the shop. Tapping the rest of the
 * row opens the after-sale detail and passes it the order-goods id plus the goods image, name,
 * spec and count.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 售后列表（点击进入售后详情）
 */
public class AfterSaleViewBinder extends ItemViewBinder<AfterSaleItemModel, AfterSaleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_after_sale, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AfterSaleItemModel item) {
        // The context is cast to BaseActivity without a check, so this binder works only in lists
        // hosted by a BaseActivity. Any other context throws ClassCastException on bind.
        BaseActivity activity = (BaseActivity) holder.itemView.getContext();
        OrderGoodsItemModel goods = item.getOrderGoodsItemModel();
        holder.shopName.setText(item.getShopName());
        holder.shopName.setOnClickListener(v -> ShopDetailActivity.start(activity, item.getShopId()));
        holder.state.setText(item.getAfterSaleStatus());
        // Fills only the shared goods fields; the nested row's after-sale button stays hidden.
        holder.goods.bind(goods);
        holder.itemView.setOnClickListener(v -> AfterSaleDetailActivity.start(activity, item.getOrderGoodsId(),
                goods.getUrl(), goods.getName(), goods.getSpec(), goods.getCount()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView shopName;
        TextView state;
        OrderGoodsViewBinder.ViewHolder goods;

        ViewHolder(View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.shop_name);
            state = itemView.findViewById(R.id.state);
            // Builds the nested goods holder on the included view, then hides its after-sale
            // button once here. The holder's bind never touches that button, so it stays hidden on
            // every rebind.
            goods = new OrderGoodsViewBinder.ViewHolder(itemView.findViewById(R.id.goods));
            goods.afterSale.setVisibility(View.GONE);
        }
    }
}
