/*
 * Binds one saved address into a list row and labels it as a house or shipping address with a
 * matching color. Tapping the edit link opens ShippingAddressCreateActivity with the address.
 * Tapping the row returns the address with result code 1002 and closes the screen, but only when
 * the host was started for a result.
 */
package com.QuariRia.SmartLife.module.address;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.MoreService.ShippingAddressCreateActivity;
import com.QuariRia.SmartLife.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 收货地址（下单时点击选择并返回 1002 "address"；编辑进入 ShippingAddressCreateActivity）
 */
public class AddressViewBinder extends ItemViewBinder<AddressModel, AddressViewBinder.ViewHolder> {
    /**
     * Host activity, used for color resources, for starting the editor and for returning the
     * chosen address.
     */
    private Activity activity;

    public AddressViewBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_address, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AddressModel item) {
        holder.tvName.setText(item.getName());
        holder.tvPhone.setText(item.getPhone());
        // Only is_house == 1 counts as a house. Every other value, including 0, is treated as a
        // shipping address.
        boolean house = item.getIs_house() == 1;
        holder.tvHouseAddress.setText(house ? "房屋地址" : "收货地址");
        holder.tvHouseAddress.setBackgroundColor(activity.getResources().getColor(house ? R.color.address_choose : R.color.address_green));
        // A null province becomes empty so the text never shows "null". The commas between
        // province, city and district are dropped, e.g. "A,B,C" becomes "ABC".
        String province = item.getProvince() == null ? "" : item.getProvince().replace(",", "");
        holder.tvAddress.setText(province + item.getAddress());
        // 房屋地址来自已加入的房屋，不能编辑
        holder.tvEdit.setVisibility(house ? View.GONE : View.VISIBLE);
        holder.tvEdit.setOnClickListener(v ->
                activity.startActivity(new Intent(activity, ShippingAddressCreateActivity.class).putExtra("model", item)));
        // getCallingActivity is non-null only when this screen was started for a result, so a tap
        // while just browsing does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (activity.getCallingActivity() != null) {// 下单选择地址
                activity.setResult(1002, new Intent().putExtra("address", item));
                activity.finish();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvHouseAddress;
        TextView tvAddress;
        TextView tvEdit;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvHouseAddress = itemView.findViewById(R.id.tv_house_address);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvEdit = itemView.findViewById(R.id.tv_edit);
        }
    }
}
