/*
 * Displays the password-change result screen and reports RESULT_OK to its caller from creation
 * onward, however it is left.
 */
package com.QuariRia.SmartLife.Activity.User.Password;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class PasswordResultActivity extends BaseTitleActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_pwd_result);
    }

    @Override
    public void initView() {
        setResult(RESULT_OK);
    }

    @Override
    public void initData() {

    }
}
