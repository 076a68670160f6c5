/*
 * Shows one order-notification row and handles taps on it. Binding loads the goods image with
 * rounded corners and fills the title, text and formatted time. It also sets a click listener that
 * asks the message service to delete the message and then opens the order detail. The delete is
 * sent without waiting for its result: both callbacks are empty, and navigation starts right after
 * enqueue. So the list is not refreshed here, and a failed delete leaves the message in place.
 */
package com.QuariRia.SmartLife.module.mseeage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.TimeUtils;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.order.OrderDetailActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 订单消息（点击消除未读状态并进入订单详情）
 */
public class OrderMessageViewBinder extends ItemViewBinder<OrderMessageModel, OrderMessageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_order_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OrderMessageModel item) {
        // The radius 5 is passed as is to ImageLoader, in whatever unit that method uses.
        ImageLoader.loadRoundedImage(holder.itemView.getContext(), item.getGoods_image(), holder.imgGoods, 5);
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());
        holder.tvTime.setText(TimeUtils.stampToDate(item.getCreated_at()));
        // The lambda captures item, so each rebind replaces a recycled row's listener with one for
        // its current message.
        holder.itemView.setOnClickListener(v -> {
            // enqueue runs asynchronously, and the empty callbacks mean nothing on screen reacts
            // to the outcome.
            ApiHelper.getMessageService().delOrderMesage(item.getId()).enqueue(new ApiCallback<String[]>() {
                @Override
                public void onSuccess(String[] data) {
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
            // Navigation needs a BaseActivity; with any other context the tap only sends the
            // delete.
            if (v.getContext() instanceof BaseActivity) {
                OrderDetailActivity.start((BaseActivity) v.getContext(), item.getOrder_id());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgGoods;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            imgGoods = itemView.findViewById(R.id.img_goods);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
