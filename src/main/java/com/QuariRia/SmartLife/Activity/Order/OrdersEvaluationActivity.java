/*
 * Reads the EvaluationType extra and uses it to set up the title bar's right-hand text. Type 0
 * shows 提交点评 and opens OrdersAfterSaleActivity, and type 1 shows 开发票 and opens
 * InvoicesCreateActivity. Any other value only gets the colour and size, with no text or click
 * handler.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.graphics.Color;
import android.util.TypedValue;

import com.QuariRia.SmartLife.Activity.Invoices.InvoicesCreateActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class OrdersEvaluationActivity extends BaseTitleActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.orders_evaluation_activity);

    }
    /**
     * Because the field is static, each new instance overwrites the value that every other reader
     * sees.
     */
    public static int iEvaluationType;
    @Override
    public void initView() {
        // A missing extra defaults to 0, which selects the first branch.
        iEvaluationType=getIntent().getIntExtra("EvaluationType",0);
        mTextBarRight.setTextColor(Color.parseColor("#333333"));
        mTextBarRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        if(iEvaluationType==0){
            mTextBarRight.setText("提交点评");
            mTextBarRight.setOnClickListener(v->{
                startAct(OrdersAfterSaleActivity.class);
            });
        }
        else if(iEvaluationType==1){
            mTextBarRight.setText("开发票");
            mTextBarRight.setOnClickListener(v->{
                startAct(InvoicesCreateActivity.class);
            });
        }
    }

    @Override
    public void initData() {

    }
}
