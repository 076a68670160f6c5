/*
 * Parses a JSON object string with the shared Gson and converts the value under dataKey into a
 * List of the given element type.
 */
package com.QuariRia.SmartLife.common;

import com.QuariRia.SmartLife.Utils.JsonUtils;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public class ListDataParse<T> {

    public List<T> getData(Type type, String jsonData, String dataKey){
        JsonObject jsonObject = JsonUtils.getGson().fromJson(jsonData, JsonObject.class);

        // jsonData must contain dataKey. Otherwise get returns null and the toString call throws.
        List<T> data = JsonUtils.getGson().fromJson(jsonObject.get(dataKey).toString(), type);

        return data;
    }
}
