/*
 * Collects free-text feedback and sends it with UploadPlatformAdvice. A click on submit checks the
 * trimmed text and shows a progress dialog while the request runs. On success it thanks the user
 * and closes; on failure it stays open so the text can be sent again.
 */
package com.QuariRia.SmartLife.Activity;

import android.widget.EditText;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;

// 意见反馈：提交平台意见（UploadPlatformAdvice）
public class SuggestActivity extends BaseTitleActivity {
    EditText edtContent;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_suggest);
        mTextTitle.setText("意见反馈");
    }

    @Override
    public void initView() {
        edtContent = findViewById(R.id.edt_content);
        findViewById(R.id.tv_submit).setOnClickListener(v -> onSubmitClicked());
    }

    @Override
    public void initData() {
    }

    void onSubmitClicked() {
        String content = edtContent.getText().toString().trim();
        // Whitespace-only input counts as empty after trim, so no request is sent.
        if (content.isEmpty()) {
            ZsjrApplication.Toasts("请输入您的意见或建议");
            return;
        }
        showProgressDialog();
        ZsjrClinet.getInstance().UploadPlatformAdvice(content, new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                dismissProgressDialog();
                ZsjrApplication.Toasts("提交成功，感谢您的反馈！");
                finish();
            }

            @Override
            public void onFailure(int code, Object msg) {
                dismissProgressDialog();
                // Shows the "msg" field from the error body when present, otherwise the default
                // text.
                ZsjrApplication.Toasts(FJson.getJsonValue(msg, "msg", "提交失败！"));
            }
        });
    }
}
