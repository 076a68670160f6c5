/*
 * Order notification as read from data: id, order id, title, text, goods image and creation time,
 * all read-only through getters. OrderMessageViewBinder uses id to delete the message and order_id
 * to open the order.
 */
package com.QuariRia.SmartLife.module.mseeage;

/**
 * 订单消息
 */
public class OrderMessageModel {
    private String id;
    private String order_id;
    private String title;
    private String content;
    private String goods_image;
    /**
     * Passed unchanged to TimeUtils.stampToDate, so its unit must match what that method expects.
     */
    private long created_at;

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public long getCreated_at() {
        return created_at;
    }
}
