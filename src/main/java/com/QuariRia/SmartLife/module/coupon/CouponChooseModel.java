/*
 * Serializable coupon option for one shop when confirming an order. It carries the coupon kind,
 * its discount value, its expiry and an availability flag, and has getters only. type and radio
 * together decide whether content means an amount off or a discount rate.
 */
package com.QuariRia.SmartLife.module.coupon;

import java.io.Serializable;

/**
 * 确认订单时可选的店铺优惠券
 */
public class CouponChooseModel implements Serializable {
    private int coupon_id;
    /**
     * Ties the coupon to one shop's part of the order.
     */
    private int shop_id;
    private String shopname;
    private int type;//1 无门槛 2 满减 3 折扣
    private int radio;//无门槛时：1 减钱 2 打折
    private String content;//减免金额（分）或折扣数，如 "8.5"
    private long end_time;
    private int available;//1 可用

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShopname() {
        return shopname;
    }

    public int getType() {
        return type;
    }

    public int getRadio() {
        return radio;
    }

    public String getContent() {
        return content;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getAvailable() {
        return available;
    }
}
