/*
 * Shows one featured goods item on the home page by inflating item_goods_show and handing it to
 * GoodsViewBinder's holder, which fills every view.
 */
package com.QuariRia.SmartLife.module.homepage;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.module.goods.GoodsViewBinder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页优选商品（点击进入商品详情）
 */
public class GoodsShowViewBinder extends ItemViewBinder<GoodsShowItemModel, GoodsViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected GoodsViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GoodsViewBinder.ViewHolder(inflater.inflate(R.layout.item_goods_show, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GoodsViewBinder.ViewHolder holder, @NonNull GoodsShowItemModel item) {
        // Arguments go in the order image, name, price, address, id, matching the holder's bind
        // parameters.
        holder.bind(item.getImageUrl(), item.getName(), item.getPrice(), item.getAddress(), item.getId());
    }
}
