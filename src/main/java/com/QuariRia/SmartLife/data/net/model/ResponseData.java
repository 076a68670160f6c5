/*
 * Generic response envelope with a numeric status code, a message and a typed payload.
 */
package com.QuariRia.SmartLife.data.net.model;

/** Retrofit 接口的返回包装 {"code":200,"msg":"...","data":...} */
public class ResponseData<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * Only code 200 counts as success. Any other code fails, including the int default 0 when the
     * field is absent.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
