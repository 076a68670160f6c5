/*
 * Public-field holder for one goods item's detail: id, name, price in cents, stock, image list,
 * description, owning shop and its specs.
 */
package com.QuariRia.SmartLife.module.goods;

import com.QuariRia.SmartLife.data.net.model.GoodsSpec;
import com.QuariRia.SmartLife.data.net.model.Order;

import java.util.List;

/**
 * 商品详情（GoodsService.getGoodDetail 的返回类型）
 */
public class GoodDetailModel {
    public int id;
    public String name;
    public long price;//分
    public int stock;
    public String shop_img;//JSON 数组字符串
    public String details;
    public Order.Shop carreShop;//{id, name}
    public List<GoodsSpec> shopGoodsSpec;
}
