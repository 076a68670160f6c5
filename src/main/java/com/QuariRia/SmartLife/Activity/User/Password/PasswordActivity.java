/*
 * Shows the stored phone number with its middle digits masked and, on tapping commit, opens the
 * verification-code step with request code 888; when that step returns RESULT_OK this screen
 * closes itself.
 */
package com.QuariRia.SmartLife.Activity.User.Password;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

public class PasswordActivity extends BaseTitleActivity {

    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_pwd_check_phone);
    }

    @Override
    public void initView() {
        String tmpPhone;
        // Left-pads with spaces to at least 11 characters so both substrings below stay in range:
        // "13812345678" shows as "138****5678", while an empty stored value becomes 11 spaces.
        tmpPhone = String.format("%11s",(String)LSSpUtil.get("constants_user_phone",""));
        tvPhoneNum.setText(String.format("%s****%s",tmpPhone.substring(0,3),tmpPhone.substring(7)));
        tvCommit.setOnClickListener(v -> {
            startActForResult(PasswordVerifyCodeActivity.class,888);
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 888:
                if(resultCode == RESULT_OK){
                    finish();
                }
                break;
        }
    }
}
