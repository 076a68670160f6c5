/*
 * Shows one shop: its logo, name and introduction, a horizontal row of coupons, and a paged
 * two-column grid of goods. initData wires up the adapters and refresh listeners, then getData
 * requests the shop service with a load type of 0, 1 or 2. It asks PageHelper for that type's page
 * number and hands the goods list back to PageHelper, which picks the replace or append callback.
 * The header and coupons are redrawn only for types 0 and 1. Receiving a coupon triggers a type-1
 * reload so the coupon row is fetched again.
 */
package com.QuariRia.SmartLife.module.shop;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.model.Coupon;
import com.QuariRia.SmartLife.data.net.model.Goods;
import com.QuariRia.SmartLife.data.net.model.Shop;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.goods.GoodsItemModel;
import com.QuariRia.SmartLife.module.goods.GoodsViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.drakeet.multitype.Items;

public class ShopDetailActivity extends BaseActivity {
    @BindView(R.id.coupon_recycler)
    RecyclerView couponRecycler;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler)
    RecyclerView goodsRecycler;

    @BindView(R.id.shop_logo)
    ImageView logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.introduce)
    TextView introduce;

    /**
     * Read from the "shop_id" extra in initData; also forwarded to ShopInfoActivity when the name
     * is tapped.
     */
    private String shopId;
    /**
     * Paging state shared by every getData call; bound to refreshLayout in initData.
     */
    private PageHelper pageHelper = new PageHelper();
    private BaseTypeAdapter couponAdapter = new BaseTypeAdapter();
    private BaseTypeAdapter goodsAdapter = new BaseTypeAdapter();

    /**
     * Entry point; the extra key must match the one initData reads back.
     */
    public static void start(BaseActivity activity, String shopId) {
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        intent.putExtra("shop_id", shopId);
        activity.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_shop_detail);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Null if the activity was started without the extra rather than through start.
        shopId = getIntent().getStringExtra("shop_id");
        couponRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodsRecycler.setLayoutManager(new GridLayoutManager(this, 2));

        couponRecycler.setAdapter(couponAdapter);
        goodsRecycler.setAdapter(goodsAdapter);

        pageHelper.setRefreshLayout(refreshLayout);

        // Each adapter maps a model class to its binder; the coupon binder is handed receiveCoupon
        // as its callback.
        goodsAdapter.register(GoodsItemModel.class, new GoodsViewBinder());
        couponAdapter.register(ShopCouponItemModel.class, new ShopCouponViewBinder(this::receiveCoupon));

        // 0: initial load, 1: pull-down refresh, 2: load more
        getData(0);
        // Attached after the initial request; both reuse getData and differ only in the type they
        // pass.
        refreshLayout.setOnRefreshListener(layout -> {
            getData(1);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            getData(2);
        });

    }

    private void getData(int type) {
        // Neighbourhood id from stored preferences, defaulting to "0" when none is stored; it is
        // sent with every request.
        String id = (String) LSSpUtil.get("api_request_data_neighbourhood_id", "0");
        ApiHelper.getShopService().getGoodsCategory(shopId, pageHelper.getPage(type), id).enqueue(new ApiCallback<Shop>() {
            @Override
            public void onSuccess(Shop shop) {
                // Header and coupons arrive with every response but are redrawn only on a fresh
                // load, so loading more leaves the coupon row untouched.
                if (type == 0 || type == 1) {
                    updateShopAndCoupon(shop);
                }

                // Both callbacks build models from this same response, so each page is converted
                // once, into either a replacement list or an appended one.
                pageHelper.updateList(shop.shoplist, type, new PageHelper.OnResponseListener() {
                    @Override
                    public void onSetData() {
                        goodsAdapter.setData(processGoodsData(shop));
                    }

                    @Override
                    public void onAddData() {
                        goodsAdapter.addData(processGoodsData(shop));
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                ZsjrApplication.Toasts(errorMsg);
                // Reports the same type on failure as was used for getPage, so PageHelper sees a
                // consistent load kind.
                pageHelper.failure(type);
            }
        });
    }

    /**
     * On success it reloads with type 1, which redraws the header and coupon row from a fresh
     * response; a failure only shows the message.
     */
    private void receiveCoupon(int couponId) {
        ApiHelper.getCouponService().receiveCoupon(couponId).enqueue(new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                ZsjrApplication.Toasts(getString(R.string.coupon_receive_success_prompt));
                getData(1);
            }

            @Override
            public void onFailure(String errorMsg) {
                ZsjrApplication.Toasts(errorMsg);
            }
        });
    }

    private void updateShopAndCoupon(Shop shop) {
        // Assumes carreshop is present in every response; the logo's rounding uses 5dp converted
        // to pixels.
        ImageLoader.loadRoundedImage(this, shop.carreshop.shop_logo, logo, PixelUtils.dp2px(5.0F));
        name.setText(shop.carreshop.name);
        introduce.setText(shop.carreshop.autograph);

        // An empty coupon list hides the row without calling setData, so the adapter keeps its
        // previous items.
        if (ListUtils.isEmpty(shop.shopcarre)) {
            couponRecycler.setVisibility(View.GONE);
        } else {
            couponRecycler.setVisibility(View.VISIBLE);
            couponAdapter.setData(processCouponData(shop));
        }

        // Set again on every fresh load; each call replaces the earlier listener.
        name.setOnClickListener(v -> ShopInfoActivity.start(this, shopId));
    }

    /**
     * Wraps each coupon in a ShopCouponItemModel in list order; yields an empty Items when
     * ListUtils reports the list empty.
     */
    private Items processCouponData(Shop shop) {
        Items items = new Items();
        if (!ListUtils.isEmpty(shop.shopcarre)) {
            for (Coupon coupon : shop.shopcarre) {
                ShopCouponItemModel model = new ShopCouponItemModel(coupon);
                items.add(model);
            }
        }

        return items;
    }

    /**
     * Same shape as processCouponData but for goods; called from onSetData or onAddData, so both
     * paths use identical models.
     */
    private Items processGoodsData(Shop shop) {
        Items items = new Items();
        if (!ListUtils.isEmpty(shop.shoplist)) {
            for (Goods goods : shop.shoplist) {
                GoodsItemModel model = new GoodsItemModel(goods);
                items.add(model);
            }
        }

        return items;
    }
}
