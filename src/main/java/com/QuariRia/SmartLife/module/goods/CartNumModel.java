/*
 * Cart item count kept as a string, shown as the cart badge.
 */
package com.QuariRia.SmartLife.module.goods;

/**
 * 购物车商品数量（角标）
 */
public class CartNumModel {
    private String number;

    public String getNumber() {
        return number;
    }
}
