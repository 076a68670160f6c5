package com.QuariRia.SmartLife.Activity.Invoices;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

/**
 * 开发票：抬头类型（个人/单位）、抬头、税号、接收邮箱，提交后查看发票详情
 */
public class InvoicesCreateActivity extends BaseTitleActivity {
    private RadioGroup rgType;
    private EditText edtTitle;
    private EditText edtTaxNumber;
    private EditText edtEmail;

    @Override
    public void setRootView() {
        setContentView(R.layout.invoices__activity_create);
        setTitle("开发票");
        mTextBarRight.setText("提交");
    }

    @Override
    public void initView() {
        rgType = findViewById(R.id.rg_invoice_type);
        edtTitle = findViewById(R.id.edt_invoice_title);
        edtTaxNumber = findViewById(R.id.edt_tax_number);
        edtEmail = findViewById(R.id.edt_email);
        rgType.setOnCheckedChangeListener((group, checkedId) ->
                edtTaxNumber.setVisibility(checkedId == R.id.rb_company ? View.VISIBLE : View.GONE));
        mTextBarRight.setOnClickListener(v -> submit());
    }

    @Override
    public void initData() {
        rgType.check(R.id.rb_personal);
    }

    private void submit() {
        boolean company = rgType.getCheckedRadioButtonId() == R.id.rb_company;
        if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
            showToast("请输入发票抬头");
            return;
        }
        if (company && TextUtils.isEmpty(edtTaxNumber.getText().toString().trim())) {
            showToast("请输入纳税人识别号");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString().trim()).matches()) {
            showToast("请输入正确的邮箱");
            return;
        }
        showToast("发票申请已提交");
        startAct(InvoicesDetailActivity.class);
        finish();
    }
}
