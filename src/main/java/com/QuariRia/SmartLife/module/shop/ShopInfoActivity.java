/*
 * Shows a shop's logo, enterprise name, contact person and phone. initData reads the shop id from
 * the intent and makes the same shop service request as the detail screen, keeping only the
 * carreshop part. updateView fills the views through formatted string resources, and a failure
 * only shows a toast.
 */
package com.QuariRia.SmartLife.module.shop;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.QuariRia.SmartLife.data.net.model.Shop;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;

public class ShopInfoActivity extends BaseActivity {
    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.contacts)
    TextView contacts;
    @BindView(R.id.phone)
    TextView phone;

    /**
     * Set from the "shop_id" extra; null if the activity was started without it.
     */
    private String shopId;

    public static void start(BaseActivity activity, String shopId) {
        Intent intent = new Intent(activity, ShopInfoActivity.class);
        intent.putExtra("shop_id", shopId);
        activity.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_shop_info);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        shopId = getIntent().getStringExtra("shop_id");

        // Same neighbourhood id lookup as the detail screen, defaulting to "0".
        String id = (String) LSSpUtil.get("api_request_data_neighbourhood_id", "0");
        // The page is fixed at 1 because only the shop info is used; shoplist is ignored.
        ApiHelper.getShopService().getGoodsCategory(shopId, 1, id).enqueue(new ApiCallback<Shop>() {
            @Override
            public void onSuccess(Shop data) {
                updateView(data.carreshop);
            }

            @Override
            public void onFailure(String errorMsg) {
                ZsjrApplication.Toasts(errorMsg);
            }
        });
    }

    /**
     * Assumes shopInfo is present; each text puts one field into a prompt string, and the logo is
     * rounded like on the detail screen.
     */
    private void updateView(Shop.ShopInfo shopInfo) {
        ImageLoader.loadRoundedImage(this, shopInfo.shop_logo, logo, PixelUtils.dp2px(5.0F));
        shopName.setText(getString(R.string.shop_name_prompt, shopInfo.enterprise_name));
        contacts.setText(getString(R.string.shop_contacts_prompt, shopInfo.shop_contacts));
        phone.setText(getString(R.string.shop_phone_prompt, shopInfo.shop_phone));
    }
}
