/*
 * Binds each OrderTitleItemModel row to the item_goods layout without setting any view, so every
 * row shows the layout exactly as inflated.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.QuariRia.SmartLife.R;

import me.drakeet.multitype.ItemViewBinder;

public class OrderTitleViewBinder extends ItemViewBinder<OrderTitleItemModel, OrderTitleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected OrderTitleViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new OrderTitleViewBinder.ViewHolder(inflater.inflate(R.layout.item_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OrderTitleItemModel orderTitleItemModel) {

    }

    /**
     * Declares no bound fields, so ButterKnife.bind finds nothing to assign here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
