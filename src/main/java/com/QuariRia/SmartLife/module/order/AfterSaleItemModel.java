/*
 * Adapts one after-sale order from the list response for a row. It exposes the shop name and id,
 * the order goods id used to open the detail screen, and a status label. It also provides a goods
 * model built once from the nested order goods.
 */
package com.QuariRia.SmartLife.module.order;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.AfterSaleOrder;

public class AfterSaleItemModel {
    private AfterSaleOrder afterSaleOrder;
    private OrderGoodsItemModel orderGoodsItemModel;

    public AfterSaleItemModel(AfterSaleOrder order) {
        this.afterSaleOrder = order;
        // Built eagerly from shopOrderGoods, so every row shares this instance for its goods
        // section.
        orderGoodsItemModel = new OrderGoodsItemModel(order.shopOrderGoods);
    }

    public OrderGoodsItemModel getOrderGoodsItemModel() {
        return orderGoodsItemModel;
    }

    public String getShopName() {
        return afterSaleOrder.carreShop.name;
    }

    public String getShopId() {
        return afterSaleOrder.carreShop.id;
    }

    /**
     * This is the id that AfterSaleDetailActivity.start expects.
     */
    public int getOrderGoodsId() {
        return afterSaleOrder.order_goods_id;
    }

    /**
     * Maps status codes to labels: 0 in progress, 1 agreed, 2 declined, 3 cancelled, 4 refund
     * succeeded, 5 goods returned, and 10 completed. Any other code yields an empty label instead
     * of an error.
     */
    public String getAfterSaleStatus() {
        String afterSaleStatus;
        switch (afterSaleOrder.status) {
            case 0:
                afterSaleStatus = ResourceHelper.getString(R.string.in_after_sale);
                break;
            case 1:
                afterSaleStatus = ResourceHelper.getString(R.string.after_sale_agree);
                break;
            case 2:
                afterSaleStatus = ResourceHelper.getString(R.string.after_sale_disagree);
                break;
            case 3:
                afterSaleStatus = ResourceHelper.getString(R.string.after_sale_cancel);
                break;
            case 10:
                afterSaleStatus = ResourceHelper.getString(R.string.after_sale_complete);
                break;
            case 4:
                afterSaleStatus = ResourceHelper.getString(R.string.refund_success);
                break;
            case 5:
                afterSaleStatus = ResourceHelper.getString(R.string.goods_return);
                break;
            default:
                afterSaleStatus = "";
        }
        return afterSaleStatus;

    }
}
