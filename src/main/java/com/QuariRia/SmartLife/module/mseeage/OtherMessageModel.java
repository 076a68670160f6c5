/*
 * Community notice as read from data: title, body, name of the publishing property and creation
 * time, all read-only. OtherMessageViewBinder shows all four fields.
 */
package com.QuariRia.SmartLife.module.mseeage;

/**
 * 小区动态消息
 */
public class OtherMessageModel {
    private String name;//标题
    private String content;
    private String property_brand_name;//发布的物业
    private long created_at;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getProperty_brand_name() {
        return property_brand_name;
    }

    public long getCreated_at() {
        return created_at;
    }
}
