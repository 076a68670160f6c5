/*
 * ListView adapter for address rows. Its constructor stores a context and a list of AddressModel.
 * getView builds a row from address_item_slide and looks up its child views by id.
 */
package com.QuariRia.SmartLife.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.module.address.AddressModel;

import java.util.List;

public class ShopAddressChooseAdapter extends BaseAdapter {
    /**
     * Used by getView to obtain the LayoutInflater.
     */
    private Context context;
    private List<AddressModel> list;

    public ShopAddressChooseAdapter(Context context, List<AddressModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView is returned as is. Inflation and view lookups happen only when
        // none is supplied.
        if (convertView == null) {
            ViewHolder v = new ViewHolder();
            // A null root inflates the layout without attaching it to parent, since the list
            // attaches the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.address_item_slide, null);

            HorizontalScrollView view = (HorizontalScrollView) convertView.findViewById(R.id.layout_property);
            v.bgSelect = convertView.findViewById(R.id.bg_select);
            v.flSelector = (FrameLayout) convertView.findViewById(R.id.fl_selector);
            v.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            v.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            v.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            v.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

        }
        return convertView;
    }

    /**
     * Holds references to a row's child views: the scroll container, the bg_select view, the
     * fl_selector frame, and the name, phone, address and delete labels.
     */
    static class ViewHolder {
        HorizontalScrollView hsv;
        View bgSelect;
        FrameLayout flSelector;
        TextView
                tvName,
                tvPhone,
                tvAddress,
                tvDelete;
    }
}
