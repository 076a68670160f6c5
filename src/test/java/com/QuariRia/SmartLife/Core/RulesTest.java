/*
 * Checks the helpers that the screens share, with no UI involved: FJson lookups whose result type
 * follows the default argument, LSSpUtil storage and its clearing, money formatting in cents, the
 * leap-year rule, and pinyin conversion of a city name.
 */
package com.QuariRia.SmartLife.Core;

import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.Utils.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 各界面共用的规则：JSON 取值、本地存储、金额、闰年、城市拼音索引。 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void jsonValuesFollowTheDefaultsType() throws Exception {
        // The answer mixes types on purpose, so each assertion tests a conversion toward the
        // default's type: code is a numeric string, msg a number, data a real array, list an array
        // written as a string, and none a JSON null.
        String answer = "{\"code\":\"200\",\"msg\":12,\"data\":[{\"id\":3}],\"list\":\"[1,2]\",\"none\":null}";
        assertEquals(200, (int) FJson.getJsonValue(answer, "code", 0));
        assertEquals("12", FJson.getJsonValue(new JSONObject(answer), "msg", ""));
        assertEquals(3, FJson.getJsonValue(answer, "data", new JSONArray()).getJSONObject(0).getInt("id"));
        assertEquals(2, FJson.getJsonValue(answer, "list", new JSONArray()).length());
        // A JSON null, an absent key and text that is not JSON at all each yield the default
        // argument.
        assertEquals("-", FJson.getJsonValue(answer, "none", "-"));
        assertEquals("-", FJson.getJsonValue(answer, "missing", "-"));
        assertEquals(400, (int) FJson.getJsonValue("not json", "code", 400));
    }

    @Test
    public void storedValuesComeBackInTheDefaultsTypeAndLogoutKeepsAppInfo() {
        LSSpUtil.put("api_request_data_page", "7");
        // A numeric string read with an int default comes back as 7. A long read with a string
        // default comes back as its decimal text. A non-numeric string read with an int default
        // falls back to -1.
        assertEquals(7, (int) LSSpUtil.get("api_request_data_page", 0));
        LSSpUtil.put("constants_user_birthday", 1500000000L);
        assertEquals("1500000000", LSSpUtil.get("constants_user_birthday", ""));
        LSSpUtil.put("constants_user_sex", "男");
        assertEquals(-1, (int) LSSpUtil.get("constants_user_sex", -1));
        LSSpUtil.put("user_policy_read_flag", "1", "app_info");
        // clearAll empties only the default store: the sex key then reads back empty, while the
        // flag written to the "app_info" store survives.
        LSSpUtil.clearAll();
        assertEquals("", LSSpUtil.get("constants_user_sex", ""));
        assertEquals("1", LSSpUtil.get("user_policy_read_flag", "0", "app_info"));
    }

    @Test
    public void moneyYearsAndPinyin() {
        // Amounts are in cents, so 1205 gives "12.05" and -50 gives "-0.50". getHundredTimesMoney
        // goes the other way, turning "12.5" into 1250, and returns the default 0 for non-numeric
        // text.
        assertEquals("12.05", MoneyUtil.convertAmountToString(1205));
        assertEquals("-0.50", MoneyUtil.convertAmountToString(-50));
        assertEquals("￥0.00", MoneyUtil.getShowContentWithSign(0));
        assertEquals(1250, Functions.getHundredTimesMoney("12.5", 0));
        assertEquals(0, Functions.getHundredTimesMoney("abc", 0));
        // 2000 is divisible by 400 and so is a leap year; 1900 is divisible by 100 but not by 400
        // and so is not.
        assertTrue(Functions.isLeapYear(2000));
        assertFalse(Functions.isLeapYear(1900));
        assertEquals(29, Functions.DaysInMonth[1][2]);
        assertTrue(PinyinUtils.ccs2Pinyin("杭州市").toLowerCase().startsWith("hang"));
    }
}
