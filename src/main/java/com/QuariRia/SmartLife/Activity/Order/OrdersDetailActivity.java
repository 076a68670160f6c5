/*
 * Shows an order's detail screen with a visible after-sale button, a top-right image button that
 * opens a centered cancel/confirm dialog, and a pay button that starts PayActivity with a fixed
 * source type and amount. Views are looked up in initView, and findViewById only finds them once
 * setRootView has set the layout.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class OrdersDetailActivity extends BaseTitleActivity {
    @Override
    public void setRootView() {
        setContentView(R.layout.orders__activity_detail);

    }

    @Override
    public void initView() {
        findViewById(R.id.tv_btn_alter_sale).setVisibility(View.VISIBLE);//售后
        findViewById(R.id.tv_btn_alter_sale).setOnClickListener(v->{

        });
        mImgRight.setImageResource(R.drawable.more_config);
        mImgRight.setContentDescription("更多");
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setOnClickListener(v->{
            // The anonymous config keeps the AlertDialog and the three text views as fields, so
            // the click handlers wired in BindView can reach the dialog later; touching outside
            // the dialog also closes it.
            new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
                Dialog dDialog;
                TextView tvCancel, tvConfirm, tvContent;
                @Override
                public void BindView(View v) {
                    tvCancel=(TextView) v.findViewById(R.id.tv_cancel);
                    tvConfirm=(TextView) v.findViewById(R.id.tv_confirm);
                    tvContent=(TextView) v.findViewById(R.id.tv_title);
                    tvCancel.setOnClickListener(v1 -> {
                        // dDialog is read only when a button is clicked, so this relies on
                        // BindDialog having stored it by then; both buttons only dismiss.
                        dDialog.dismiss();
                    });
                    tvConfirm.setOnClickListener(v1 -> {
                        dDialog.dismiss();
                    });
                }

                @Override
                public void BindDialog(AlertDialog dialog) {
                    dDialog=dialog;
                    // Clearing the window background leaves only the inflated layout's own
                    // background visible.
                    dDialog.getWindow().setBackgroundDrawable(null);
                }

                @Override
                public boolean onHandleMessage(Message msg) {
                    return false;
                }

                @Override
                public void configLayout(WindowManager.LayoutParams params) {
                    params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Division happens before multiplication on ints, so a WIDTH of 1000 gives
                    // 333*2 = 666 rather than 667, while 1080 gives 720.
                    params.width=BaseDialog.WIDTH/3*2;
                    params.gravity= Gravity.CENTER;
                }
            }).setRootView(R.layout.orders__dialog_cancel_confirm).setAllowDismissWhenTouchOutside(true).showPopupWindow();
        });
    }

    @OnClick(R.id.tv_to_pay)
    void onClicked(){
        // The double-brace anonymous Intent subclass adds the extras at creation; the amount is
        // passed as the string "89.00", not as a number.
        startActivity(new Intent(this,PayActivity.class){{putExtra("PaySourceType",3);putExtra("PayMoney","89.00");}});
    }


    @Override
    public void initData() {

    }
}
