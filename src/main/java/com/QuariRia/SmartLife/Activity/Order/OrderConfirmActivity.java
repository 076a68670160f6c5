/*
 * Shows a static order-confirmation screen whose only live behaviour is picking a delivery
 * address. Tapping the address row opens ShippingAddressChosenActivity for a result, and
 * onActivityResult copies the returned name, phone and address extras into the three header views.
 * Every other bound view keeps whatever the layout gives it, because initData is empty.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.MoreService.ShippingAddressChosenActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

/**
 * 旧版确认订单（与 Order 下的其它旧页面一样是静态页面）：选择收货地址（旧版地址列表，结果码 1001）后显示收货人
 */
public class OrderConfirmActivity extends BaseTitleActivity {
    @BindView(R.id.ll_choose_address)
    LinearLayout ll_choose_address;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.rcv_shop)
    RecyclerView rcv_shop;
    @BindView(R.id.tv_shopname)
    TextView tv_shopname;
    @BindView(R.id.img_goods)
    ImageView img_goods;
    @BindView(R.id.tv_goodspecifications)
    TextView tv_goodspecifications;
    @BindView(R.id.tv_goodnum)
    TextView tv_goodnum;
    @BindView(R.id.tv_price_postage)
    TextView tv_price_postage;
    @BindView(R.id.tv_coupon)
    TextView tv_coupon;
    @BindView(R.id.ed_writemessage)
    EditText ed_writemessage;
    @BindView(R.id.tv_price_good)
    TextView tv_price_good;
    @BindView(R.id.tv_price_postage2)
    TextView tv_price_postage2;
    @BindView(R.id.tv_price_coupon)
    TextView tv_price_coupon;
    @BindView(R.id.tv_price_jifen)
    TextView tv_price_jifen;
    @BindView(R.id.tv_price_end)
    TextView tv_price_end;
    @BindView(R.id.tv_pay)
    TextView tv_pay;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_order_confirm);
        setTitle("确认订单");
    }

    @Override
    public void initView() {
        // The request code 1001 is passed here, but onActivityResult checks the result code
        // instead. The chooser therefore has to finish with result code 1001 for anything to be
        // shown.
        ll_choose_address.setOnClickListener(v -> startActivityForResult(new Intent(this, ShippingAddressChosenActivity.class), 1001));
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when the chooser closes without setting a result, is ignored, and
        // the previously shown values stay.
        if (resultCode == 1001 && data != null) {
            tv_name.setText(data.getStringExtra("name"));
            tv_phone.setText(data.getStringExtra("phone"));
            // The province and address extras are joined with no separator. For example, province
            // "浙江省,杭州市,西湖区" and address "文三路8号" display as "浙江省,杭州市,西湖区文三路8号". A missing extra is
            // concatenated as the text "null".
            tv_address.setText(data.getStringExtra("province") + data.getStringExtra("address"));
        }
    }
}
