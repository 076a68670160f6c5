/*
 * Callback pair giving a status code plus a result or an error.
 */
package com.QuariRia.SmartLife.Adapter;

public abstract class ZsjrClientListener {
    public abstract void onSuccess(int statusCode,Object result);
    public abstract void onFailure(int statusCode,Object error);
}
