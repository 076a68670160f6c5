/*
 * Renders one order card in a multitype list. A full bind fills the shop name, state, nested goods
 * list, totals, countdown text and an action button that depends on the order state. A partial
 * bind carrying REFRESH_LEFT_TIME refreshes only the countdown. Action clicks are routed by order
 * state to the Callback given at construction. Clicks elsewhere on the card, including its goods
 * rows, open the order detail screen.
 */
package com.QuariRia.SmartLife.module.order;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class OrderViewBinder extends ItemViewBinder<OrderItemModel, OrderViewBinder.ViewHolder> {
    /**
     * Payload that makes the three-argument onBindViewHolder update only timePrompt.
     */
    public static final String REFRESH_LEFT_TIME = "refresh_left_time";

    private Callback callback;

    public OrderViewBinder(@NonNull Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected OrderViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_order, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OrderItemModel goodsItemModel) {
        holder.name.setText(goodsItemModel.getShopName());
        // The cast requires the list to be hosted in a BaseActivity; otherwise the click throws
        // ClassCastException.
        holder.name.setOnClickListener(v -> ShopDetailActivity.start((BaseActivity) holder.itemView.getContext(), goodsItemModel.getShopId()));
        holder.state.setText(goodsItemModel.getState());
        holder.baseTypeAdapter.setData(goodsItemModel.getGoodsData());
        holder.countAndPrice.setText(goodsItemModel.getCountAndPrice());
        holder.action.setText(goodsItemModel.getActionText());
        // An empty action text hides the button, so its background and listener set below have no
        // visible effect for such orders.
        holder.action.setVisibility(TextUtils.isEmpty(goodsItemModel.getActionText()) ? View.GONE : View.VISIBLE);
        holder.action.setBackgroundResource(goodsItemModel.getActionBackground());
        holder.action.setOnClickListener(v -> {
            // States are checked in this order and the first match wins; an order in none of these
            // states makes the click do nothing.
            if (goodsItemModel.isWaitPay()) {
                callback.onPayClick(MoneyUtil.convertAmountToString(goodsItemModel.getOrderAmount()), goodsItemModel.getOrderNumber(), goodsItemModel.getOrderCreateTime());
            } else if (goodsItemModel.isWaitReceive()) {
                callback.onReceiveClick(goodsItemModel.getOrderId());
            } else if (goodsItemModel.isWaitEvaluate()) {
                callback.onEvaluateClick(goodsItemModel.getOrderId(), goodsItemModel.getGoodsList());
            }
        });

        // Holds the current time in epoch seconds, which getLeftPayTimeShow takes as its reference
        // instant.
        long leftTime = System.currentTimeMillis() / 1000;
        holder.timePrompt.setText(goodsItemModel.getLeftPayTimeShow(leftTime));

        holder.itemView.setOnClickListener(v -> OrderDetailActivity.start((BaseActivity) holder.itemView.getContext(), goodsItemModel.getOrderId()));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OrderItemModel orderItemModel, @NonNull List<Object> payloads) {
        // Only the first payload is inspected, and it must be a String or the cast throws. An
        // unknown string leaves the row untouched. With no payloads, the method falls back to the
        // full bind.
        if (ListUtils.isNotEmpty(payloads)) {
            String payload = (String) payloads.get(0);
            if (REFRESH_LEFT_TIME.equals(payload)) {
                long leftTime = System.currentTimeMillis() / 1000;
                holder.timePrompt.setText(orderItemModel.getLeftPayTimeShow(leftTime));
            }
        } else {
            onBindViewHolder(holder, orderItemModel);
        }
    }

    public interface Callback {
        void onPayClick(String amount, String orderNumber, long createTime);

        void onReceiveClick(String orderId);

        void onEvaluateClick(String orderId, List<Order.Goods> goodsList);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.shop_name)
        TextView name;

        @BindView(R.id.state)
        TextView state;

        @BindView(R.id.goods_recycler)
        RecyclerView goodsRecycler;

        @BindView(R.id.time_prompt)
        TextView timePrompt;

        @BindView(R.id.count_and_price)
        TextView countAndPrice;

        @BindView(R.id.action)
        TextView action;

        /**
         * Created once per holder, so each card keeps its own goods adapter across rebinds and
         * setData only swaps its contents.
         */
        public BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The goods binder's click callback ignores the goods id and clicks the whole card, so
            // tapping a goods row opens the order detail.
            goodsRecycler.setAdapter(baseTypeAdapter);
            //注册ItemViewBinder，与数据结构OrderGoodsItemModel绑定
            baseTypeAdapter.register(OrderGoodsItemModel.class, new OrderGoodsViewBinder(goodsId -> itemView.performClick()));
            // Touches on the nested list go to the card's own onTouchEvent, and its result is
            // returned as handled, so the card reacts to presses over the goods area.
            goodsRecycler.setOnTouchListener((v, event) -> itemView.onTouchEvent(event));
            goodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    // Adds a 24 dp bottom gap under every goods row except the last; with three
                    // rows, positions 0 and 1 get it and position 2 does not.
                    if (pos < baseTypeAdapter.getItemCount() - 1) {
                        outRect.set(0, 0, 0, PixelUtils.dp2px(24));
                    }
                }
            });
        }
    }
}
