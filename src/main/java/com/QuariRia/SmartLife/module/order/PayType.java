/*
 * Payment methods; as an enum it is Serializable, so it can travel as an Intent extra.
 */
package com.QuariRia.SmartLife.module.order;

public enum PayType {
    ALIPAY, WECHAT, UPPAY, COUPON
}
