/*
 * Grid card for one goods item. onBindViewHolder passes the item's image URL, name, price, address
 * and id to ViewHolder.bind. bind loads the image with rounded top corners, fills the texts and
 * opens the detail screen on tap. The holder and bind are public so another binder can reuse the
 * same card.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Optimization.OptimizationDetailActivity;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.common.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 商品网格卡片（点击进入商品详情）
 */
public class GoodsViewBinder extends ItemViewBinder<GoodsItemModel, GoodsViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GoodsItemModel item) {
        holder.bind(item.getImageUrl(), item.getName(), item.getPrice(), item.getAddress(), item.getId());
    }

    /* 首页的 GoodsShowViewBinder 也用这张卡片 */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgGoods;
        TextView tvName;
        TextView tvPrice;
        TextView tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            imgGoods = itemView.findViewById(R.id.img_goods);
            tvName = itemView.findViewById(R.id.tv_goods_name);
            tvPrice = itemView.findViewById(R.id.tv_goods_price);
            tvAddress = itemView.findViewById(R.id.tv_goods_address);
        }

        /**
         * Takes plain strings rather than a model, so callers with different item types can fill
         * the card. Price and address are shown exactly as given, so any formatting must happen
         * before the call.
         */
        public void bind(String imageUrl, String name, String price, String address, String goodsId) {
            ImageLoader.loadTopRoundedImage(itemView.getContext(), imageUrl, imgGoods, 7);
            tvName.setText(name);
            tvPrice.setText(price);
            tvAddress.setText(address);
            itemView.setOnClickListener(v -> {
                // The detail screen opens only when the view's context is a BaseActivity. In any
                // other context the tap does nothing.
                if (v.getContext() instanceof BaseActivity) {
                    OptimizationDetailActivity.start((BaseActivity) v.getContext(), goodsId);
                }
            });
        }
    }
}
