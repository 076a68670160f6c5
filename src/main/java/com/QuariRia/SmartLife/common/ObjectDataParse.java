/*
 * Parses a JSON object string with the shared Gson and converts the value under dataKey into a
 * clazz instance. dataKey must be present.
 */
package com.QuariRia.SmartLife.common;

import com.QuariRia.SmartLife.Utils.JsonUtils;
import com.google.gson.JsonObject;

public class ObjectDataParse<T> {

    public T getData(Class<T> clazz, String jsonData, String dataKey){
        JsonObject jsonObject = JsonUtils.getGson().fromJson(jsonData, JsonObject.class);

        T data = JsonUtils.getGson().fromJson(jsonObject.get(dataKey).toString(), clazz);

        return data;
    }
}
