/*
 * Shows the user's saved shipping addresses as swipeable rows and lets them pick one to return to
 * the calling screen or delete one. initData requests the list through the ZsjrClinet singleton.
 * On success it removes the previously added rows, parses the response's "data" array into
 * AddressModel objects with Gson, and inflates one row per model into llMain. Tapping a row
 * returns that address and closes the screen. Pull-to-refresh and a successful delete both call
 * initData again, so list and viewList are rebuilt on every load.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.module.address.AddressModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressChosenActivity extends BaseTitleActivity {

    @BindView(R.id.tv_title_big)
    TextView         tvTitleBig;
    @BindView(R.id.ll_main)
    LinearLayout     llMain;
    @BindView(R.id.lv_address)
    LinearLayout     lv_address;

    /**
     * Parsed addresses in the same order as the rows; each row's listeners look up their address
     * by index here, so this list must match the rows currently shown.
     */
    private List<AddressModel> list=new ArrayList<>();
    /**
     * Rows this screen added to llMain, kept so a reload removes only these rows and leaves
     * llMain's other children in place.
     */
    private List<View> viewList=new ArrayList<>();


    @Override
    public void setRootView() {
        setContentView(R.layout.address__activity_chosen);
    }

    @Override
    public void initView() {
        tvTitleBig.setText("选择收货地址");
        mTextBarRight.setText("新建地址");
        // The right-hand title-bar button opens the screen for creating a new address.
        mTextBarRight.setOnClickListener(v -> {
            startAct(ShippingAddressCreateActivity.class);
        });
        // Pull-to-refresh simply reloads; both initData callbacks end the refresh, on success and
        // on failure.
        onRefreshListener = refreshLayout -> {
            initData();
        };

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData() {
        ZsjrClinet.getInstance().GetAddressList(new ZsjrClientListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int code, Object msg) {

                // Old rows and models are cleared first so repeated loads after a refresh or a
                // delete do not stack duplicate rows.
                if (viewList.size() > 0) {
                    for (int i = 0; i < viewList.size(); i++) {
                        llMain.removeView(viewList.get(i));
                    }
                    viewList.clear();
                }
                list.clear();

                // The refresh is finished before parsing, so the indicator stops even if the JSON
                // below fails to parse.
                mSmartRefreshLayout.finishRefresh(true);
                Log.e("GetAddressList", msg.toString());
                try {
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        Gson gson = new Gson();
                        AddressModel mode = gson.fromJson(object.toString(), AddressModel.class);
                        list.add(mode);
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // The row is inflated without a parent, which is why explicit layout
                        // params are passed when it is added to llMain below.
                        View child = LayoutInflater.from(ShippingAddressChosenActivity.this).inflate(R.layout.address_item_slide, null);
                        viewList.add(child);
                        HorizontalScrollView hsv = child.findViewById(R.id.layout_property);
                        View bg = child.findViewById(R.id.bg_select);
                        ConstraintLayout con = child.findViewById(R.id.con);
                        FrameLayout fl_selector = child.findViewById(R.id.fl_selector);
                        TextView tv_name = child.findViewById(R.id.tv_name);
                        TextView tv_phone = child.findViewById(R.id.tv_phone);
                        TextView tv_address = child.findViewById(R.id.tv_address);
                        tv_name.setText(list.get(i).getName());
                        tv_phone.setText(list.get(i).getPhone());
                        // Province and street address are joined directly, with no separator
                        // between them.
                        tv_address.setText(list.get(i).getProvince() + list.get(i).getAddress());
                        TextView tv_delete = child.findViewById(R.id.tv_delete);
                        // The loop index is copied into a final local because the lambda cannot
                        // capture the changing loop variable.
                        int finalI = i;
                        con.setOnClickListener(v -> {

                            // Result code 1001 carries the name, phone, address and province
                            // extras under these keys for the caller to read.
                            setResult(1001, new Intent().putExtra("name", list.get(finalI).getName()).
                                    putExtra("phone", list.get(finalI).getPhone()).putExtra("address", list.get(finalI).getAddress())
                                    .putExtra("province", list.get(finalI).getProvince()));
                            finish();

                        });
                        // After the finger lifts, snap the row fully open (closing all others) or back closed
                        hsv.setOnTouchListener((v, event) -> {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // The position is read 100 ms after the finger lifts rather than
                                // at the moment of release.
                                hsv.postDelayed(() -> {
                                    int x = hsv.getScrollX();
                                    int width = tv_delete.getMeasuredWidth();
                                    // With a delete button 160 px wide the threshold is 80: a
                                    // scrollX of 90 resets every row in llMain and then opens this
                                    // one to 160, while a scrollX of 50 snaps this row shut.
                                    if (x >= width / 2) {
                                        int n = llMain.getChildCount();
                                        for (int i1 = 0; i1 < n; i1++) {
                                            View linearLayout = llMain.getChildAt(i1);
                                            linearLayout.findViewById(R.id.layout_property).scrollTo(0, 0);
                                        }
                                        hsv.scrollTo(width, 0);
                                    } else {
                                        hsv.scrollTo(0, 0);
                                    }
                                }, 100);
                            }
                            // Returning false leaves the event unconsumed, so the
                            // HorizontalScrollView still performs its own scrolling.
                            return false;
                        });

                        fl_selector.setOnClickListener(v -> {
                            // Toggles the selection background on this row only; it has no effect
                            // on the value returned when a row is tapped.
                            bg.setVisibility(bg.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                        });
                        int finalI1 = i;
                        // The id is turned into a string by concatenation before being sent in the
                        // delete request.
                        tv_delete.setOnClickListener(v -> ZsjrClinet.getInstance().DelAddress(list.get(finalI1).getId() + "", new ZsjrClientListener() {
                            @Override
                            public void onSuccess(int code, Object msg) {
                                // The row is removed at once and the whole list is then reloaded,
                                // so rows, models and captured indexes all line up again with the
                                // server's list.
                                llMain.removeView(child);
                                initData();
                                try {
                                    JSONObject jsonObject = new JSONObject(msg.toString());
                                    ZsjrApplication.Toasts(jsonObject.optString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code, Object msg) {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg.toString());
                                    ZsjrApplication.Toasts(jsonObject.optString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }));
                        // Each row gets full width and a fixed height of 93 dp, converted to
                        // pixels for the current screen.
                        llMain.addView(child, new LinearLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                AppUtils.dp2px(ShippingAddressChosenActivity.this, 93.0f)));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Object msg) {
                // On failure the refresh is marked unsuccessful and the server's "msg" text is
                // shown; if the body is not JSON, only the stack trace is printed.
                mSmartRefreshLayout.finishRefresh(false);
                try {
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    ZsjrApplication.Toasts(jsonObject.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1);
    }


}
