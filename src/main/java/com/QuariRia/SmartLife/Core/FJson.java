/*
 * Reads values out of JSON leniently. getJsonObject turns any input into a JSONObject,
 * getJsonValue looks up one key, and cast converts the found value to the default's type. Each
 * falls back to the default whenever the value is missing, JSON null or cannot be converted.
 */
package com.QuariRia.SmartLife.Core;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/** JSON 取值工具：返回值类型跟随默认值（数字与数字字符串互通），缺失或类型不符时返回默认值 */
public class FJson<T> {

    /** JSONObject 原样返回；JSON 字符串（或 toString 为 JSON 的对象）解析；失败时返回空对象 */
    public static JSONObject getJsonObject(Object obj) {
        if (obj instanceof JSONObject) return (JSONObject) obj;
        try {
            // Anything else is parsed from its text, so a Gson JsonObject and a JSON string both
            // work; null becomes the text "null" and, like any non-JSON text, yields an empty
            // object.
            return new JSONObject(String.valueOf(obj));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static <V> V getJsonValue(Response<JsonObject> response, String key, V def) {
        return getJsonValue(response == null ? null : response.body(), key, def);
    }

    public static <V> V getJsonValue(Object obj, String key, V def) {
        if (obj == null) return def;
        return cast(getJsonObject(obj).opt(key), def);
    }

    public static JSONObject putJsonValue(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        } catch (Exception ignored) {
        }
        return obj;
    }

    /** 把取到的值转成默认值的类型（LSSpUtil 也用） */
    @SuppressWarnings("unchecked")
    public static <V> V cast(Object v, V def) {
        if (v == null || v == JSONObject.NULL) return def;
        // A null default returns the raw value without any type check.
        if (def == null || def.getClass().isInstance(v)) return (V) v;
        String s = String.valueOf(v).trim();
        try {
            if (def instanceof String) return (V) s;
            // Text is parsed as a double and truncated, so "12.7" gives 12; Long parses
            // whole-number text directly so large ids keep full precision.
            if (def instanceof Integer) return (V) Integer.valueOf(v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(s));
            if (def instanceof Long) return (V) Long.valueOf(v instanceof Number ? ((Number) v).longValue() : s.matches("-?\\d+") ? Long.parseLong(s) : (long) Double.parseDouble(s));
            if (def instanceof Double) return (V) Double.valueOf(v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(s));
            if (def instanceof Float) return (V) Float.valueOf(v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(s));
            // Only the words true or false, in any case, convert; "1" keeps the default.
            if (def instanceof Boolean && ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s))) return (V) Boolean.valueOf(s);
            if (def instanceof JSONArray && v instanceof String) return (V) new JSONArray(s);
            if (def instanceof JSONObject && v instanceof String) return (V) new JSONObject(s);
        } catch (Exception ignored) {
        }
        return def;
    }
}
