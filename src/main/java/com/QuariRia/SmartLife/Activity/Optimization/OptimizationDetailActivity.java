/*
 * Shows one product's detail and lets the user pick a spec and a quantity, then add it to the
 * cart. initData reads the goods id from the intent and requests the detail; showGoods fills the
 * views from the first returned item and sets model, which price(), stock(), the plus button and
 * addCart all depend on. selectSpec sets spec, which makes price() and stock() read that spec's
 * values instead of the product's, and it clamps the quantity to the new stock. Adding to the cart
 * requires a login check and posts a refresh event on success.
 */
package com.QuariRia.SmartLife.Activity.Optimization;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Cart.CartActivity;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ImageListParseHelper;
import com.QuariRia.SmartLife.common.LoginManager;
import com.QuariRia.SmartLife.data.net.model.GoodsSpec;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.QuariRia.SmartLife.module.goods.GoodDetailModel;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 优选商品详情：图片、名称、价格、规格、数量、店铺入口、加入购物车
 * （立即购买需 CartConfirmActivity 的 ShopCarModel 列表，此处不提供）
 */
public class OptimizationDetailActivity extends BaseTitleActivity {
    private LinearLayout llImages, llSpec, llShop;
    private TextView tvPrice, tvName, tvStock, tvNum, tvShopName, tvEnterShop, tvDetails;

    private String goodsId;
    private boolean noShopEnter;
    /**
     * Stays null until the detail request returns a non-empty list, and the plus and add-to-cart
     * handlers return early while it is null.
     */
    private GoodDetailModel model;
    private GoodsSpec spec;//选中的规格，无规格时为 null
    /**
     * Quantity starts at 1. The minus button never takes it below 1, and selectSpec clamps it into
     * 1..stock whenever the spec changes.
     */
    private int num = 1;

    /**
     * String.valueOf accepts an Integer, Long or String id. initData later runs Integer.parseInt
     * on it, so the value must be integer text.
     */
    public static void start(BaseActivity activity, Object goodsId) {
        activity.startActivity(new Intent(activity, OptimizationDetailActivity.class).putExtra("goods_id", String.valueOf(goodsId)));
    }

    /** 从店铺页进入：不再显示"进店逛逛" */
    public static void startNoShopEnter(Activity activity, Object goodsId) {
        // Sends the same goods_id extra plus no_shop_enter=true, which showGoods reads to hide the
        // enter-shop label.
        activity.startActivity(new Intent(activity, OptimizationDetailActivity.class)
                .putExtra("goods_id", String.valueOf(goodsId)).putExtra("no_shop_enter", true));
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_optimization_detail);
    }

    @Override
    public void initView() {
        setTitle(R.string.goods_detail_title);
        mTextBarRight.setText(R.string.goods_detail_cart);
        mTextBarRight.setOnClickListener(v -> {
            // The cart page opens only when checkLogin passes.
            if (LoginManager.INSTANCE.checkLogin(this)) startAct(CartActivity.class);
        });
        llImages = findViewById(R.id.ll_images);
        llSpec = findViewById(R.id.ll_spec);
        llShop = findViewById(R.id.ll_shop);
        tvPrice = findViewById(R.id.tv_price);
        tvName = findViewById(R.id.tv_name);
        tvStock = findViewById(R.id.tv_stock);
        tvNum = findViewById(R.id.tv_num);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvEnterShop = findViewById(R.id.tv_enter_shop);
        tvDetails = findViewById(R.id.tv_details);
        findViewById(R.id.tv_sub).setOnClickListener(v -> {
            // The quantity floors at 1 and shows a toast instead of going lower.
            if (num <= 1) ZsjrApplication.Toasts(getString(R.string.goods_detail_min_num));
            else setNum(num - 1);
        });
        findViewById(R.id.tv_add).setOnClickListener(v -> {
            // stock() would dereference model, so taps before the detail loads are ignored.
            if (model == null) return;
            // With stock 3 and num 3, the tap shows the no-stock toast instead of setting 4.
            if (num >= stock()) ZsjrApplication.Toasts(getString(R.string.goods_detail_no_stock));
            else setNum(num + 1);
        });
        findViewById(R.id.tv_add_cart).setOnClickListener(v -> addCart());
    }

    @Override
    public void initData() {
        goodsId = getIntent().getStringExtra("goods_id");
        noShopEnter = getIntent().getBooleanExtra("no_shop_enter", false);
        // The preference holds the neighbourhood id as text with a default of "0". It is parsed to
        // int here, which throws if the stored text is not numeric.
        int neighbourhoodId = Integer.parseInt((String) LSSpUtil.get("api_request_data_neighbourhood_id", "0"));
        ApiHelper.getGoodsService().getGoodDetail(Integer.parseInt(goodsId), neighbourhoodId).enqueue(new ApiCallback<List<GoodDetailModel>>() {
            @Override
            public void onSuccess(List<GoodDetailModel> data) {
                // Only the first element is used. An empty or null list leaves the page blank and
                // model null.
                if (ListUtils.isNotEmpty(data)) showGoods(data.get(0));
            }

            @Override
            public void onFailure(String msg) {
                ZsjrApplication.Toasts(msg);
            }
        });
    }

    private void showGoods(GoodDetailModel goods) {
        model = goods;
        tvName.setText(goods.name);
        tvDetails.setText(goods.details);
        // The old views are cleared so a repeated call does not duplicate images or spec chips.
        llImages.removeAllViews();
        for (String url : ImageListParseHelper.getImageList(goods.shop_img)) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image is WIDTH wide and fills the row height, so the images lay out side by
            // side in the row.
            llImages.addView(img, new LinearLayout.LayoutParams(WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
            Glide.with(this).load(url).into(img);
        }
        llSpec.removeAllViews();
        // The chips are added in list order, so child i of llSpec corresponds to
        // shopGoodsSpec.get(i). selectSpec relies on this to color them, and the first spec
        // becomes the default selection.
        if (ListUtils.isNotEmpty(goods.shopGoodsSpec)) {
            for (GoodsSpec s : goods.shopGoodsSpec) {
                TextView tv = new TextView(this);
                tv.setText(s.name);
                tv.setPadding(dp2px(10), dp2px(6), dp2px(10), dp2px(6));
                tv.setOnClickListener(v -> selectSpec(s));
                llSpec.addView(tv);
            }
            selectSpec(goods.shopGoodsSpec.get(0));
        } else {
            // With a null spec, price() and stock() fall back to the product-level price and
            // stock.
            selectSpec(null);
        }
        if (goods.carreShop != null) {
            tvShopName.setText(goods.carreShop.name);
            // When opened from a shop, only the label is hidden and no click listener is attached
            // to the shop row.
            if (noShopEnter) tvEnterShop.setVisibility(View.GONE);
            else llShop.setOnClickListener(v -> ShopDetailActivity.start(this, goods.carreShop.id));
        } else {
            // Without shop data the whole shop row is hidden.
            llShop.setVisibility(View.GONE);
        }
    }

    private void selectSpec(GoodsSpec s) {
        spec = s;
        // The highlight uses reference equality (==), so only the exact object from
        // model.shopGoodsSpec gets the highlight color. Passing null leaves every chip in the
        // normal color.
        for (int i = 0; i < llSpec.getChildCount(); i++) {
            ((TextView) llSpec.getChildAt(i)).setTextColor(model.shopGoodsSpec.get(i) == s ? Color.parseColor("#FF3D3D") : Color.parseColor("#333333"));
        }
        tvPrice.setText(MoneyUtil.getShowContentWithSign(price()));
        tvStock.setText(getString(R.string.goods_detail_stock, stock()));
        // The clamp keeps num within 1..stock. For example, num 5 and new stock 3 gives 3, while
        // stock 0 gives max(1, 0) = 1, which addCart then rejects because 1 > 0.
        setNum(Math.max(1, Math.min(num, stock())));
    }

    private void setNum(int n) {
        num = n;
        tvNum.setText(String.valueOf(n));
    }

    private long price() {
        // The price is a long and is formatted by MoneyUtil for display; the same value is sent to
        // addShopCar.
        return spec != null ? spec.price : model.price;
    }

    private int stock() {
        return spec != null ? spec.stock : model.stock;
    }

    private void addCart() {
        // A missing model or a failed login check stops the request before any network call.
        if (model == null || !LoginManager.INSTANCE.checkLogin(this)) return;
        // This check is needed because num stays at 1 even when the selected stock is 0.
        if (num > stock()) {
            ZsjrApplication.Toasts(getString(R.string.goods_detail_no_stock));
            return;
        }
        // Unlike initData, the neighbourhood id is sent here as the raw preference string.
        String neighbourhoodId = (String) LSSpUtil.get("api_request_data_neighbourhood_id", "0");
        // The spec id is sent as an empty string when the product has no spec.
        ApiHelper.getGoodsService().addShopCar(neighbourhoodId, model.id, price(), num, spec != null ? String.valueOf(spec.id) : "")
                .enqueue(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ZsjrApplication.Toasts(getString(R.string.goods_detail_add_success));
                        EventBus.getDefault().post(new EventbusModel("reGetData"));//刷新购物车角标/列表
                    }

                    @Override
                    public void onFailure(String msg) {
                        ZsjrApplication.Toasts(msg);
                    }
                });
    }
}
