/*
 * Shows a shop's company details using the JSON string in the "data" extra, as sent by the shop
 * screen. Name and logo are filled at once. Contact person and phone are filled when the
 * GetShopDetail request for shop_id returns. Each value gets a fixed label prefix, and a failed
 * request leaves the contact fields as the layout defines them.
 */
package com.QuariRia.SmartLife.Activity.Optimization;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptimizationShopDetailActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    public void setRootView() {
        setContentView(R.layout.optimization__activity_shop_detail);
    }

    @Override
    public void initView() {
        JSONObject data = FJson.getJsonObject(getIntent().getStringExtra("data"));
        tvName.setText("企业名称：" + FJson.getJsonValue(data, "shop_name", ""));
        // Only the first shop_logo entry is loaded.
        Glide.with(this).load(getJsonValue(data, "shop_logo", new JSONArray()).optString(0)).into(imgLogo);
        ZsjrClinet.getInstance().GetShopDetail(getJsonValue(data, "shop_id", ""), new ZsjrClientListener() {
            public void onSuccess(int code, Object msg) {
                try {
                    // Missing fields show as empty after their labels, while any exception while
                    // reading the response clears both texts, labels included.
                    JSONObject json = getJsonValue(msg, "data", new JSONObject());
                    tvContact.setText(String.format("联系人：%s", getJsonValue(json, "shop_contacts", "")));
                    tvPhone.setText(String.format("联系方式：%s", getJsonValue(json, "shop_phone", "")));
                } catch (Exception e) {
                    tvContact.setText("");
                    tvPhone.setText("");
                }
            }

            public void onFailure(int code, Object msg) {
            }
        });
    }

    @OnClick(R.id.img_back)
    void onBackClicked() {
        finish();
    }

    @Override
    public void initData() {

    }

}
