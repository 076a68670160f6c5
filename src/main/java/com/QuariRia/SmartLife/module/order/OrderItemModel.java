/*
 * Adapts one order into display values for an order list: shop info, child models for each goods
 * item, a coloured state label, the action button's text and background, a count-and-amount line,
 * and the remaining pay time. The order_state code drives getState, getActionText,
 * getActionBackground and the isWait checks. setStateToClose writes that code on the wrapped Order
 * itself, so every later call, and any other holder of the same Order, sees the closed state.
 * Child goods models get the order's state and invoice state but a false detail flag, so they
 * never show after-sale.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.DrawableRes;
import android.text.style.ForegroundColorSpan;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.binaryfork.spanny.Spanny;

import java.util.List;

import me.drakeet.multitype.Items;

// order_state codes: 0 wait pay, 1 wait send, 2 wait receive, 3 received (wait evaluate), 4 evaluated, 6 closed
public class OrderItemModel {

    /**
     * Every method dereferences this, so it must be non-null.
     */
    private Order order;

    public OrderItemModel(Order order) {
        this.order = order;
    }

    public String getOrderId() {
        return order.id;
    }

    public String getShopName() {
        // Requires carreShop to be non-null, as does getShopId.
        return order.carreShop.name;
    }

    public String getShopId() {
        return order.carreShop.id;
    }

    public Items getGoodsData() {
        // Builds a new list on each call; a null or empty goods list yields an empty Items.
        Items items = new Items();
        if (ListUtils.isNotEmpty(order.shopOrderGoods)) {
            for (Order.Goods goods : order.shopOrderGoods) {
                // The false detail flag makes isShowAfterSale false for each child.
                items.add(new OrderGoodsItemModel(goods, order.order_state, order.invoice_state, false));
            }
        }

        return items;
    }

    public long getLeftPayTime(long nowTimeStamp) {
        // -1 marks "not applicable" for any state other than waiting for payment.
        if (!isWaitPay()) {
            return -1;
        } else {
            // Uses the same time unit as expiration_date and goes to zero or below once expired,
            // e.g. expiration 1000 and now 900 give 100.
            return order.expiration_date - nowTimeStamp;
        }
    }

    public String getLeftPayTimeShow(long nowTimeStamp) {
        long leftTime = getLeftPayTime(nowTimeStamp);
        // Both the -1 of a non-waiting order and an expired time give an empty string, so the
        // caller can simply hide the text.
        if (leftTime <= 0) {
            return "";
        } else {
            return ResourceHelper.getString(R.string.left_time_prompt, OrderTimeShowHelper.getPayLeftTimeShow(leftTime));
        }
    }

    public void setStateToClose() {
        // Afterwards isWaitPay is false, getLeftPayTime returns -1, the state label turns gray,
        // and no action text or background is returned.
        order.order_state = 6;
    }

    public CharSequence getState() {
        Spanny spanny = new Spanny();
        // Codes without a case, such as 5, leave the label empty; closed uses gray and every other
        // listed state uses blue.
        switch (order.order_state) {
            case 0:
                spanny.append(ResourceHelper.getString(R.string.order_state_wait_pay), new ForegroundColorSpan(ResourceHelper.getColor(R.color.blue_ff27)));
                break;
            case 1:
                spanny.append(ResourceHelper.getString(R.string.order_state_wait_send), new ForegroundColorSpan(ResourceHelper.getColor(R.color.blue_ff27)));
                break;
            case 2:
                spanny.append(ResourceHelper.getString(R.string.order_state_wait_receive), new ForegroundColorSpan(ResourceHelper.getColor(R.color.blue_ff27)));
                break;
            case 3:
                spanny.append(ResourceHelper.getString(R.string.order_state_received), new ForegroundColorSpan(ResourceHelper.getColor(R.color.blue_ff27)));
                break;
            case 4:
                spanny.append(ResourceHelper.getString(R.string.order_state_evaluated), new ForegroundColorSpan(ResourceHelper.getColor(R.color.blue_ff27)));
                break;
            case 6:
                spanny.append(ResourceHelper.getString(R.string.order_state_closed), new ForegroundColorSpan(ResourceHelper.getColor(R.color.text_gray)));
                break;
        }

        return spanny;
    }


    public String getCountAndPrice() {
        // Sums goods_num across all items, e.g. quantities 2 and 3 give 5; a null list gives 0.
        int count = 0;
        if (ListUtils.isNotEmpty(order.shopOrderGoods)) {
            for (Order.Goods goods : order.shopOrderGoods) {
                count+=goods.goods_num;
            }
        }
        return ResourceHelper.getString(R.string.count_and_price_prompt, count, MoneyUtil.getShowContentWithSign(order.order_amount));
    }

    public CharSequence getActionText() {
        Spanny spanny = new Spanny();

        // Only codes 0, 2 and 3 have an action; the pay text is white to sit on the filled
        // background, while the others are blue on a bordered one.
        switch (order.order_state) {
            case 0:
                spanny.append(ResourceHelper.getString(R.string.pay_now), new ForegroundColorSpan(ResourceHelper.getColor(R.color.white)));
                break;
            case 2:
                spanny.append(ResourceHelper.getString(R.string.confirm_receive), new ForegroundColorSpan(ResourceHelper.getColor(R.color.blue_ff27)));
                break;
            case 3:
                spanny.append(ResourceHelper.getString(R.string.evaluate_now), new ForegroundColorSpan(ResourceHelper.getColor(R.color.blue_ff27)));
                break;
        }
        return spanny;
    }

    @DrawableRes
    public int getActionBackground() {
        // 0 is returned for states without an action, so callers must treat 0 as no drawable.
        int resId = 0;
        switch (order.order_state) {
            case 0:
                resId = R.drawable.bg_blue_ff3d_radius_15;
                break;
            case 2:
            case 3:
                resId = R.drawable.bg_transparent_border_blue_ff27_radius_15;
                break;
        }

        return resId;
    }

    public String getOrderNumber() {
        return order.order_number;
    }

    public long getOrderAmount() {
        return order.order_amount;
    }

    public long getOrderCreateTime() {
        return order.created_at;
    }


    public boolean isWaitPay() {
        return order.order_state == 0;
    }

    public boolean isWaitReceive() {
        return order.order_state == 2;
    }

    public boolean isWaitEvaluate() {
        return order.order_state == 3;
    }

    public List<Order.Goods> getGoodsList() {
        // Returns the Order's own list directly, so it may be null and changes to it affect this
        // model.
        return order.shopOrderGoods;
    }
}
