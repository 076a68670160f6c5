/*
 * One goods specification with its price, stock, code and image.
 */
package com.QuariRia.SmartLife.data.net.model;

public class GoodsSpec {
    public int id;
    public String name;
    public long price;
    public int stock;
    public int code;
    public String spec_img;
}
