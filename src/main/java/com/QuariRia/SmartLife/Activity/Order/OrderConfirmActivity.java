package com.QuariRia.SmartLife.Activity.Order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Cart.CartConfirmActivity;
import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.common.ImageListParseHelper;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.address.AddressActivity;
import com.QuariRia.SmartLife.module.address.AddressModel;
import com.QuariRia.SmartLife.module.coupon.CouponChooseActivity;
import com.QuariRia.SmartLife.module.coupon.CouponChooseModel;
import com.QuariRia.SmartLife.module.goods.CartConfirmItemViewBinder;
import com.QuariRia.SmartLife.module.goods.RequestBody;
import com.QuariRia.SmartLife.module.goods.ShopCarModel;
import com.QuariRia.SmartLife.module.order.OrderPaySuccessActivity;
import com.QuariRia.SmartLife.module.order.PayModel;
import com.QuariRia.SmartLife.module.order.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 旧版确认订单（单个店铺，extra "model" 为 ShopCarModel）：地址、优惠券、留言、金额明细、提交订单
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

    private ShopCarModel model;
    private AddressModel addressModel;
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
    private long goodsMoney = 0;// 商品金额（分）
    private long postage = 0;// 邮费

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_order_confirm);
        setTitle("确认订单");
        model = (ShopCarModel) getIntent().getSerializableExtra("model");
    }

    @Override
    public void initView() {
        rcv_shop.setLayoutManager(new LinearLayoutManager(this));
        rcv_shop.setAdapter(baseTypeAdapter);
        baseTypeAdapter.register(ShopCarModel.GoodslistBean.class, new CartConfirmItemViewBinder());
        List<String> idList = new ArrayList<>();
        for (ShopCarModel.GoodslistBean goods : model.getGoodslist()) {
            idList.add(goods.getGoods_id() + "");
        }
        ll_choose_address.setOnClickListener(v -> startActivityForResult(
                new Intent(this, AddressActivity.class).putExtra("idList", (Serializable) idList), 1002));
        tv_coupon.setOnClickListener(v -> startActivityForResult(new Intent(this, CouponChooseActivity.class)
                .putExtra("shop_id", model.getShopinfo().getId()).putExtra("money", goodsMoney), 1003));
        tv_pay.setOnClickListener(v -> pay());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // 选择优惠券页的“不使用”作用于 CartConfirmActivity.confirmModels
        CartConfirmActivity.confirmModels = new ArrayList<>();
        CartConfirmActivity.confirmModels.add(model);
        int num = 0;
        Items items = new Items();
        for (ShopCarModel.GoodslistBean goods : model.getGoodslist()) {
            goodsMoney += goods.getGoods_price() * goods.getGoods_num();
            postage += goods.getShop_logistics();
            num += goods.getGoods_num();
            items.add(goods);
        }
        baseTypeAdapter.setData(items);
        ShopCarModel.GoodslistBean first = model.getGoodslist().get(0);
        tv_shopname.setText(model.getShopinfo().getName());
        List<String> images = ImageListParseHelper.getImageList(first.getShop_img());
        if (ListUtils.isNotEmpty(images)) {
            ImageLoader.loadRoundedImage(this, images.get(0), img_goods, 7);
        }
        tv_goodspecifications.setText(first.getSpec_name());
        tv_goodnum.setText("共" + num + "件");
        getMyAddress();
        ApiHelper.getCouponService().chooseCoupon(model.getShopinfo().getId(), goodsMoney)
                .enqueue(new ApiCallback<List<CouponChooseModel>>() {
                    @Override
                    public void onSuccess(List<CouponChooseModel> models) {
                        int useNum = 0;
                        for (CouponChooseModel m : models) {
                            if (m.getAvailable() == 1) useNum++;
                        }
                        if (model.getShopinfo().getCouponSubMoney() == 0) {
                            tv_coupon.setText("共" + useNum + "张优惠券可用");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
        moneyUpDate();
    }

    @SuppressLint("SetTextI18n")
    private void moneyUpDate() {
        long couponMoney = model.getShopinfo().getCouponSubMoney();
        tv_price_good.setText(MoneyUtil.getShowContentWithSign(goodsMoney));
        tv_price_postage.setText(MoneyUtil.getShowContentWithSign(postage));
        tv_price_postage2.setText(MoneyUtil.getShowContentWithSign(postage));
        tv_price_coupon.setText("-￥" + MoneyUtil.convertAmountToString(couponMoney));
        tv_price_jifen.setText("-￥" + MoneyUtil.convertAmountToString(0));// 无积分抵扣
        tv_price_end.setText(MoneyUtil.getShowContentWithSign(goodsMoney + postage - couponMoney));
        if (couponMoney > 0) {
            tv_coupon.setText("-￥" + MoneyUtil.convertAmountToString(couponMoney));
        }
    }

    private void showAddress() {
        tv_name.setText(addressModel.getName());
        tv_phone.setText(addressModel.getPhone());
        tv_address.setText(addressModel.getAddress());
    }

    private void getMyAddress() {
        ApiHelper.getAddressService().getMyAddress(CommunityFragment.strDoorUid).enqueue(new ApiCallback<AddressModel>() {
            @Override
            public void onSuccess(AddressModel data) {
                if (data != null && addressModel == null) {
                    addressModel = data;
                    showAddress();
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002 && data != null && data.getSerializableExtra("address") != null) {
            addressModel = (AddressModel) data.getSerializableExtra("address");
            showAddress();
        } else if (resultCode == 1003) {
            if (data != null) {// 选了优惠券；否则“不使用”已把优惠清零
                CouponChooseModel coupon = (CouponChooseModel) data.getSerializableExtra("model");
                ShopCarModel.ShopinfoBean shopinfo = model.getShopinfo();
                shopinfo.setCoupon_id(coupon.getCoupon_id());
                long sub;
                if (coupon.getType() == 2 || (coupon.getType() == 1 && coupon.getRadio() == 1)) {// 满减/代金
                    sub = Long.parseLong(coupon.getContent());
                } else {// 打折
                    sub = goodsMoney - (long) (goodsMoney * Double.parseDouble(coupon.getContent()) / 10);
                }
                shopinfo.setCouponSubMoney(Math.min(sub, goodsMoney));
            } else {
                model.getShopinfo().setCoupon_id(0);
            }
            moneyUpDate();
            if (model.getShopinfo().getCouponSubMoney() == 0) tv_coupon.setText("不使用优惠券");
        }
    }

    private void pay() {
        if (addressModel == null) {
            showToast("请选择收货地址");
            return;
        }
        List<Integer> cartId = new ArrayList<>();
        List<RequestBody.ShopListBean.GoodsBean> goodsBeanList = new ArrayList<>();
        for (ShopCarModel.GoodslistBean goods : model.getGoodslist()) {
            cartId.add(goods.getId());
            RequestBody.ShopListBean.GoodsBean goodsBean = new RequestBody.ShopListBean.GoodsBean();
            goodsBean.setGoods_id(goods.getGoods_id());
            goodsBean.setGoods_num(goods.getGoods_num());
            goodsBean.setShop_spec(goods.getShop_spec() == null ? "" : goods.getShop_spec());
            goodsBeanList.add(goodsBean);
        }
        RequestBody.ShopListBean shopListBean = new RequestBody.ShopListBean();
        shopListBean.setShop_id(model.getShopinfo().getId());
        shopListBean.setCoupon_id(model.getShopinfo().getCoupon_id() + "");
        shopListBean.setMess(ed_writemessage.getText().toString());
        shopListBean.setGoods(goodsBeanList);
        List<RequestBody.ShopListBean> shopArray = new ArrayList<>();
        shopArray.add(shopListBean);
        RequestBody requestBody = new RequestBody();
        requestBody.setAddress_id(addressModel.getId());
        requestBody.setIs_house(addressModel.getIs_house());
        requestBody.setCartId(cartId);
        requestBody.setShop_list(shopArray);
        ApiHelper.getGoodsService().orderTopay(requestBody).enqueue(new ApiCallback<PayModel>() {
            @Override
            public void onSuccess(PayModel payModel) {
                if (payModel.getAmount() == 0) {// 优惠券全额抵扣
                    OrderPaySuccessActivity.start(OrderConfirmActivity.this, payModel.getPay_sn(),
                            MoneyUtil.convertAmountToString(payModel.getAmount()), payModel.getCreate_time(), PayType.COUPON);
                } else {
                    PayActivity.startGoodsOrder(OrderConfirmActivity.this, MoneyUtil.convertAmountToString(payModel.getAmount()),
                            payModel.getPay_sn(), payModel.getCreate_time());
                }
                finish();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }
}
