/*
 * Carries the single coupon count returned by the coupon-num request.
 */
package com.QuariRia.SmartLife.data.net.model;

public class CouponCount {
    public int number;
}
