/*
 * Wraps one order goods item for display in an order list or detail screen, exposing its fields, a
 * formatted count and price, and whether an after-sale action applies. The parent order's state,
 * its invoice state and a detail flag are set at construction and never change.
 * getAfterSaleStatePrompt calls getAfterSaleState, which first calls isShowAfterSale, so a prompt
 * appears only when every gate there passes. Serializing the model also serializes the wrapped
 * goods object, which must therefore be serializable.
 */
package com.QuariRia.SmartLife.module.order;

import android.text.style.AbsoluteSizeSpan;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.QuariRia.SmartLife.data.net.model.OrderState;
import com.binaryfork.spanny.Spanny;

import java.io.Serializable;

public class OrderGoodsItemModel implements Serializable {

    private Order.Goods goods;
    private int orderState;
    private int invoiceState;
    private boolean isShowInDetail;

    public OrderGoodsItemModel(Order.Goods goods) {
        // Chains with invoice state -1 and detail flag false, so isShowAfterSale always returns
        // false for models built this way.
        this(goods, OrderState.UNKONWN.value, -1, false);
    }

    public OrderGoodsItemModel(Order.Goods goods, int orderState, int invoiceState, boolean isShowInDetail) {
        this.goods = goods;
        this.orderState = orderState;
        this.invoiceState = invoiceState;
        this.isShowInDetail = isShowInDetail;
    }

    public String getUrl() {
        return goods.goods_image;
    }

    public String getSpec() {
        return goods.goods_spec_name;
    }

    public String getName() {
        return goods.goods_name;
    }

    public int getRefundid() {
        return goods.refund_id;
    }

    public String getShipping_fee() {
        return goods.shipping_fee;
    }

    public String getCount() {
        // Produces "x" followed by the quantity, e.g. goods_num 3 gives "x3".
        return new Spanny("x").append(String.valueOf(goods.goods_num)).toString();
    }

    public CharSequence getPrice() {
        // The currency sign gets an 11dp size span while the converted amount keeps the view's own
        // text size, and a CharSequence is returned so the span survives.
        Spanny spanny = new Spanny("￥",
                new AbsoluteSizeSpan(PixelUtils.dp2px(11))).append(MoneyUtil.convertAmountToString(goods.goods_price));
        return spanny;
    }

    public String getGoodsId() {
        return goods.goods_id;
    }

    public String geId() {
        return goods.id;
    }

    public String getAmount() {
        return goods.goods_amount;
    }

    public boolean isShowAfterSale() {
        // After-sale is offered only in the detail view, only when an invoice state was supplied,
        // and only for order states other than UNKONWN, WAIT_PAY and CLOSE.
        if (!isShowInDetail) {
            return false;
        }

        if (invoiceState == -1) {
            return false;
        }
        OrderState state = OrderState.fromValue(orderState);

        if (state == OrderState.UNKONWN || state == OrderState.WAIT_PAY || state == OrderState.CLOSE) {
            return false;
        }

        // For example, in detail view with an allowed state, invoiceState 0 gives true and
        // invoiceState 1 gives false.
        return invoiceState == 0;
    }


    public String getAfterSaleStatePrompt() {
        String prompt;

        AfterSaleState afterSaleState = getAfterSaleState();

        switch (afterSaleState) {
            case APPLYING:
                prompt = ResourceHelper.getString(R.string.after_sale_state_applying);
                break;
            case COMPLETE:
                prompt = ResourceHelper.getString(R.string.after_sale_state_complete);
                break;
            case ALLOW_APPLY:
                prompt = ResourceHelper.getString(R.string.apply_after_sale);
                break;
            // UNKNOWN falls through to here, so callers get an empty string rather than null.
            default:
                prompt = "";
                break;
        }

        return prompt;
    }


    public AfterSaleState getAfterSaleState() {
        if (!isShowAfterSale()) {
            return AfterSaleState.UNKNOWN;
        }

        // A refund_id of zero or below is treated as no refund filed yet, so applying is allowed.
        if (goods.refund_id <= 0) {
            return AfterSaleState.ALLOW_APPLY;
        }

        // A refund id without application details yields UNKNOWN, and so an empty prompt.
        if (goods.shopRefundApplication == null) {
            return AfterSaleState.UNKNOWN;
        }
        if (goods.shopRefundApplication.status == 10) {
            return AfterSaleState.COMPLETE;
        }
        // Statuses 2 and 3 allow a new application, and every other status except 10 counts as
        // applying, e.g. refund_id 5 with status 1 gives APPLYING.
        if (goods.shopRefundApplication.status == 2 ||
                goods.shopRefundApplication.status == 3) {
            return AfterSaleState.ALLOW_APPLY;
        }

        return AfterSaleState.APPLYING;
    }

    public enum AfterSaleState {
        ALLOW_APPLY, APPLYING, COMPLETE, UNKNOWN
    }


    public int getOrderState() {
        // Returns the value of the constant that fromValue maps the stored code to, not the raw
        // field.
        OrderState state = OrderState.fromValue(orderState);
        return state.value;
    }


}
