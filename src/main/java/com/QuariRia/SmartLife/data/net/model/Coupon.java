/*
 * Coupon record whose amounts and end time are held as long values.
 */
package com.QuariRia.SmartLife.data.net.model;

public class Coupon {
    public int id;
    public String name;
    public long content;
    public long end_time;
    public long condition;
    public int is_use;
    public String shopname;
    public int type;
    public int radio;
}
