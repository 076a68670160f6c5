/*
 * Shows a static create-invoice page whose right-bar submit action opens the invoice detail page
 * and closes this one.
 */
package com.QuariRia.SmartLife.Activity.Invoices;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

/**
 * 开发票（与发票详情一样是静态页面）：提交后查看发票详情
 */
public class InvoicesCreateActivity extends BaseTitleActivity {
    @Override
    public void setRootView() {
        setContentView(R.layout.invoices__activity_create);
        setTitle("开发票");
        mTextBarRight.setText("提交");
    }

    @Override
    public void initView() {
        // finish after startAct means Back from the detail page skips this form.
        mTextBarRight.setOnClickListener(v -> {
            startAct(InvoicesDetailActivity.class);
            finish();
        });
    }

    @Override
    public void initData() {
    }
}
