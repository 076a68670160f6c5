/*
 * Binds one shop's group of cart goods on the order-confirm screen: the shop name, its summed
 * logistics fee, a nested list of its goods, a coupon label and a buyer-note field. Binding sums
 * the goods amounts, fills the nested list through processData, asks the coupon service which
 * coupons fit the shop's goods total, and opens the coupon chooser on tap with request code 1003.
 * The note field reads from and writes to the static CartConfirmActivity.confirmModels list,
 * matched by shop id, so that list must already hold the shop when a row binds.
 */
package com.QuariRia.SmartLife.module.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.Activity.Cart.CartConfirmActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.coupon.CouponChooseActivity;
import com.QuariRia.SmartLife.module.coupon.CouponChooseModel;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;

public class CartConfirmViewBinder extends ItemViewBinder<ShopCarModel, CartConfirmViewBinder.ViewHolder> {

    /**
     * Used to start the coupon chooser, so its result comes back to this activity rather than to
     * the view.
     */
    Activity activity;
    public CartConfirmViewBinder(Activity activity) {
        this.activity=activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_cart_confirm, parent, false));
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopCarModel item) {
        holder.tv_shop_name.setText(item.getShopinfo().getName());
        // The fee adds each goods' shop_logistics once, without its quantity; for two goods with
        // logistics 500 and 300 it shows the converted 800.
        long price_postage=0;
        long shopMoney=0;
        for (int i=0;i<item.getGoodslist().size();i++){
            price_postage+=item.getGoodslist().get(i).getShop_logistics();
            shopMoney+=item.getGoodslist().get(i).getGoods_price()*item.getGoodslist().get(i).getGoods_num();
        }
        holder.tv_price_postage.setText("￥"+MoneyUtil.convertAmountToString(price_postage));

        // A fresh adapter is made on every bind, so a recycled row rebuilds its nested list from
        // this shop's goods.
        BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
        holder.rc_item.setAdapter(baseTypeAdapter);
        LinearLayoutManager layoutManager=new LinearLayoutManager(holder.itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rc_item.setLayoutManager(layoutManager);
        baseTypeAdapter.register(ShopCarModel.GoodslistBean.class, new CartConfirmItemViewBinder());
        baseTypeAdapter.setData(processData(item.getGoodslist()));

        long money=0;
        // A one-element array lets the anonymous callback raise a count that starts at zero on
        // each bind.
        int[] useNum={0};
        for (int i=0;i<item.getGoodslist().size();i++){
            // Goods total is price times quantity per goods: price 1500 with num 2 plus price 300
            // with num 1 gives 3300, which is sent as the coupon query amount.
            money+=item.getGoodslist().get(i).getGoods_price()*item.getGoodslist().get(i).getGoods_num();
        }
        // Effectively-final copy of the total so the click lambda can pass it as the "money"
        // extra.
        long finalMoney = money;
        ApiHelper.getCouponService().chooseCoupon(item.getShopinfo().getId(), money)
                .enqueue(new ApiCallback<List<CouponChooseModel>>() {
                    @Override
                    public void onSuccess(List<CouponChooseModel> models) {
                        for (int i=0;i<models.size();i++){
                            if (models.get(i).getAvailable()==1){
                                useNum[0]++;
                            }
                        }
                        // With no coupon deduction set (0) the label counts coupons whose
                        // available flag is 1, e.g. two of three gives "共2张优惠券可用"; otherwise it
                        // shows the deduction as a minus amount.
                        holder.tv_coupon.setText(item.getShopinfo().getCouponSubMoney()==0?("共"+useNum[0]+"张优惠券可用"):("-￥"+MoneyUtil.convertAmountToString(item.getShopinfo().getCouponSubMoney())));
                    }
                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });

        holder.tv_coupon.setOnClickListener(v->
                activity.startActivityForResult(new Intent(activity, CouponChooseActivity.class)
                        .putExtra("shop_id",item.getShopinfo().getId())
                        .putExtra("money", finalMoney),1003));



        // Keep the buyer's note in the confirm model of the same shop
        int finalI=0;
        // The tag holds the watcher from this holder's previous bind; removing it first stops the
        // upcoming setText on a recycled row from writing into another shop's note.
        if (holder.ed_writemessage.getTag() instanceof TextWatcher){
            holder.ed_writemessage.removeTextChangedListener((TextWatcher) holder.ed_writemessage.getTag());
            holder.ed_writemessage.setTag(null);
        }
        // Only an entry whose shop id matches gets a watcher; with no match the field keeps its
        // old text and edits are stored nowhere.
        for (int j=0;j<CartConfirmActivity.confirmModels.size();j++){
            if (CartConfirmActivity.confirmModels.get(j).getShopinfo().getId()==item.getShopinfo().getId()){
                finalI=j;
                int finalI1 = finalI;
                // The saved note is restored before the watcher is added, so restoring it does not
                // trigger a write-back.
                holder.ed_writemessage.setText(CartConfirmActivity.confirmModels.get(j).getShopinfo().getMess());
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit overwrites the note of the entry found at bind time, by its
                        // captured index.
                        CartConfirmActivity.confirmModels.get(finalI1).getShopinfo().setMess(s.toString());
                    }
                };
                holder.ed_writemessage.addTextChangedListener(watcher);
                holder.ed_writemessage.setTag(watcher);
            }
        }

    }


    /**
     * Copies the goods into an Items list in the same order; an empty goods list gives an empty
     * nested list.
     */
    private Items processData(List<ShopCarModel.GoodslistBean> models){
        Items items = new Items();
        for (ShopCarModel.GoodslistBean model:models){
            items.add(model);
        }
        return items;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_shop_name)
        TextView tv_shop_name;
        @BindView(R.id.recycleview)
        RecyclerView rc_item;
        @BindView(R.id.tv_price_postage)
        TextView tv_price_postage;
        @BindView(R.id.tv_coupon)
        TextView tv_coupon;
        @BindView(R.id.ed_writemessage)
        EditText ed_writemessage;
        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields to views in adapter_cart_confirm by their ids.
            ButterKnife.bind(this,itemView);

        }

    }
}
