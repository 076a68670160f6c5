/*
 * Shows one goods line of an order and, when the goods has an after-sale state, an after-sale
 * button. Taps on the row go to the Callback with the goods id. The button opens either the
 * after-sale apply screen or the after-sale detail, depending on the state read at bind time. The
 * holder's bind fills only the image, name, spec, count and price, which lets AfterSaleViewBinder
 * reuse the holder and keep control of the button. The order id given at construction is passed on
 * to the apply screen.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.QuariRia.SmartLife.module.aftersales.AftersaleChooseActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 订单中的商品（点击回调商品id；订单详情中显示售后入口）
 */
public class OrderGoodsViewBinder extends ItemViewBinder<OrderGoodsItemModel, OrderGoodsViewBinder.ViewHolder> {

    /**
     * Receives goods-row taps; it must not be null.
     */
    private Callback callback;
    /**
     * Null when the binder is built with the one-argument constructor, and null is then passed on
     * to the apply screen.
     */
    private String orderId;

    public OrderGoodsViewBinder(@NonNull Callback callback) {
        this(callback, null);
    }

    public OrderGoodsViewBinder(@NonNull Callback callback, String orderId) {
        this.callback = callback;
        this.orderId = orderId;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OrderGoodsItemModel item) {
        holder.bind(item);
        holder.itemView.setOnClickListener(v -> callback.onGoodsClick(item.getGoodsId()));

        OrderGoodsItemModel.AfterSaleState state = item.getAfterSaleState();
        // UNKNOWN hides the button; every other state shows it with the model's prompt text.
        holder.afterSale.setVisibility(state == OrderGoodsItemModel.AfterSaleState.UNKNOWN ? View.GONE : View.VISIBLE);
        holder.afterSale.setText(item.getAfterSaleStatePrompt());
        // state is captured at bind time, so a change of state needs a rebind before the button
        // acts on it.
        holder.afterSale.setOnClickListener(v -> {
            BaseActivity activity = (BaseActivity) v.getContext();
            // Passes the values the apply screen needs, including the price as text, the order
            // state as a string, the amount and the shipping fee.
            if (state == OrderGoodsItemModel.AfterSaleState.ALLOW_APPLY) {//申请售后
                AftersaleChooseActivity.start(activity, item.getUrl(), item.getName(), item.getSpec(), item.getCount(),
                        item.getPrice().toString(), orderId, item.geId(), String.valueOf(item.getOrderState()),
                        item.getAmount(), item.getShipping_fee());
            } else {//售后中/已完成：查看售后详情
                // geId() is parsed as an int here, so it must hold a decimal integer, or the tap
                // throws NumberFormatException.
                AfterSaleDetailActivity.start(activity, Integer.parseInt(item.geId()), item.getUrl(), item.getName(),
                        item.getSpec(), item.getCount());
            }
        });
    }

    public interface Callback {
        void onGoodsClick(String goodsId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        TextView spec;
        TextView count;
        TextView price;
        TextView afterSale;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.goods_logo);
            name = itemView.findViewById(R.id.name);
            spec = itemView.findViewById(R.id.spec);
            count = itemView.findViewById(R.id.count_prompt);
            price = itemView.findViewById(R.id.price);
            afterSale = itemView.findViewById(R.id.after_sale);
        }

        /**
         * Fills the shared goods fields only; callers that need the after-sale button set it
         * themselves.
         */
        void bind(OrderGoodsItemModel item) {
            ImageLoader.loadRoundedImage(itemView.getContext(), item.getUrl(), logo, 5);
            name.setText(item.getName());
            spec.setText(item.getSpec());
            count.setText(item.getCount());
            price.setText(item.getPrice());
        }
    }
}
