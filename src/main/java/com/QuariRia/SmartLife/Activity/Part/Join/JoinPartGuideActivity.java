/*
 * Guide screen that offers to join a community or skip it; both choices finish this screen.
 */
package com.QuariRia.SmartLife.Activity.Part.Join;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

// 登录/注册后尚无小区时的引导页：加入小区，或跳过
public class JoinPartGuideActivity extends BaseTitleActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_join_part_guide);
        mTextTitle.setText("加入小区");
        mTextBarRight.setText(R.string.misc_skip);
        // Skip just closes the guide.
        mTextBarRight.setOnClickListener(v -> finish());
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_join_part).setOnClickListener(v -> {
            startAct(JoinPartActivity.class);
            // Finishing after starting the join screen means Back from there does not return to
            // this guide.
            finish();
        });
    }

    @Override
    public void initData() {
    }
}
