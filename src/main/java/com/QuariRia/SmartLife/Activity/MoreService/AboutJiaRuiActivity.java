/*
 * Fills the about page with the application label from the package manager and the version name
 * from AppUtils.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;

// 关于：应用名与版本号
public class AboutJiaRuiActivity extends BaseTitleActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about_jiarui);
        mTextTitle.setText("关于我们");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // The shown text is the prefix plus whatever getVersionName returns for the empty-string
        // argument.
        String version = AppUtils.getVersionName("");
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：V" + version);
    }

    @Override
    public void initData() {
    }
}
