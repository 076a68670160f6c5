/*
 * Builds a shop page from the JSON string passed in the "data" intent extra. The header (name,
 * logo, decoded description) is filled at once. Coupons and commodities are filled later, when the
 * GetShopInfo request for that shop_id returns. Coupon cards are inflated into llCoupons and
 * commodity rows into llCommodities. Each coupon's get button calls getCoupon, which reports the
 * server's message as a toast. Tapping the background opens the shop detail screen with the same
 * extra.
 */
package com.QuariRia.SmartLife.Activity.Optimization;

import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptimizationShopActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.layout_property)
    FrameLayout layoutProperty;
    @BindView(R.id.sv_main)
    HorizontalScrollView svMain;
    @BindView(R.id.ll_commodities)
    LinearLayout llCommodities;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.fl_shop)
    FrameLayout flShop;
    @BindView(R.id.ll_coupons)
    LinearLayout llCoupons;

    @Override
    public void setRootView() {
        setContentView(R.layout.optimization__activity_shop);
    }

    @Override
    public void initView() {
        // The same "data" extra is forwarded unchanged by onShopDetailClicked, so both screens
        // read shop_name, shop_logo and shop_id from one JSON string.
        JSONObject data = FJson.getJsonObject(getIntent().getStringExtra("data"));
        tvName.setText(FJson.getJsonValue(data, "shop_name", ""));
        // shop_logo is an array, and only its first entry is loaded; optString(0) gives empty text
        // when the array is empty.
        Glide.with(this).load(getJsonValue(data, "shop_logo", new JSONArray()).optString(0)).into(imgLogo);
        // shop_details arrives Base64-encoded, and the decoded bytes become text in the platform
        // default charset.
        tvDesc.setText(new String(Base64.decode(FJson.getJsonValue(data, "shop_details", ""), Base64.DEFAULT)));

        // The lists are built only in this callback, so they stay empty until the request
        // succeeds; onFailure does nothing.
        ZsjrClinet.getInstance().GetShopInfo(getJsonValue(data, "shop_id", ""), new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                JSONObject jsonData = getJsonValue(msg, "data", new JSONObject());
                JSONArray arrCoupons = getJsonValue(jsonData, "shopcarre", new JSONArray());
                int size = arrCoupons.length();
                for (int i = 0; i < size; i++) {
                    // Any exception while building one coupon, such as a non-numeric type,
                    // condition, time or number, drops just that coupon and the loop goes on.
                    try {
                        JSONObject data = arrCoupons.getJSONObject(i);
                        View vChild = LayoutInflater.from(OptimizationShopActivity.this).inflate(R.layout.optimization__item_coupons, null);
                        ViewHolder holder = new ViewHolder(vChild);
                        // A missing type becomes -1, which gets the threshold text below and later
                        // the discount price style.
                        int type = Integer.valueOf(getJsonValue(data, "type", "-1"));
                        if (type == 1) {// 无限制
                            holder.setText(R.id.tv_usage, "无限制");
                        } else {
                            // Example: condition "100" shows as 满100.00可用.
                            holder.setText(R.id.tv_usage, String.format("满%.2f可用", Double.valueOf(getJsonValue(data, "condition", "0"))));
                        }
                        // The type is remapped to a price style, 0 for face value and 1 for
                        // discount. Type 1 uses radio ("1" gives 0, anything else 1), 2 maps to 0
                        // and 3 to 1. Any other value is left as is and so takes the discount
                        // branch.
                        switch (type) {
                            case 1:
                                type = "1".equals(getJsonValue(data, "radio", "1")) ? 0 : 1;
                                break;
                            case 2:
                                type = 0;
                                break;
                            case 3:
                                type = 1;
                                break;
                        }
                        // Example: content "5" shows ￥5 here, while in the discount branch "8"
                        // shows 8折.
                        if (type == 0) {// 面值
                            holder.setText(R.id.tv_price, String.format("￥%s", getJsonValue(data, "content", "?")));
                        } else {// 折扣
                            holder.setText(R.id.tv_price, String.format("%s折", getJsonValue(data, "content", "?")));
                        }
                        // start_time and end_time are Unix seconds, multiplied by 1000 for
                        // milliseconds and formatted in the default time zone. A missing value
                        // formats time zero.
                        holder.setText(R.id.tv_valid_date,
                                String.format("%s-%s",
                                        new SimpleDateFormat("yyyy.MM.dd").format(Long.parseLong(getJsonValue(data, "start_time", "0")) * 1000),
                                        new SimpleDateFormat("yyyy.MM.dd").format(Long.parseLong(getJsonValue(data, "end_time", "0")) * 1000)));
                        // A zero stock count only changes the button label; the click listener
                        // below is attached either way.
                        holder.setText(R.id.tv_btn_get, Integer.parseInt(getJsonValue(data, "number", "0")) == 0 ? "已抢光" : "领取");
                        // optInt gives 0 when the coupon has no id.
                        holder.setOnClickListener(R.id.tv_btn_get, v -> getCoupon(data.optInt("id")));
                        // Each coupon card is 168 by 84 dp with 5 dp on each side; the instance
                        // initializer of the anonymous LayoutParams subclass sets the margins.
                        llCoupons.addView(vChild, new LinearLayout.LayoutParams(dp2px(168), dp2px(84)) {
                            {
                                leftMargin = rightMargin = AppUtils.dp2px(5);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
                JSONArray arrItems = getJsonValue(jsonData, "shoplist", new JSONArray());
                size = arrItems.length();
                for (int i = 0; i < size; i++) {
                    // A non-object entry is replaced by an empty object, so its row is still added
                    // with default texts.
                    JSONObject item = arrItems.optJSONObject(i);
                    JSONObject data = item != null ? item : new JSONObject();
                    View vChild = LayoutInflater.from(OptimizationShopActivity.this).inflate(R.layout._item_shopping_list, null);
                    ViewHolder holder = new ViewHolder(vChild);
                    try {// shop_img 是字符串形式的JSON数组，去掉外层引号和转义后再解析
                        // data.get throws when shop_img is absent, and the catch turns that into a
                        // row without an image. A value that is not a string also leaves the icon
                        // unset.
                        if (data.get("shop_img") instanceof String) {
                            String str = FJson.getJsonValue(data, "shop_img", "").trim();
                            if (str != null) {
                                if (str.length() > 0 && str.startsWith("\"")) {
                                    str = str.substring(1);
                                }
                                if (str.length() > 0 && str.endsWith("\"")) {
                                    str = str.substring(0, str.length() - 1);
                                }
                                int index = 0;
                                // Each pass deletes the backslash at index and resumes from the
                                // quote that now sits there, so the scan always moves forward and
                                // ends.
                                while ((index = str.indexOf("\\\"", index)) > -1) {
                                    str = str.substring(0, index) + str.substring(index + 1);
                                }
                                // Wrapping the array in an object lets FJson read it by key. For
                                // example, the stored text "[\"u1\"]" with its outer quotes
                                // becomes {"a":["u1"]}, and u1 is loaded.
                                str = "{\"a\":" + str + "}";
                            }
                            JSONObject json = FJson.getJsonObject(str);
                            JSONArray imgArr = FJson.getJsonValue(json, "a", new JSONArray());
                            if (imgArr.length() > 0) {
                                Glide.with(getContext()).load(imgArr.getString(0)).into((ImageView) holder.getView(R.id.img_icon));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    holder.setText(R.id.tv_name, FJson.getJsonValue(data, "name", ""));
                    holder.setText(R.id.tv_msg, new String(Base64.decode(FJson.getJsonValue(data, "shop_details", ""), Base64.DEFAULT)));
                    holder.setText(R.id.tv_price, String.format("￥%s", FJson.getJsonValue(data, "price", "")));
                    // sale_flag "0" keeps the row clickable and hides the sale-off label; any
                    // other value does the reverse.
                    holder.getView(R.id.layout_property).setClickable("0".equals(FJson.getJsonValue(data, "sale_flag", "0")));
                    holder.setVisible(R.id.tv_sale_off, !"0".equals(FJson.getJsonValue(data, "sale_flag", "0")));
                    // Opens the commodity detail for this id, with empty text when the id is
                    // missing.
                    holder.setOnClickListener(R.id.layout_property, v -> OptimizationDetailActivity.startNoShopEnter(OptimizationShopActivity.this, FJson.getJsonValue(data, "id", "")));
                    // Rows fill the width at 180 dp tall, with 10 dp side margins and 5 dp top and
                    // bottom margins.
                    llCommodities.addView(vChild, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(180)) {
                        {
                            leftMargin = rightMargin = AppUtils.dp2px(10);
                            topMargin = bottomMargin = AppUtils.dp2px(5);
                        }
                    });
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

    @OnClick(R.id.img_bg)
    void onShopDetailClicked() {
        // Passes the original data extra on, so the detail screen can read the shop's name, logo
        // and id.
        startActivity(new Intent(getContext(), OptimizationShopDetailActivity.class) {
            {
                this.putExtra("data", getActivity().getIntent().getStringExtra("data"));
            }
        });
    }

    /**
     * Both outcomes parse msg's text as JSON and toast its msg field. Text that is not JSON only
     * prints a stack trace and shows no toast.
     */
    private void getCoupon(int id) {
        ZsjrClinet.getInstance().GetCoupon(id, new ZsjrClientListener() {
            public void onSuccess(int code, Object msg) {
                try {
                    ZsjrApplication.Toasts(new JSONObject(msg.toString()).optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int code, Object msg) {
                try {
                    ZsjrApplication.Toasts(new JSONObject(msg.toString()).optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
