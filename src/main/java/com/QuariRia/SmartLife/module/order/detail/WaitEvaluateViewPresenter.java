/*
 * Presents a received order that is waiting for evaluation: there is no right app bar view, and a
 * visible blue bordered action button opens the evaluation screen with this order's id and goods.
 */
package com.QuariRia.SmartLife.module.order.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.AppBar;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.OrderDetail;
import com.QuariRia.SmartLife.module.order.evaluate.EvaluateActivity;

public class WaitEvaluateViewPresenter extends OrderDetailBaseViewPresenter {

    public WaitEvaluateViewPresenter(BaseActivity baseActivity, OrderDetail orderDetail) {
        super(baseActivity, orderDetail);
    }

    @Override
    public void setupAppbar(AppBar appBar) {
        appBar.showRightView(false);
    }

    @Override
    public void setupAction(ViewGroup actionLayout, TextView action) {
        actionLayout.setVisibility(View.VISIBLE);
        // Label, text color and bordered background are all set here, so the button's look does
        // not depend on any earlier styling.
        action.setText(R.string.evaluate_now);
        action.setTextColor(ResourceHelper.getColor(R.color.blue_ff27));
        action.setBackgroundResource(R.drawable.bg_transparent_border_blue_ff27_radius_17);
        // The lambda reads the id and goods when tapped and passes them on, so the evaluation
        // screen gets this order and its items.
        action.setOnClickListener(v -> EvaluateActivity.start(baseActivity, orderDetail.id, orderDetail.shopOrderGoods));
    }

}
