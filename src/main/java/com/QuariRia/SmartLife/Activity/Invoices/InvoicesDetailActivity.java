package com.QuariRia.SmartLife.Activity.Invoices;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class InvoicesDetailActivity extends BaseTitleActivity {
    @Override
    public void setRootView() {
        setContentView(R.layout.invoices__activity_detail);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
