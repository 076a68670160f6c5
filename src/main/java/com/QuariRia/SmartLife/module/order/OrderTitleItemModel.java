/*
 * Holds no data; its class alone selects OrderTitleViewBinder in a multitype list.
 */
package com.QuariRia.SmartLife.module.order;

public class OrderTitleItemModel {
    public OrderTitleItemModel() {
    }
}
