/*
 * Acts as a single-instance login gate. It returns true when UserHelper reports a login; otherwise
 * it opens LoginActivity from the given activity and returns false.
 */
package com.QuariRia.SmartLife.common;

import com.QuariRia.SmartLife.Activity.User.LoginActivity;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.data.pref.UserHelper;

public enum LoginManager {
    INSTANCE;
    public boolean checkLogin(BaseActivity baseActivity){
        if(UserHelper.isLogin()){
            return true;
        }else{
            LoginActivity.start(baseActivity);
        }
        return false;
    }
}
