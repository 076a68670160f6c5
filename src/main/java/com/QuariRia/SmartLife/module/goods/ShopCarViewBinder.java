/*
 * Renders one shop group of the shopping cart: a header with a select-all check box and the shop
 * name, above a nested vertical list of that shop's goods drawn by ShopCarItemViewBinder. Each
 * bind builds a fresh adapter for the nested list, sets every goods entry's checked flag from the
 * shop's flag, and installs click handlers. Toggling the shop box writes the new state to the shop
 * model, updates its goods and refreshes the nested list. It then posts a "moneychange" event on
 * the default EventBus for listeners that recompute totals. Tapping the shop name opens
 * ShopDetailActivity for the shop's id.
 */
package com.QuariRia.SmartLife.module.goods;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;

public class ShopCarViewBinder extends ItemViewBinder<ShopCarModel, ShopCarViewBinder.ViewHolder> {
    /**
     * Used to open the shop page and passed to every nested row binder.
     */
    BaseActivity activity;

    public ShopCarViewBinder(BaseActivity activity) {

        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.adapter_shop_car, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopCarModel item) {
        holder.tv_shop_name.setText(item.getShopinfo().getName());
        holder.cb_choose.setChecked(item.getShopinfo().getIsChecked());
        // A new adapter and layout manager are made on every bind, so a recycled holder cannot
        // show the previous shop's goods.
        BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
        holder.rc_item.setAdapter(baseTypeAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rc_item.setLayoutManager(manager);
        baseTypeAdapter.register(ShopCarModel.GoodslistBean.class, new ShopCarItemViewBinder(activity));
        // processData copies only references, so the flags set below change the same GoodslistBean
        // objects the nested adapter shows.
        baseTypeAdapter.setData(processData(item.getGoodslist()));

        // For a checked shop, an entry is selected only if allnum > 0, is_invalid == 0 and
        // is_scope == 1, and every other entry is deselected. For example, allnum 2, is_invalid 0,
        // is_scope 0 ends unchecked.
        if (holder.cb_choose.isChecked()) {
            for (int i = 0; i < item.getGoodslist().size(); i++) {
                if (item.getGoodslist().get(i).getAllnum()>0&&item.getGoodslist().get(i).getIs_invalid()==0&&item.getGoodslist().get(i).getIs_scope()==1){
                    item.getGoodslist().get(i).setIsCheckd(true);
                }else {
                    item.getGoodslist().get(i).setIsCheckd(false);
                }

            }
            baseTypeAdapter.notifyDataSetChanged();

        }else{
            // For an unchecked shop, entries with stock that are not invalid are cleared, while
            // entries with allnum 0 or is_invalid != 0 keep their flag.
            for (int i = 0; i < item.getGoodslist().size(); i++) {
                if (item.getGoodslist().get(i).getAllnum()>0&&item.getGoodslist().get(i).getIs_invalid()==0){
                    item.getGoodslist().get(i).setIsCheckd(false);
                }

            }
            baseTypeAdapter.notifyDataSetChanged();
        }
        // A click listener is used rather than a change listener, so the setChecked call above
        // does not trigger it. When it runs, the box already holds its new state.
        holder.cb_choose.setOnClickListener((view) -> {
            if (holder.cb_choose.isChecked()) {
                item.getShopinfo().setIsChecked(true);
                for (int i = 0; i < item.getGoodslist().size(); i++) {
                    if (item.getGoodslist().get(i).getAllnum()>0&&item.getGoodslist().get(i).getIs_invalid()==0&&item.getGoodslist().get(i).getIs_scope()==1){
                        item.getGoodslist().get(i).setIsCheckd(true);
                    }else {
                        item.getGoodslist().get(i).setIsCheckd(false);
                    }

                }
                baseTypeAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventbusModel("moneychange"));

            } else {
                item.getShopinfo().setIsChecked(false);
                // Unchecking clears only entries that meet all three conditions, and any other
                // entry keeps its flag.
                for (int i = 0; i < item.getGoodslist().size(); i++) {
                    if (item.getGoodslist().get(i).getAllnum()>0&&item.getGoodslist().get(i).getIs_invalid()==0&&item.getGoodslist().get(i).getIs_scope()==1){
                        item.getGoodslist().get(i).setIsCheckd(false);
                    }

                }
                baseTypeAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventbusModel("moneychange"));


            }
        });
        holder.tv_shop_name.setOnClickListener((view) -> {
            // The numeric id is appended to an empty string so that it is passed as a String.
            ShopDetailActivity.start(activity,item.getShopinfo().getId()+"");
        });
    }

    /**
     * Copies the goods into an Items list in the same order for the nested adapter. An empty list
     * gives an empty Items.
     */
    private Items processData(List<ShopCarModel.GoodslistBean> models) {
        Items items = new Items();
        for (ShopCarModel.GoodslistBean model : models) {
            items.add(model);
        }
        return items;
    }

    /**
     * Its fields are filled when ButterKnife.bind runs in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_choose)
        CheckBox cb_choose;
        @BindView(R.id.tv_shop_name)
        TextView tv_shop_name;
        @BindView(R.id.recycleview)
        RecyclerView rc_item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
