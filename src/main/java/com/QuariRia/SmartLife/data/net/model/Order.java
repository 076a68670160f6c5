/*
 * Order list entry with its shop, goods lines, and order totals and times held as long values. The
 * nested Shop and Goods are also reused by AfterSaleOrder and OrderDetail, so changing their
 * fields changes how those responses are parsed. Inside Goods, goods_amount and shipping_fee are
 * Strings, while goods_price is a long.
 */
package com.QuariRia.SmartLife.data.net.model;

import java.util.List;

public class Order {
    public String id;
    public Shop carreShop;
    public List<Goods> shopOrderGoods;
    public String order_number;
    public long created_at;
    public long order_amount;
    public long expiration_date;
    public int invoice_state;//发票状态
    public int order_state;

    public static class Shop {
        public String id;
        public String name;
    }

    public static class Goods {
        public String id;
        public int refund_id;
        public String goods_id;
        public String goods_image;
        public String goods_name;
        public String goods_spec_name;
        public long goods_price;
        public int goods_num;
        public String shipping_fee;
        public String goods_amount;
        public ShopRefundApplication shopRefundApplication;
    }

    public static class ShopRefundApplication {
        public int status;
    }

}
