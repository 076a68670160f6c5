/*
 * Holds an after-sale request's status and refund type, the goods refund id, and a list of titled
 * detail entries with creation times.
 */
package com.QuariRia.SmartLife.data.net.model;

import java.util.List;

public class AfterSaleDetail {
    public int status;
    public String refund_type;
    public Goods shopOrderGoods;
    public List<Detail> shopRefundApplicationDetails;

    public static class Detail {
        public String title;
        public String content;
        public long created_at;
    }

    public static class Goods {
        public int refund_id;
    }
}
