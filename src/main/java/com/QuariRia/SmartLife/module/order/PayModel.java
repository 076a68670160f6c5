/*
 * Holds a payment's create_time, pay_sn and amount behind getters and setters; until they are set,
 * the longs are 0 and pay_sn is null.
 */
package com.QuariRia.SmartLife.module.order;

public class PayModel {
    private long create_time;

    private String pay_sn;

    private long amount;


    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
