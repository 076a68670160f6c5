/*
 * Renders one cart goods line on the order confirmation list. MultiType calls onCreateViewHolder
 * to inflate a row, and the ViewHolder has its views assigned by
 * CartConfirmItemViewBinder$ViewHolder_ViewBinding. onBindViewHolder then fills those views from a
 * ShopCarModel.GoodslistBean with the picture, name, spec, price and quantity.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.common.ImageListParseHelper;
import com.QuariRia.SmartLife.common.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class CartConfirmItemViewBinder extends ItemViewBinder<ShopCarModel.GoodslistBean, CartConfirmItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView, not the inflater, adds the row to the
        // parent.
        return new ViewHolder(inflater.inflate(R.layout.adapter_cart_confirm_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopCarModel.GoodslistBean item) {
        // shop_img is parsed into a list of URLs and only the first is shown; when there are no
        // URLs the image view is left as it was.
        if (ListUtils.isNotEmpty(ImageListParseHelper.getImageList(item.getShop_img()))) {
            ImageLoader.loadRoundedImage(holder.itemView.getContext(), ImageListParseHelper.getImageList(item.getShop_img()).get(0), holder.img_good_pic,7);
        }
        holder.tv_good_name.setText(item.getName());
        holder.tv_good_spec.setText(item.getSpec_name());
        // The price is the currency sign followed by the MoneyUtil-converted amount, and the
        // quantity reads as a multiplier, so goods_num 3 shows "×3".
        holder.tv_good_money.setText("￥"+ MoneyUtil.convertAmountToString(item.getGoods_price()));
        holder.edt_nums.setText("×"+item.getGoods_num());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.img_good_pic)
        ImageView img_good_pic;
        @BindView(R.id.tv_good_name)
        TextView tv_good_name;
        @BindView(R.id.tv_good_spec)
        TextView tv_good_spec;
        @BindView(R.id.tv_good_money)
        TextView tv_good_money;
        @BindView(R.id.edt_nums)
        TextView edt_nums;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
