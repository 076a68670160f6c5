/*
 * One row of the optimized home list. It shows a category name and that category's goods as a
 * three-column grid inside the row. Taps on the name or the "more" label go to the listener the
 * screen supplies, together with the row's position.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.data.net.model.Goods;
import com.QuariRia.SmartLife.data.net.model.OptDataModel;
import com.QuariRia.SmartLife.module.homepage.GoodsShowItemModel;
import com.QuariRia.SmartLife.module.homepage.GoodsShowViewBinder;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;

/**
 * 优选首页的分类行：分类名 + 商品宫格，点击分类进入该分类的商品列表
 */
public class OptGoodViewBinder extends ItemViewBinder<OptDataModel, OptGoodViewBinder.ViewHolder> {

    /**
     * Receives the tapped category and its adapter position.
     */
    public interface OnCategoryClickListener {
        void onClick(OptDataModel item, int position);
    }

    private OnCategoryClickListener listener;

    public OptGoodViewBinder(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_opt_good, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OptDataModel item) {
        holder.tvCategoryName.setText(item.getCategory_name());
        Items items = new Items();
        // Goods are rewrapped as GoodsShowItemModel on every bind and replace the inner adapter's
        // data, so a recycled row never shows the previous category's goods.
        for (Goods goods : item.getGoods_list()) {
            items.add(new GoodsShowItemModel(goods));
        }
        holder.goodsAdapter.setData(items);
        // getPosition(holder) runs at tap time, not bind time, so the reported position stays
        // correct after rows shift.
        View.OnClickListener onClick = v -> listener.onClick(item, getPosition(holder));
        holder.tvCategoryName.setOnClickListener(onClick);
        holder.tvMore.setOnClickListener(onClick);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName;
        TextView tvMore;
        RecyclerView rvGoods;
        /**
         * Each row holder owns its inner adapter. It is created with the holder and reused across
         * binds.
         */
        BaseTypeAdapter goodsAdapter = new BaseTypeAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            tvMore = itemView.findViewById(R.id.tv_more);
            rvGoods = itemView.findViewById(R.id.rv_goods);
            goodsAdapter.register(GoodsShowItemModel.class, new GoodsShowViewBinder());
            rvGoods.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            // Nested scrolling is off, so the inner grid does not take scroll gestures from the
            // outer list.
            rvGoods.setNestedScrollingEnabled(false);
            rvGoods.setAdapter(goodsAdapter);
        }
    }
}
