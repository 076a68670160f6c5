/*
 * Shows a static screen from its layout under the title 退款说明; initView and initData set nothing
 * up.
 */
package com.QuariRia.SmartLife.module.aftersales;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class RefundInstructionsActivity extends BaseTitleActivity{
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_refund_instructions);
        setTitle("退款说明");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
