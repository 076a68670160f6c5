/*
 * Goods entry returned by the goods list, search and shop page requests.
 */
package com.QuariRia.SmartLife.data.net.model;

public class Goods {
    public String id;
    public String name;
    public long price;
    public String shop_img;
    public String address;
}
