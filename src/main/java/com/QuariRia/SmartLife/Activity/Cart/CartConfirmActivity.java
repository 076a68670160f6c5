/*
 * Builds an order-confirmation screen from the cart list passed in the launching Intent and
 * submits the confirmed goods as an order. setRootView reads the Intent's "modelList" extra.
 * initData keeps only checked goods, grouped per shop, in the static confirmModels list; the
 * adapter shows that list and moneyUpDate sums over it, while the default address loads
 * asynchronously. Returning screens with result code 1002 replace the address, and code 1003
 * applies a coupon to one shop, after which totals are recomputed. Tapping pay turns confirmModels
 * and the address into a RequestBody, and on success opens the success or payment screen and
 * finishes.
 */
package com.QuariRia.SmartLife.Activity.Cart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.address.AddressActivity;
import com.QuariRia.SmartLife.module.address.AddressModel;
import com.QuariRia.SmartLife.module.coupon.CouponChooseModel;
import com.QuariRia.SmartLife.module.goods.CartConfirmViewBinder;
import com.QuariRia.SmartLife.module.goods.RequestBody;
import com.QuariRia.SmartLife.module.goods.ShopCarModel;
import com.QuariRia.SmartLife.module.order.OrderPaySuccessActivity;
import com.QuariRia.SmartLife.module.order.PayModel;
import com.QuariRia.SmartLife.module.order.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class CartConfirmActivity extends BaseTitleActivity implements View.OnClickListener {
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.rll)
    RelativeLayout rll;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_to_pay)
    TextView tvToPay;
    @BindView(R.id.tv_money_hint)
    TextView tvMoneyHint;
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
    /**
     * Shops holding only checked goods. It is replaced by a new list in setRootView, so rows from
     * an earlier instance do not carry over, and the coupon handling and order request both read
     * it.
     */
    public static List<ShopCarModel> confirmModels = new ArrayList<>();
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_house_address)
    TextView tv_house_address;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    private AddressModel addressModel;
    @BindView(R.id.ll_address)
    LinearLayout ll_address;
    @BindView(R.id.ll_address_guide)
    LinearLayout ll_address_guide;
    @BindView(R.id.tv_allmoney)
    TextView tv_allmoney;
    @BindView(R.id.tv_postage)
    TextView tv_postage;
    /**
     * Cart as received from the Intent, unchecked goods included; only initData reads it.
     */
    private List<ShopCarModel> modelList;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;
    private CouponChooseModel couponChooseModel;
    @BindView(R.id.tv_coupon)
    TextView tv_coupon;
    /**
     * Goods ids of every checked item as strings, in cart order and without de-duplication, handed
     * to the address picker as "idList".
     */
    private List<String> idList = new ArrayList<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.cart__activity_confirm_orders);
        // setRootView must run before initData, because initData reads modelList set here and adds
        // to this list.
        confirmModels = new ArrayList<>();
        modelList = (List<ShopCarModel>) getIntent().getSerializableExtra("modelList");
        // If the "modelList" extra is absent, modelList is null and this call throws.
        Log.e("modelList", "" + modelList.size());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        setTitle("确认订单");
        recyclerView.setAdapter(baseTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ll_address_guide.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tvToPay.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        getMyAddress();
        // The binder must be registered before setData so the adapter can render ShopCarModel
        // items.
        baseTypeAdapter.register(ShopCarModel.class, new CartConfirmViewBinder(this));
        // For each shop, checked goods are collected into a new ShopCarModel that takes over the
        // shop's shopinfo, and shops with no checked goods are dropped. For example, shop A has
        // three goods with one checked and shop B has none checked: confirmModels gets one entry
        // with one goods item, and idList gets one id.
        for (int i = 0; i < modelList.size(); i++) {
            ShopCarModel model = new ShopCarModel();
            List<ShopCarModel.GoodslistBean> list = new ArrayList<>();
            for (int k = 0; k < modelList.get(i).getGoodslist().size(); k++) {
                if (modelList.get(i).getGoodslist().get(k).getIsChecked()) {
                    list.add(modelList.get(i).getGoodslist().get(k));
                    idList.add(modelList.get(i).getGoodslist().get(k).getGoods_id() + "");
                }
            }
            if (list.size() > 0) {
                model.setGoodslist(list);
                model.setShopinfo(modelList.get(i).getShopinfo());
                confirmModels.add(model);
            }
        }
        baseTypeAdapter.setData(processData(confirmModels));
        moneyUpDate();
    }

    @SuppressLint("SetTextI18n")
    private void moneyUpDate() {
        // The goods total comes from the "money" extra, defaulting to 0, rather than being
        // recomputed from the goods. Postage is added per goods item, not per shop. For example,
        // money 10000, shop_logistics of 300 and 200, and couponSubMoney 2000 give a payable of
        // 10000 + 500 - 2000 = 8500 before formatting.
        long getMoney = getIntent().getLongExtra("money", 0);
        long postage = 0;// 邮费
        long couponMoney = 0;// 优惠

        for (int i = 0; i < confirmModels.size(); i++) {
            couponMoney += confirmModels.get(i).getShopinfo().getCouponSubMoney();
            for (int k = 0; k < confirmModels.get(i).getGoodslist().size(); k++) {
                postage += confirmModels.get(i).getGoodslist().get(k).getShop_logistics();
            }
        }
        tv_allmoney.setText("￥" + MoneyUtil.convertAmountToString(getMoney));
        tv_postage.setText("￥" + MoneyUtil.convertAmountToString(postage));
        tv_coupon.setText("-￥" + MoneyUtil.convertAmountToString(couponMoney));
        // Nothing here stops the payable from going below zero if discounts exceed the total.
        tvMoney.setText("￥" + MoneyUtil.convertAmountToString(getMoney + postage - couponMoney));
    }

    /**
     * 数据处理
     */
    private Items processData(List<ShopCarModel> shopCarModels) {
        // Model objects are added by reference, so field edits to confirmModels entries show after
        // notifyDataSetChanged, but adding to or removing from confirmModels does not change this
        // Items list.
        Items items = new Items();
        for (ShopCarModel model : shopCarModels) {
            items.add(model);
        }
        return items;
    }

    private void getMyAddress() {
        // The result arrives asynchronously, so addressModel can still be null when pay is tapped;
        // onClick checks for that.
        ApiHelper.getAddressService().getMyAddress(CommunityFragment.strDoorUid).enqueue(new ApiCallback<AddressModel>() {
            @Override
            public void onSuccess(AddressModel addressModel1) {
                // A null body means there is no address yet, so the guide view asking the user to
                // pick one is shown instead.
                if (addressModel1 != null) {
                    addressModel = addressModel1;
                    ll_address_guide.setVisibility(View.GONE);
                    tvName.setText(addressModel1.getName());
                    tvPhone.setText(addressModel1.getPhone());
                    // An is_house of 1 labels the address as a house address; any other value
                    // labels it as a shipping address.
                    if (addressModel1.getIs_house() == 1) {
                        tv_house_address.setText("房屋地址");
                    } else {
                        tv_house_address.setText("收货地址");
                    }
                    tvAddress.setText(addressModel1.getAddress());
                } else {
                    ll_address_guide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on the result code set by the returning screen, and requestCode is ignored.
        switch (resultCode) {
            case 1002:
                // This branch reads data without a null check, so it expects a non-null Intent
                // carrying an "address" extra.
                addressModel = (AddressModel) data.getSerializableExtra("address");
                if (addressModel != null) {
                    ll_address_guide.setVisibility(View.GONE);
                    if (ll_address_guide.getVisibility() == View.GONE) {
                        tvName.setText(addressModel.getName());
                        tvPhone.setText(addressModel.getPhone());
                        // Besides the label, the background colour marks house versus shipping
                        // address.
                        if (addressModel.getIs_house() == 1) {
                            tv_house_address.setText("房屋地址");
                            tv_house_address.setBackgroundColor(getResources().getColor(R.color.address_choose));
                        } else {
                            tv_house_address.setText("收货地址");
                            tv_house_address.setBackgroundColor(getResources().getColor(R.color.address_green));
                        }
                        tvAddress.setText(addressModel.getAddress());
                    }


                }
                break;
            case 1003:
                //商家优惠券选择上一个界面返回的后的数据做处理
                if (data != null) {
                    // The chosen coupon is matched to a shop by shop id. Its fields are copied
                    // onto that shop's shopinfo, and coupon_id later goes into the order request.
                    couponChooseModel = (CouponChooseModel) data.getSerializableExtra("model");
                    for (int i = 0; i < confirmModels.size(); i++) {
                        if (confirmModels.get(i).getShopinfo().getId() == couponChooseModel.getShop_id()) {
                            confirmModels.get(i).getShopinfo().setCoupon_id(couponChooseModel.getCoupon_id());
                            confirmModels.get(i).getShopinfo().setType(couponChooseModel.getType());
                            confirmModels.get(i).getShopinfo().setContent(couponChooseModel.getContent());
                            confirmModels.get(i).getShopinfo().setRadio(couponChooseModel.getRadio());
                            // Shop subtotal is price times quantity summed over the shop's goods.
                            // For example, 1500 × 2 plus 1000 × 1 gives 4000.
                            long shopMoney = 0;
                            for (int k = 0; k < confirmModels.get(i).getGoodslist().size(); k++) {
                                long goods_price = confirmModels.get(i).getGoodslist().get(k).getGoods_price();
                                long goods_count = confirmModels.get(i).getGoodslist().get(k).getGoods_num();
                                long goods_Money = goods_price * goods_count;
                                shopMoney += goods_Money;
                            }
                            // Type 1 with radio 1 and type 2 both subtract content as a fixed
                            // amount, capped at the subtotal. Type 1 with radio 2 and type 3 treat
                            // content as a discount in tenths. With content "8" and a subtotal of
                            // 4000, a = 3200 and the reduction b = 800, truncated to a long. Any
                            // other type or radio leaves couponSubMoney unchanged. A content that
                            // is not numeric makes parseLong or parseDouble throw
                            // NumberFormatException.
                            switch (couponChooseModel.getType()) {
                                case 1:// 满减
                                    if (couponChooseModel.getRadio() == 1) {// 减几元
                                        if (Long.parseLong(couponChooseModel.getContent()) >= shopMoney) {
                                            confirmModels.get(i).getShopinfo().setCouponSubMoney(shopMoney);
                                        } else {
                                            confirmModels.get(i).getShopinfo().setCouponSubMoney(Long.parseLong(couponChooseModel.getContent()));
                                        }
                                    }
                                    if (couponChooseModel.getRadio() == 2) {// 打几折
                                        double a = shopMoney * Double.parseDouble(couponChooseModel.getContent()) / 10;
                                        double b;
                                        b = shopMoney - a;
                                        Log.d("couponChooseModel", b + "-----" + a + "---" + Double.parseDouble(couponChooseModel.getContent()) / 10);
                                        confirmModels.get(i).getShopinfo().setCouponSubMoney((long) b);

                                    }
                                    break;
                                case 2:// 代金券
                                    if (Long.parseLong(couponChooseModel.getContent()) >= shopMoney) {
                                        confirmModels.get(i).getShopinfo().setCouponSubMoney(shopMoney);
                                    } else {
                                        confirmModels.get(i).getShopinfo().setCouponSubMoney(Long.parseLong(couponChooseModel.getContent()));
                                    }
                                    break;
                                case 3:
                                    double a = shopMoney * Double.parseDouble(couponChooseModel.getContent()) / 10;
                                    double b;
                                    b = shopMoney - a;
                                    Log.d("couponChooseModel", b + "-----" + a + "---" + Double.parseDouble(couponChooseModel.getContent()) / 10);
                                    confirmModels.get(i).getShopinfo().setCouponSubMoney((long) b);
                                    break;
                            }
                        }

                    }
                }
                // This runs even when data is null, so the list and totals are refreshed in both
                // cases.
                baseTypeAdapter.notifyDataSetChanged();
                moneyUpDate();
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both address views open the picker with request code 1002; its result is recognised
            // by result code 1002 in onActivityResult.
            case R.id.ll_address:// 选择地址
            case R.id.ll_address_guide:
                startActivityForResult(new Intent(this, AddressActivity.class).putExtra("idList", (Serializable) idList), 1002);
                break;
            case R.id.tv_to_pay:
                // A pay tap is refused until an address has been loaded or picked.
                if (addressModel == null) {
                    showToast("请选择收货地址");
                    return;
                }
                RequestBody requestBody = new RequestBody();
                // cartId gathers each goods item's getId(), which is separate from the goods_id
                // sent inside each shop's goods list.
                List<Integer> cartId = new ArrayList<>();//请求id
                List<RequestBody.ShopListBean> shopArray = new ArrayList<>();//店铺列表
                for (int i = 0; i < confirmModels.size(); i++) {
                    RequestBody.ShopListBean shopListBean = new RequestBody.ShopListBean();
                    List<RequestBody.ShopListBean.GoodsBean> goodsBeanList = new ArrayList<>();
                    for (int k = 0; k < confirmModels.get(i).getGoodslist().size(); k++) {

                        cartId.add(confirmModels.get(i).getGoodslist().get(k).getId());
                        RequestBody.ShopListBean.GoodsBean goodsBean = new RequestBody.ShopListBean.GoodsBean();
                        goodsBean.setGoods_id(confirmModels.get(i).getGoodslist().get(k).getGoods_id());
                        goodsBean.setGoods_num(confirmModels.get(i).getGoodslist().get(k).getGoods_num());
                        // A null spec is sent as an empty string.
                        goodsBean.setShop_spec(confirmModels.get(i).getGoodslist().get(k).getShop_spec() == null ? "" : confirmModels.get(i).getGoodslist().get(k).getShop_spec());
                        goodsBeanList.add(goodsBean);
                    }
                    // coupon_id is sent as text built by string concatenation, so shops with no
                    // coupon chosen send whatever default their shopinfo holds.
                    shopListBean.setCoupon_id(confirmModels.get(i).getShopinfo().getCoupon_id() + "");
                    shopListBean.setMess(confirmModels.get(i).getShopinfo().getMess());
                    shopListBean.setShop_id(confirmModels.get(i).getShopinfo().getId());
                    shopListBean.setGoods(goodsBeanList);
                    shopArray.add(shopListBean);
                }
                requestBody.setAddress_id(addressModel.getId());
                requestBody.setIs_house(addressModel.getIs_house());
                requestBody.setCartId(cartId);
                requestBody.setShop_list(shopArray);

                ApiHelper.getGoodsService().orderTopay(requestBody).enqueue(new ApiCallback<PayModel>() {
                    @Override
                    public void onSuccess(PayModel payModel) {
                        // A zero amount skips payment and opens the success screen with
                        // PayType.COUPON. Any other amount opens the payment screen. Both paths
                        // finish this screen, while a failure keeps it open with a toast.
                        if (payModel.getAmount() == 0) {// 如果等于0
                            OrderPaySuccessActivity.start(CartConfirmActivity.this
                                    , payModel.getPay_sn()
                                    , MoneyUtil.convertAmountToString(payModel.getAmount())
                                    , payModel.getCreate_time()
                                    , PayType.COUPON);
                        } else {
                            PayActivity.startGoodsOrder(CartConfirmActivity.this
                                    , MoneyUtil.convertAmountToString(payModel.getAmount())
                                    , payModel.getPay_sn()
                                    , payModel.getCreate_time());
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
                break;
        }
    }
}
