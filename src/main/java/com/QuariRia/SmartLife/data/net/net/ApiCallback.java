/*
 * Adapts Retrofit's callbacks to two hooks, checking the ResponseData wrapper to choose between
 * the unwrapped data and a message.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.data.net.model.ResponseData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<Data> implements Callback<ResponseData<Data>> {
    @Override
    public void onResponse(Call<ResponseData<Data>> call, Response<ResponseData<Data>> response) {
        // Retrofit also calls onResponse for HTTP error codes, where body() is null; those take
        // the fixed default message.
        if (response.body() == null || !response.body().isSuccess()) {
            onFailure(response.body() == null ? "操作失败" : response.body().getMsg());
        } else {
            onSuccess(response.body().getData());
        }
    }

    @Override
    public void onFailure(Call<ResponseData<Data>> call, Throwable t) {
        // Network and conversion errors land here; getMessage may be null, so onFailure(String)
        // can receive null.
        onFailure(t.getMessage());
    }

    public abstract void onFailure(String msg);

    public abstract void onSuccess(Data data);
}
