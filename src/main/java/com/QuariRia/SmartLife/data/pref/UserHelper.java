/*
 * Reports the user as logged in when a non-empty value is stored under the "user_token" preference
 * key.
 */
package com.QuariRia.SmartLife.data.pref;

import android.text.TextUtils;

import com.QuariRia.SmartLife.Utils.LSSpUtil;

public class UserHelper {

    public static boolean isLogin() {
        String token = (String) LSSpUtil.get("user_token", "");
        return !TextUtils.isEmpty(token);
    }
}
