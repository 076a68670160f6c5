/*
 * Shows a placeholder page whose title and body both come from the starting intent's ModuleName
 * and ModuleInfo extras.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

// 未开放模块的占位页：标题为 ModuleName，内容为 ModuleInfo
public class DefaultActivity extends BaseTitleActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_default);
    }

    @Override
    public void initView() {
        // A missing extra yields null, which setText shows as empty text.
        mTextTitle.setText(getIntent().getStringExtra("ModuleName"));
        ((TextView) findViewById(R.id.tv_module_info)).setText(getIntent().getStringExtra("ModuleInfo"));
    }

    @Override
    public void initData() {
    }
}
