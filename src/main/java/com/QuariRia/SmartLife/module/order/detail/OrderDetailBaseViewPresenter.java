/*
 * Chooses, from the order's state, how an order detail screen configures its app bar and bottom
 * action. A caller gets a presenter from the static factory, then calls setupAppbar and
 * setupAction on it. Subclasses share the activity and order held here.
 */
package com.QuariRia.SmartLife.module.order.detail;

import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.UI.AppBar;
import com.QuariRia.SmartLife.data.net.model.OrderDetail;
import com.QuariRia.SmartLife.data.net.model.OrderState;

public abstract class OrderDetailBaseViewPresenter {

    /**
     * Subclasses use the activity to show dialogs and start screens, and use the order for its id
     * and goods.
     */
    protected BaseActivity baseActivity;
    protected OrderDetail orderDetail;

    public OrderDetailBaseViewPresenter(BaseActivity baseActivity, OrderDetail orderDetail) {
        this.baseActivity = baseActivity;
        this.orderDetail = orderDetail;
    }

    public static OrderDetailBaseViewPresenter getInstance(BaseActivity baseActivity, OrderDetail orderDetail) {
        // Any state without a case below falls to DefaultViewPresenter, which hides both the right
        // view and the action area.
        OrderState orderState = OrderState.fromValue(orderDetail.order_state);
        OrderDetailBaseViewPresenter presenter;
        switch (orderState) {
            case WAIT_PAY:
                presenter = new WaitPayViewPresenter(baseActivity, orderDetail);
                break;
            case WAIT_RECEIVE:
                presenter = new WaitReceiveViewPresenter(baseActivity, orderDetail);
                break;
            case RECEIVED:
                // A received order is presented as one waiting for evaluation.
                presenter = new WaitEvaluateViewPresenter(baseActivity, orderDetail);
                break;
            case EVALUATED:
                presenter = new EvaluatedViewPresenter(baseActivity, orderDetail);
                break;
            case CLOSE:
                presenter = new CloseViewPresenter(baseActivity, orderDetail);
                break;
            default:
                presenter = new DefaultViewPresenter(baseActivity, orderDetail);
        }
        return presenter;
    }

    public abstract void setupAppbar(AppBar appbar);

    public abstract void setupAction(ViewGroup actionLayout, TextView action);

}
