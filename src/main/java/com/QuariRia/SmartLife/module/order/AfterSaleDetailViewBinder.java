/*
 * Draws one entry of the after-sale progress timeline: an icon from a drawable resource, plus
 * title, content and time text. All four values come straight from AfterSaleDetailItemModel, so
 * the list builder decides the timeline's order and content. Each bind sets every view, so a
 * recycled row carries nothing over.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 售后进度（时间线的一条）
 */
public class AfterSaleDetailViewBinder extends ItemViewBinder<AfterSaleDetailItemModel, AfterSaleDetailViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_after_sale_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AfterSaleDetailItemModel item) {
        // getDecorateIcon must return a valid drawable resource id, because setImageResource uses
        // the value as one.
        holder.icon.setImageResource(item.getDecorateIcon());
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.time.setText(item.getTime());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
        }
    }
}
