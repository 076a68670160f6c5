/*
 * Wraps a network Goods record as the list item the goods grid registers with GoodsViewBinder. It
 * exposes display-ready values: id, name, address, the first image URL and a formatted price.
 */
package com.QuariRia.SmartLife.module.goods;

import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.common.ImageListParseHelper;
import com.QuariRia.SmartLife.data.net.model.Goods;

import java.util.List;

public class GoodsItemModel {

    private Goods goods;

    public String getId(){
        return goods.id;
    }
    public GoodsItemModel(Goods goods){
        this.goods = goods;
    }


    public String getImageUrl(){
        List<String> imageList = ImageListParseHelper.getImageList(goods.shop_img);
        // Returns an empty string when shop_img yields no URLs, so callers get a string rather
        // than an index error.
        return ListUtils.isEmpty(imageList)?"":imageList.get(0);
    }

    public String getName(){
        return goods.name;
    }

    public String getPrice(){
        return MoneyUtil.getShowContentWithSign(goods.price);
    }

    public String getAddress(){
        return goods.address;
    }
}
