/*
 * List row for picking a courier. It shows the company name, and a tap posts an EventbusModel with
 * action "itemclick" and that name to the default EventBus.
 */
package com.QuariRia.SmartLife.module.aftersales;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.model.EventbusModel;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 选择快递公司（点击通过EventBus把公司名传回）
 */
public class LogisticsChooseViewBinder extends ItemViewBinder<LogisticsInfoModel, LogisticsChooseViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_logistics_choose, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LogisticsInfoModel item) {
        holder.name.setText(item.getName());
        // The binder keeps no reference to its screen. The choice only arrives if some subscriber
        // is registered on the default bus at the moment of the tap.
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(new EventbusModel("itemclick", item.getName())));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
