/*
 * Shows a bill-payment dialog through BaseDialog, with two buttons that act on the unpaid bill for
 * CommunityFragment.strDoorUid via ZsjrClinet. The left button asks to close the unpaid bill, and
 * on success refreshes whichever bill screen opened the dialog. The right button checks the unpaid
 * bill list, and depending on the returned code opens PayActivity with the caller's data.
 * BindDialog stores the AlertDialog that the click handlers later dismiss, and it blocks the back
 * key.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.Bill.BillActivity;
import com.QuariRia.SmartLife.Activity.Part.Bill.BillDetailActivity;
import com.QuariRia.SmartLife.Activity.Part.Bill.BillListActivity;
import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;

public class DialogUtils {


    /**
     * data is not read until a 410 response, when it is handed to PayActivity as the "data" extra.
     */
    public static BaseDialog showBillPayDialog(Context context, String data) {
        return new BaseDialog(context)
                .setDialogConfig(new BaseDialog.DialogConfig() {
                    // Assigned in BindDialog and read by the click handlers when they run, so
                    // those handlers depend on BindDialog having run before any click.
                    private Dialog dDialog;

                    @Override
                    public void configLayout(WindowManager.LayoutParams dLayoutParams) {

                    }

                    @Override
                    public void BindView(View mRoot) {
                        TextView tvLeft = mRoot.findViewById(R.id.tv_left);
                        // A successful close dismisses the dialog, then refreshes the screen
                        // through the static instance of whichever bill activity the context is.
                        tvLeft.setOnClickListener(v -> ZsjrClinet.getInstance().CloseUnPayBill(CommunityFragment.strDoorUid, new ZsjrClientListener() {
                            @Override
                            public void onSuccess(int stateCode, Object data) {
                                dDialog.dismiss();
                                // Each check is separate. A context that matches one activity
                                // class triggers just that screen's refresh listener.
                                if (context instanceof BillActivity) {
                                    BillActivity.instance.onRefreshListener.onRefresh(BillActivity.instance.mSmartRefreshLayout);
                                }
                                if (context instanceof BillDetailActivity) {
                                    BillDetailActivity.instance.onRefreshListener.onRefresh(BillDetailActivity.instance.mSmartRefreshLayout);
                                }
                                if (context instanceof BillListActivity) {
                                    BillListActivity.instance.onRefreshListener.onRefresh(BillListActivity.instance.mSmartRefreshLayout);
                                }

                            }

                            @Override
                            public void onFailure(int stateCode, Object data) {
                                // On failure the dialog is still dismissed, and a toast reports
                                // that cancelling the order failed.
                                dDialog.dismiss();
                                ZsjrApplication.Toasts("订单取消失败！");
                            }
                        }));
                        mRoot.findViewById(R.id.tv_right).setOnClickListener(v -> {
                            // Success and failure share prodResponse, so the action depends only
                            // on the code in the response body.
                            ZsjrClinet.getInstance().CheckUnPayBillList(CommunityFragment.strDoorUid, new ZsjrClientListener() {
                                private void prodResponse(int stateCode, Object msg) {
                                    // Reads "code" with "400" given as the fallback. A non-numeric
                                    // value makes Integer.valueOf throw NumberFormatException.
                                    int code = Integer.valueOf(FJson.getJsonValue(msg, "code", "400"));
                                    switch (code) {
                                        // 200 only dismisses. 410 opens PayActivity with
                                        // PaySourceType 2. Any other code does nothing.
                                        case 200:
                                            dDialog.dismiss();
                                            break;
                                        case 410:
                                            // The anonymous Intent subclass's initializer block
                                            // adds both extras before the activity starts.
                                            context.startActivity(new Intent(context, PayActivity.class) {{
                                                putExtra("data", data);
                                                putExtra("PaySourceType", 2);
                                            }});
                                            dDialog.dismiss();
                                            break;
                                    }
                                }

                                @Override
                                public void onSuccess(int stateCode, Object msg) {
                                    prodResponse(stateCode, msg);
                                }

                                @Override
                                public void onFailure(int stateCode, Object msg) {
                                    prodResponse(stateCode, msg);
                                }
                            });
                            // Runs right after the check request is issued, without waiting for
                            // its response.
                            dDialog.dismiss();
                        });

                    }

                    @Override
                    public void BindDialog(AlertDialog dialog) {
                        dDialog = dialog;
                        // Returning true for the back key consumes it, so back does not close this
                        // dialog. Other keys fall through to default handling.
                        dDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        });
                    }

                    // Returning false leaves any message for other handling.
                    @Override
                    public boolean onHandleMessage(Message msg) {
                        return false;
                    }
                })
                .setRootView(R.layout._dialog_bill_pay)
                .setAllowDismissWhenTouchOutside(false)
                .showPopupWindow();
    }
}
