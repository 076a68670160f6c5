/*
 * Shop page payload parsed from one carre-shop response: the shop's coupons, its profile info and
 * its goods list.
 */
package com.QuariRia.SmartLife.data.net.model;

import java.util.List;

public class Shop {
    public List<Coupon> shopcarre;
    public ShopInfo carreshop;
    public static class ShopInfo {
        public String name;
        public String enterprise_name;
        public String autograph;
        public String shop_logo;
        public String shop_contacts;
        public String shop_phone;
    }
    public List<Goods> shoplist;
}
