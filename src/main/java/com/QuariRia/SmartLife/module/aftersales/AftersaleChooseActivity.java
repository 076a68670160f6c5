/*
 * Lets the user choose one of two after-sale options for a single order item, then passes the item
 * details on to AfterSaleServiceActivity and closes itself. start packs ten string values into
 * intent extras, and setRootView reads them back under the same keys. initView shows the item and
 * wires both option rows from those fields, so it relies on setRootView having run first. The
 * second option row is made visible only for order states 2, 3 and 4.
 */
package com.QuariRia.SmartLife.module.aftersales;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.bumptech.glide.Glide;

public class AftersaleChooseActivity extends BaseTitleActivity {

    @BindView(R.id.goods_logo)
    ImageView goods_logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.spec)
    TextView spec;
    @BindView(R.id.count_prompt)
    TextView count_prompt;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.ll_only_money)
    LinearLayout ll_only_money;
    @BindView(R.id.ll_good_money)
    LinearLayout ll_good_money;

    /**
     * These fields hold the intent extras as strings; the amounts stay strings until the refund
     * sum below parses them.
     */
    private String url;
    private String goodname;
    private String goodspec;
    private String goodnum;
    private String goodprice;
    private String order_id;
    private String order_goods_id;
    private String orderState;
    private String goodAmount;
    private String shipping_fee;

    public static void start(BaseActivity context, String url, String name, String spec,
                             String num, String price,String order_id, String order_goods_id,String orderState,String goodAmount,String shipping_fee){
        Intent intent = new Intent(context, AftersaleChooseActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("name", name);
        intent.putExtra("spec", spec);
        intent.putExtra("num", num);
        intent.putExtra("price", price);
        intent.putExtra("order_id", order_id);
        intent.putExtra("order_goods_id", order_goods_id);
        intent.putExtra("orderState",orderState);
        intent.putExtra("goodAmount",goodAmount);
        intent.putExtra("shipping_fee",shipping_fee);
        context.startActivity(intent);
    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_aftersale_choose);
        setTitle("选择售后类型");

        url = getIntent().getStringExtra("url");
        goodname = getIntent().getStringExtra("name");
        goodspec = getIntent().getStringExtra("spec");
        goodnum = getIntent().getStringExtra("num");
        goodprice = getIntent().getStringExtra("price");
        order_id = getIntent().getStringExtra("order_id");
        order_goods_id = getIntent().getStringExtra("order_goods_id");
        orderState = getIntent().getStringExtra("orderState");
        goodAmount = getIntent().getStringExtra("goodAmount");
        shipping_fee = getIntent().getStringExtra("shipping_fee");

        Log.d("orderState",orderState);


    }

    @Override
    public void initView() {
        // For any other state this row keeps whatever visibility the layout gives it.
        if (orderState.equals("2") || orderState.equals("3") || orderState.equals("4")){
            ll_good_money.setVisibility(View.VISIBLE);
        }

        Glide.with(this).load(url).into(goods_logo);

        name.setText(goodname);
        spec.setText(goodspec);
        count_prompt.setText(goodnum);
        price.setText(goodprice);

        ll_only_money.setOnClickListener(v -> {
            // In order state "1" the refund amount also covers the shipping fee
            if (orderState.equals("1")){
                // Adds the two values as whole numbers, so goodAmount 100 and shipping_fee 10 give
                // 110. A value such as 9.90 makes parseInt throw NumberFormatException. The sum is
                // written back to the field before the launch.
                goodAmount = (Integer.parseInt(goodAmount) + Integer.parseInt(shipping_fee)) + "";
            }
            // The type argument 1 or 2 tells the next screen which row was tapped; finish removes
            // this chooser from the back stack.
            AfterSaleServiceActivity.start(this,url,goodname,goodspec,goodnum,goodprice,order_id,order_goods_id,"1",goodAmount);
            finish();
        });

        ll_good_money.setOnClickListener(v -> {
            // Here goodAmount is passed unchanged, without shipping_fee, whatever the order state.
            AfterSaleServiceActivity.start(this,url,goodname,goodspec,goodnum,goodprice,order_id,order_goods_id,"2",goodAmount);
            finish();
        });
    }

    @Override
    public void initData() {

    }
}
