/*
 * Shares one default Gson instance instead of creating one per call.
 */
package com.QuariRia.SmartLife.Utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
