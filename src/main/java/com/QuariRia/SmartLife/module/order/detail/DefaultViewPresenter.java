/*
 * Fallback presentation for order states with no dedicated presenter: the app bar's right view is
 * hidden and the action area is removed, so the detail can be viewed but not acted on.
 */
package com.QuariRia.SmartLife.module.order.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.UI.AppBar;
import com.QuariRia.SmartLife.data.net.model.OrderDetail;

public class DefaultViewPresenter extends OrderDetailBaseViewPresenter {

    public DefaultViewPresenter(BaseActivity baseActivity, OrderDetail orderDetail) {
        super(baseActivity, orderDetail);
    }

    @Override
    public void setupAppbar(AppBar appBar) {
        appBar.showRightView(false);
    }

    @Override
    public void setupAction(ViewGroup actionLayout, TextView action) {
        // GONE rather than INVISIBLE, so the empty action area takes no space in the layout.
        actionLayout.setVisibility(View.GONE);
    }

}
