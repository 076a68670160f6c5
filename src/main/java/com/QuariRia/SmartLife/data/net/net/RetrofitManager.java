/*
 * Enum singleton holding the shared Retrofit instance, built by init from OkHttpManager's client,
 * a Gson converter and the configured base URL; getRetrofit returns null until init runs.
 */
package com.QuariRia.SmartLife.data.net.net;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum RetrofitManager {
    INSTANCE;

    private Retrofit retrofit;

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Service paths such as v2/... resolve under this base URL, which must end in a slash or
     * Retrofit rejects it with an exception.
     */
    public void init() {
        retrofit = new Retrofit.Builder()
                .client(OkHttpManager.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getBaseUrl())
                .build();
    }

    public String getBaseUrl(){
        return com.QuariRia.SmartLife.Core.Constants.apiBaseUrl();
    }
}
