/*
 * Supplies the after-sales tab with data: it fetches one page of after-sale orders and wraps each
 * one in an AfterSaleItemModel. The result or error text is passed on through the shared
 * repository callback.
 */
package com.QuariRia.SmartLife.module.order;

import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.data.net.model.AfterSaleOrder;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;

import java.util.List;

import me.drakeet.multitype.Items;

public class AfterSalesOrderRepository implements OrderBaseRepository {
    @Override
    public void getData(int page, Callback callback) {
        ApiHelper.getUserService().getAfterSalesList(page).enqueue(new ApiCallback<List<AfterSaleOrder>>() {
            @Override
            public void onSuccess(List<AfterSaleOrder> data) {
                callback.onSuccess(processData(data));
            }

            @Override
            public void onFailure(String error) {
                // The error text is passed through unchanged for the caller to show.
                callback.onFailure(error);
            }
        });
    }

    /**
     * A null or empty response becomes an empty Items, so the caller still gets a success with no
     * rows.
     */
    private Items processData(List<AfterSaleOrder> data) {
        Items items = new Items();
        if (ListUtils.isNotEmpty(data)) {
            for (AfterSaleOrder afterSaleOrder : data) {
                items.add(new AfterSaleItemModel(afterSaleOrder));
            }
        }
        return items;
    }
}
