/*
 * Builds a purchase panel dialog from a fixed layout and exposes its views through getters, so the
 * caller fills in the item image, spec, price and quantity and attaches its own click handling.
 * The layout is inflated and the views looked up inside the constructor. Every getter is therefore
 * usable as soon as the object exists, before show. Touching outside the dialog cancels it.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;

public class DialogShopDetail extends Dialog {

    private ImageView img_item;
    private ImageView img_close;
    private TextView tv_spec;//商品名称
    private TextView tv_spec_nums;//每个规格的商品数量
    private TextView tv_price;//商品价格
    private LinearLayout ll_spec_main;//父控件
    private LinearLayout ll_spec;//子控件
    private TextView tv_sub;//减
    private TextView tv_add;//加
    private EditText edt_nums;//商品数量
    private TextView tv_cart;//加入购物车
    private TextView tv_buy;//立即购买


    public DialogShopDetail(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        this.setContentView(R.layout.optimazition__dialog_buy);
        this.setCanceledOnTouchOutside(true);
        // Running initView here, after setContentView, is what makes the getters return views
        // rather than null right after construction.
        initView();
    }

    /**
     * Left empty because the content view is already set in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    private void initView() {
        img_item = (ImageView) findViewById(R.id.img_item);
        img_close = (ImageView) findViewById(R.id.img_close);
        tv_spec = (TextView) findViewById(R.id.tv_spec);
        tv_spec_nums = (TextView) findViewById(R.id.tv_spec_nums);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_spec_main = (LinearLayout) findViewById(R.id.ll_spec_main);
        tv_sub = (TextView) findViewById(R.id.tv_sub);
        tv_add = (TextView) findViewById(R.id.tv_add);
        edt_nums = (EditText) findViewById(R.id.edt_nums);
        tv_cart = (TextView) findViewById(R.id.tv_cart);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        ll_spec = (LinearLayout) findViewById(R.id.ll_spec);
    }

    public LinearLayout getLl_spec() {
        return ll_spec;
    }

    /**
     * Only swaps the stored reference. The view shown in the layout is not changed, but later
     * getLl_spec calls return the passed object.
     */
    public void setLl_spec(LinearLayout ll_spec) {
        this.ll_spec = ll_spec;
    }

    /**
     * None of the returned views has a listener attached here. The caller supplies images, text
     * and click handling through these getters.
     */
    public ImageView getImg_item() {
        return img_item;
    }

    public ImageView getImg_close() {
        return img_close;
    }

    public TextView getTv_spec() {
        return tv_spec;
    }

    public TextView getTv_spec_nums() {
        return tv_spec_nums;
    }

    public TextView getTv_price() {
        return tv_price;
    }

    public TextView getTv_sub() {
        return tv_sub;
    }

    public TextView getTv_add() {
        return tv_add;
    }

    public LinearLayout getLl_spec_main() {
        return ll_spec_main;
    }

    public EditText getEdt_nums() {
        return edt_nums;
    }

    public TextView getTv_cart() {
        return tv_cart;
    }

    public TextView getTv_buy() {
        return tv_buy;
    }


}
