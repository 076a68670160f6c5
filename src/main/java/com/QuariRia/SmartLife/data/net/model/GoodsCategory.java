/*
 * Category id and name pair returned by the goods category list request.
 */
package com.QuariRia.SmartLife.data.net.model;

public class GoodsCategory {
    public String id;
    public String category_name;
}
