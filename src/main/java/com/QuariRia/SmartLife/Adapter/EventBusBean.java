/*
 * Generic event payload carrying an arbitrary tag, an int code, typed data and an optional enum
 * type. Each setter returns this so calls can be chained.
 */
package com.QuariRia.SmartLife.Adapter;

public class EventBusBean<T> {
    private Object tag;
    private int code;
    private T data;
    /**
     * Package-private; stays null when the three-argument constructor is used.
     */
    Enum type;

    public EventBusBean(Object tag, int code, T data) {
        this.tag = tag;
        this.code = code;
        this.data = data;
    }

    public EventBusBean(Object tag, int code, T data, Enum type) {
        this.tag = tag;
        this.code = code;
        this.data = data;
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public EventBusBean<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public int getCode() {
        return code;
    }

    public EventBusBean<T> setType(Enum type){
        this.type = type;
        return this;
    }

    public Enum getType(){
        return type;
    }

    public EventBusBean<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public T getData() {
        return data;
    }

    public EventBusBean<T> setData(T data) {
        this.data = data;
        return this;
    }
}
