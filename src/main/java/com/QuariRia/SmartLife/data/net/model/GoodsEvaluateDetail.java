/*
 * Evaluation entry for goods of one order, returned as a list by the commodity-score request.
 */
package com.QuariRia.SmartLife.data.net.model;

public class GoodsEvaluateDetail {
    //  当前货品所评等级
    public int evaluation_level;
    //	评论内容
    public String evaluate;
    //  评论时间
    public long created_at;
    public String goods_image;
    public String goods_name;
    //  评论图片
    public String evaluating_pictures;
}
