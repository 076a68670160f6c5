/*
 * Static wrappers around SharedPreferences that need init first. The put overloads each pick a
 * typed setter and write with apply, which does not wait for the disk. The Object overload routes
 * Integer, Long and Boolean to their typed setters and stores anything else as its string form.
 * get passes the raw stored value and the default to FJson.cast.
 */
package com.QuariRia.SmartLife.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.QuariRia.SmartLife.Core.FJson;

/** SharedPreferences 封装：get 的返回类型跟随默认值的类型 */
public class LSSpUtil {
    private static final String FILE_NAME = "share_data";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences sp(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        put(key, value, FILE_NAME);
    }

    public static void put(String key, String value, String file) {
        sp(file).edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        sp(FILE_NAME).edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp(FILE_NAME).edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp(FILE_NAME).edit().putBoolean(key, value).apply();
    }

    public static void put(String key, Object value) {
        if (value instanceof Integer) put(key, (int) (Integer) value);
        else if (value instanceof Long) put(key, (long) (Long) value);
        else if (value instanceof Boolean) put(key, (boolean) (Boolean) value);
        else put(key, value == null ? null : String.valueOf(value));
    }

    public static <T> T get(String key, T def) {
        return get(key, def, FILE_NAME);
    }

    // 存的类型与默认值不同时按 FJson 的规则转换：数字与数字字符串互通
    public static <T> T get(String key, T def, String file) {
        // getAll returns the stored object whatever its type, so a key written as int can still be
        // read with a String default; a missing key gives null.
        return FJson.cast(sp(file).getAll().get(key), def);
    }

    public static void clearAll() {
        // Clears only the default file; files named explicitly in put or get are left alone.
        sp(FILE_NAME).edit().clear().apply();
    }
}
