/*
 * One after-sale list row, reusing Order's nested Shop and Goods types.
 */
package com.QuariRia.SmartLife.data.net.model;

public class AfterSaleOrder {
    public int order_goods_id;
    public int status;
    public Order.Shop carreShop;
    public Order.Goods shopOrderGoods;
}
