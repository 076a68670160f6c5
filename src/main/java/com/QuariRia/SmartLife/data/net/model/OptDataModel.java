/*
 * Read-only holder for one category and its goods. OptGoodViewBinder shows the category name and
 * turns each goods entry into a grid card.
 */
package com.QuariRia.SmartLife.data.net.model;

import java.util.List;

/**
 * 优选首页的一个商品分类及其商品
 */
public class OptDataModel {
    private String id;
    private String category_name;
    /**
     * Each entry becomes one card in the category's three-column grid.
     */
    private List<Goods> goods_list;

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<Goods> getGoods_list() {
        return goods_list;
    }
}
