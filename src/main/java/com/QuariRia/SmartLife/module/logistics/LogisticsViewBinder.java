/*
 * Draws one tracking-trace row: a dot, the status text and the time. The entry whose isFirst is 0
 * gets the first color of each pair, and every other entry gets the second, so only entries
 * flagged 0 stand out. View lookups happen once per holder. Binding sets colors and text on every
 * call, so a recycled row is fully reset each time.
 */
package com.QuariRia.SmartLife.module.logistics;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 物流轨迹的一条（最新一条高亮）
 */
public class LogisticsViewBinder extends ItemViewBinder<LogisticsModel.ResultBean.ListBean, LogisticsViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_logistics, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LogisticsModel.ResultBean.ListBean item) {
        // Example: isFirst 0 gives first = true and the first colors; the default 1 gives false
        // and the second colors.
        boolean first = item.getIsFirst() == 0;
        // Both branches set a color, so a recycled holder never keeps a previous row's highlight.
        holder.dot.setBackgroundColor(Color.parseColor(first ? "#3D7FFF" : "#CCCCCC"));
        holder.status.setTextColor(Color.parseColor(first ? "#333333" : "#999999"));
        holder.status.setText(item.getStatus());
        holder.time.setText(item.getTime());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View dot;
        TextView status;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.dot);
            status = itemView.findViewById(R.id.status);
            time = itemView.findViewById(R.id.time);
        }
    }
}
