/*
 * Wraps one Goods record for the home page list and turns its raw fields into display values: the
 * first parsed shop image, the id, the name, a price string led by the ￥ sign, and the address.
 */
package com.QuariRia.SmartLife.module.homepage;

import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.common.ImageListParseHelper;
import com.QuariRia.SmartLife.data.net.model.Goods;
import com.binaryfork.spanny.Spanny;

import java.util.List;

public class GoodsShowItemModel {

    private Goods goods;

    public GoodsShowItemModel(Goods goods) {
        this.goods = goods;
    }

    public String getId(){
        return goods.id;
    }
    /**
     * Parses shop_img into a list of URLs and keeps only the first one; an empty list gives an
     * empty string rather than null.
     */
    public String getImageUrl() {
        List<String> imageUrlList = ImageListParseHelper.getImageList(goods.shop_img);
        return ListUtils.isNotEmpty(imageUrlList) ? imageUrlList.get(0) : "";
    }

    public String getName() {
        return goods.name;
    }

    public String getPrice() {
        return new Spanny("￥").append(MoneyUtil.convertAmountToString(goods.price)).toString();
    }

    public String getAddress() {
        return goods.address;
    }
}
