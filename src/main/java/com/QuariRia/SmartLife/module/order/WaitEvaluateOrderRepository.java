/*
 * Loads one page of the user's orders by calling getMyOrderList with 3 as its first argument. It
 * hands the caller either the orders wrapped as OrderItemModel rows or the error message.
 */
package com.QuariRia.SmartLife.module.order;

import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;

import java.util.List;

import me.drakeet.multitype.Items;

public class WaitEvaluateOrderRepository implements OrderBaseRepository {
    @Override
    public void getData(int page, Callback callback) {
        ApiHelper.getUserService().getMyOrderList(3, page).enqueue(new ApiCallback<List<Order>>() {
            @Override
            public void onSuccess(List<Order> data) {
                callback.onSuccess(processData(data));
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onFailure(errorMsg);
            }
        });
    }

    private Items processData(List<Order> data) {
        Items items = new Items();
        // A null or empty response yields an empty Items, so onSuccess always receives a non-null
        // list.
        if (ListUtils.isNotEmpty(data)) {
            for (Order order : data) {
                items.add(new OrderItemModel(order));
            }
        }
        return items;
    }
}
