/*
 * Contract for paged order lists: fetch one page, then report the rows as Items or report error
 * text through Callback.
 */
package com.QuariRia.SmartLife.module.order;

import me.drakeet.multitype.Items;

public interface OrderBaseRepository {
    void getData(int page, Callback callback);

    interface Callback {
        void onSuccess(Items data);
        void onFailure(String error);
    }
}
