/*
 * Shows one community-notice row with its title, text, publishing property and formatted time. The
 * row has no click handling. Binding only sets text, and each rebind overwrites every field of a
 * recycled row. Views are looked up once, in the holder constructor, and reused on every bind.
 */
package com.QuariRia.SmartLife.module.mseeage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.TimeUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 小区动态消息
 */
public class OtherMessageViewBinder extends ItemViewBinder<OtherMessageModel, OtherMessageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_other_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OtherMessageModel item) {
        holder.tvTitle.setText(item.getName());
        holder.tvContent.setText(item.getContent());
        holder.tvFrom.setText(item.getProperty_brand_name());
        // created_at goes through TimeUtils.stampToDate, the same formatting that order messages
        // use.
        holder.tvTime.setText(TimeUtils.stampToDate(item.getCreated_at()));
    }

    /**
     * Keeps the four text views so that binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvFrom;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvFrom = itemView.findViewById(R.id.tv_from);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
