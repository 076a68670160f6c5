/*
 * Handles the detail screen for a closed order: the app bar's right view is shown, and tapping it
 * asks for confirmation before deleting the order through the user service. The bottom action area
 * is hidden. Deletion runs in this order: confirm dialog, progress indicator, network call, then
 * either a success toast and a jump to the full order list or a toast with the error message.
 */
package com.QuariRia.SmartLife.module.order.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.AppBar;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.EmptyData;
import com.QuariRia.SmartLife.data.net.model.OrderDetail;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.order.MyOrderActivity;
import com.QuariRia.SmartLife.module.order.OrderListFragment;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class CloseViewPresenter extends OrderDetailBaseViewPresenter {

    public CloseViewPresenter(BaseActivity baseActivity, OrderDetail orderDetail) {
        super(baseActivity, orderDetail);
    }

    @Override
    public void setupAppbar(AppBar appBar) {
        appBar.showRightView(true);
        appBar.setListener(new AppBar.OnAppBarClickListener() {
            @Override
            public void onRightClick(View v) {
                // The order id is read when the tap happens, not when the listener is attached.
                showConfirmDeleteDialog(orderDetail.id);
            }
        });
    }

    @Override
    public void setupAction(ViewGroup actionLayout, TextView action) {
        actionLayout.setVisibility(View.GONE);
    }

    private void showConfirmDeleteDialog(String orderId) {
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .content(R.string.delete_order_confirm_prompt)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive((dialog1, which) -> deleteOrder(orderId))
                .build();
        // The window background is replaced after build and before show, so the dialog first
        // appears with the custom drawable.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
        dialog.show();
    }

    private void deleteOrder(String orderId) {
        // The progress dialog opened here is dismissed in both callbacks, so every outcome of the
        // request closes it.
        baseActivity.showProgressDialog();
        ApiHelper.getUserService().deleteOrder(orderId).enqueue(new ApiCallback<List<EmptyData>>() {
            @Override
            public void onSuccess(List<EmptyData> emptyData) {
                baseActivity.dismissProgressDialog();
                ZsjrApplication.Toasts(ResourceHelper.getString(R.string.success));
                // Opens the order list with the ALL filter instead of leaving the user on the
                // detail of the order just deleted.
                MyOrderActivity.start(baseActivity, OrderListFragment.Type.ALL);
            }

            @Override
            public void onFailure(String errorMsg) {
                baseActivity.dismissProgressDialog();
                ZsjrApplication.Toasts(errorMsg);
            }
        });
    }

}
