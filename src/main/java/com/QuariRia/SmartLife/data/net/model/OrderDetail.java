/*
 * Full detail of one order from the get-order-info request: receiver block, shop, goods lines,
 * amounts, payment and expiry times, logistics and voucher price. It reuses Order.Shop and
 * Order.Goods, while its own ReceiverInfo and ExpressInfo hold the address fields and a logistics
 * status with its time as text.
 */
package com.QuariRia.SmartLife.data.net.model;

import java.util.List;

public class OrderDetail {
    public String id;
    public String order_number;
    public int order_state;
    public ReceiverInfo shopOrderExtend;
    public Order.Shop carreShop;
    public List<Order.Goods> shopOrderGoods;
    public long goods_amount;
    public long shipping_fee;
    public int payment_code;
    public long order_amount;
    public long created_at;
    public long expiration_date;
    public long expiration_time; //	支付过期时间
    public long payment_time;
    public ExpressInfo logistics_information;
    public long voucher_price;
    public int invoice_state;//发票状态

    public static class ReceiverInfo {
        public String reciver_name;
        public String reciver_phone;
        public String reciver_province;
        public String reciver_address;
        public String order_message;//买家留言
        public String shipping_code;

    }

    public static class ExpressInfo {
        public String status;
        public String time;
    }

}
