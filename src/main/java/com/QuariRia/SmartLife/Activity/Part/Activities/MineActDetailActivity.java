/*
 * Shows the details of an activity the user has already joined, with the bottom button kept
 * disabled. On each resume it stores the activity ID from the launching intent under a preference
 * key and posts a GetActivityDetailStarted event. The first GetActivityDetailFinished event that
 * arrives on the main thread is parsed into lstDataActivity. initActivityInfo then fills the text
 * fields, the cover banner, the Base64-encoded HTML description and the status stamp. After a page
 * loads, the web view and its containers are re-measured in a delayed chain so the scroll content
 * can grow to the page height.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.AutoBanner;
import com.QuariRia.SmartLife.UI.NestWebView;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * *加入活动详情 - 活动详情
 */
public final class MineActDetailActivity extends BaseTitleActivity {
    @BindView(R.id.tv_join_act)
    TextView tvJoinAct;
    @BindView(R.id.img_title)
    ImageView imgTitle;
    @BindView(R.id.tv_act_title)
    TextView tvActTitle;
    @BindView(R.id.tv_act_content)
    TextView tvActContent;
    @BindView(R.id.tv_act_start_time_hint)
    TextView tvActStartTimeHint;
    @BindView(R.id.tv_act_start_time)
    TextView tvActStartTime;
    @BindView(R.id.tv_act_end_time_hint)
    TextView tvActEndTimeHint;
    @BindView(R.id.tv_act_end_time)
    TextView tvActEndTime;
    @BindView(R.id.tv_act_address_hint)
    TextView tvActAddressHint;
    @BindView(R.id.tv_act_address)
    TextView tvActAddress;
    @BindView(R.id.tv_act_join_nums_hint)
    TextView tvActJoinNumsHint;
    @BindView(R.id.tv_act_join_nums)
    TextView tvActJoinNums;
    @BindView(R.id.tv_act_fee_hint)
    TextView tvActFeeHint;
    @BindView(R.id.tv_act_fee)
    TextView tvActFee;
    @BindView(R.id.tv_act_provider_name_hint)
    TextView tvActProviderNameHint;
    @BindView(R.id.tv_act_provider_name)
    TextView tvActProviderName;
    @BindView(R.id.tv_act_phone_hint)
    TextView tvActPhoneHint;
    @BindView(R.id.tv_act_phone)
    TextView tvActPhone;
    @BindView(R.id.tv_act_no_join_time_hint)
    TextView tvActNoJoinTimeHint;
    @BindView(R.id.tv_act_no_join_time)
    TextView tvActNoJoinTime;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.sv_nest)
    NestedScrollView scrollView;
    @BindView(R.id.webview)
    NestWebView webView;
    @BindView(R.id.ll_act)
    LinearLayout linearLayout;
    @BindView(R.id.layout_property)
   ConstraintLayout
            cl;
    @BindView(R.id.img_act_end)
    ImageView imgActEnd;


    /**
     * Holds at most one element, the data object of a successful response; when it is empty,
     * initActivityInfo draws nothing.
     */
    List<JSONObject> lstDataActivity;
    /**
     * Set by the first GetActivityDetailFinished event and never cleared, so later Finished events
     * are ignored, including those that follow the repeated Started posts from onResume and
     * initActivityInfo.
     */
    volatile boolean bHasInit = false;
    private String ActivityID;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_join_act_detail);
        // Raises the join button above overlapping siblings in its parent's drawing order.
        this.findViewById(R.id.tv_join_act).bringToFront();
        this.mTextTitle.setText("活动详情");
        this.tvJoinAct.setText("已参与");
        this.tvJoinAct.setEnabled(false);
        // Stays null when the launching intent lacks the extra; it is then stored and forwarded as
        // null.
        ActivityID = this.getIntent().getStringExtra("ActivityID");
    }

    @Override
    public void initView() {

        initWeb();
        // The button is disabled in setRootView and again in initActivityInfo, and touch clicks
        // are not delivered to disabled views, so this fires only if something re-enables it.
        this.tvJoinAct.setOnClickListener(
                v ->
                        this.startActivity(new Intent(this, ConfirmJoinInfoActivity.class) {{
                            this.putExtra("ActivityID", ActivityID);
                        }})
        );

    }

    @Override
    public void initData() {
    }

    private void initActivityInfo() {
        // Reached from the finally block even after a failed or empty response, so this guard
        // leaves the layout's default texts in place.
        if (this.lstDataActivity == null || this.lstDataActivity.size() == 0) {
            return;
        }

        // Re-stores the ID and posts Started again; bHasInit keeps the resulting Finished event
        // from running this method a second time.
        LSSpUtil.put("api_request_data_activity_id", this.ActivityID);
        EventBus.getDefault().post(new EventBusBean<>(null, 0, null, Constants.EventBus.GetActivityDetailStarted));
        JSONObject json = this.lstDataActivity.get(0);

        this.tvActTitle.setText(this.getJsonValue(json, "title", "-"));
        this.tvActContent.setText(this.getJsonValue(json, "details", "-"));
        this.tvActStartTime.setText(this.getJsonValue(json, "start_time", "-"));
        this.tvActEndTime.setText(this.getJsonValue(json, "end_time", "-"));
        this.tvActAddress.setText(this.getJsonValue(json, "place", "-"));
        this.tvActJoinNums.setText(this.getJsonValue(json, "number", "-") + "人");
        // The cost is first parsed from its string form; if that throws, it is read again as a
        // float.
        float fCost = 0f;
        try {
            fCost = Float.valueOf(this.getJsonValue(json, "cost", "-"));
        } catch (Exception ex) {
            fCost = this.getJsonValue(json, "cost", 0f);
        }
        // Treats anything within 0.001 of zero as free; otherwise two decimals are shown, so a
        // cost of 12.5 becomes "12.50元".
        if (Math.abs(fCost) < 0.001f) {
            this.tvActFee.setText("免费");
        } else {
            this.tvActFee.setText(String.format("%.2f元", fCost));
        }
        this.tvActProviderName.setText(this.getJsonValue(json, "contacts", "-"));

        this.tvActPhone.setText(this.getJsonValue(json, "contact_number", "-"));


        this.tvActNoJoinTime.setText(this.getJsonValue(json, "deadline", "-"));

        try {
            AutoBanner mBanner = new AutoBanner(MineActDetailActivity.this).initBanner(this.findViewById(R.id.banner_top));
            View v = findViewById(R.id.banner_top);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Sets the banner height to 5/13 of its measured width in integer math, so a width of
            // 1080 gives 415.
            v.getLayoutParams().height = v.getMeasuredWidth() * 5 / 13;
            v.setLayoutParams(v.getLayoutParams());

            View vv = findViewById(R.id.layout_property);
            ViewGroup.LayoutParams lwh = vv.getLayoutParams();
            lwh.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lwh.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vv.setLayoutParams(lwh);

            // Each cover entry must be an object with a "value" string; entries that fail to read
            // are skipped and the rest still go into the banner.
            JSONArray imgList = this.getJsonValue(json, "cover", new JSONArray());
            int len = imgList.length();
            for (int i = 0; i < len; i++) {
                try {
                    mBanner.addBannerItem(imgList.getJSONObject(i).getString("value"));
                } catch (Exception eex) {
                }
            }
            mBanner.start();
        } catch (Exception ex) {
        }

        //图文描述
        try {
            // The description arrives as Base64 text; the decoded bytes become a String in the
            // platform charset and are loaded as HTML with no base URL. Any failure leaves the web
            // view empty.
            webView.loadDataWithBaseURL(null, new String(Base64.decode(this.getJsonValue(json, "graphic", "--"), Base64.DEFAULT)), "text/html", "utf-8", null);
        } catch (Exception e) {
        }
        this.tvJoinAct.setText("已参与");
        this.tvJoinAct.setEnabled(false);


        // The defaults 1 and 3 remain if both reads fail, so a missing or unreadable field shows
        // the activity as ended.
        int is_end = 1;
        try {
            is_end = Integer.valueOf(this.getJsonValue(json, "is_end", is_end + ""));
        } catch (Exception ex) {
            try {
                is_end = this.getJsonValue(json, "is_end", is_end);
            } catch (Exception ex2) {
            }
        }
        int time_status = 3;
        try {
            time_status = Integer.valueOf(this.getJsonValue(json, "time_status", time_status));
        } catch (Exception ex) {
            try {
                time_status = Integer.valueOf(this.getJsonValue(json, "time_status", time_status + ""));
            } catch (Exception ex2) {
            }
        }

        // Example: is_end 1 with time_status 3 gives "已结束" and the act_end stamp; is_end 1 with
        // any other status keeps "已截止" and shows join_deadline.
        if (is_end == 1) {
            this.tvJoinAct.setText("已截止");

            if (time_status == 3) {
                this.tvJoinAct.setText("已结束");
                this.imgActEnd.setVisibility(View.VISIBLE);
                this.imgActEnd.setImageResource(R.drawable.act_end);
            } else {
                this.imgActEnd.setVisibility(View.VISIBLE);
                this.imgActEnd.setImageResource(R.drawable.join_deadline);
            }
        } else {
            // Only used when is_end is not 1; full 0 (also the default) shows the full-status
            // stamp, and any other value leaves the button reading "已参与".
            int full = 0;
            try {
                full = Integer.valueOf(this.getJsonValue(json, "full", full));
            } catch (Exception ex) {
                try {
                    full = Integer.valueOf(this.getJsonValue(json, "full", "0"));
                } catch (Exception ex2) {
                }
            }
            if (full == 0) {
                this.imgActEnd.setVisibility(View.VISIBLE);
                this.imgActEnd.setImageResource(R.drawable.join_act_status_full);
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to this screen asks for the detail again before the
        // base class resumes.
        LSSpUtil.put("api_request_data_activity_id", this.ActivityID);
        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, com.QuariRia.SmartLife.Core.Constants.EventBus.GetActivityDetailStarted));
        super.onResume();
    }

    private void initWeb() {
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String s) {
                super.onPageFinished(view, s);
                Log.e("onPageFinished", "" + s);
                // Switches the web view to wrap_content after each finished page so it can grow to
                // the loaded page's height.
                webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                webView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                webView.setLayoutParams(webView.getLayoutParams());
                webView.postDelayed(() -> {
                    // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST places
                    // no practical limit; width 0 has mode bits 0, which is UNSPECIFIED. The three
                    // steps are 200 ms apart, about 600 ms in total.
                    webView.measure(0, View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
                    // The bound view fields are set to null by unbind, so each delayed step checks
                    // its field before using it.
                    if (llMain != null) {
                        llMain.postDelayed(() -> {
                            if (llMain != null)
                                llMain.measure(0, View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
                            if (cl != null)
                                cl.postDelayed(() -> {
                                    if (cl != null)
                                    cl.measure(0, View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
                                }, 200);
                        }, 200);
                    }
                }, 200);
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                // Hides the web view on a load error so the rest of the details remain visible.
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }


    /**
     * Shared scratch rectangle; each call to the two helpers below overwrites it.
     */
    private static volatile Rect sTempViewRect = new Rect();

    // 当View的visibility为VISIBLE，但是可能还处于Invisible区域
    public static boolean isViewShowReally(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        } else {
            return view.getGlobalVisibleRect(sTempViewRect);
        }
    }

    // 判断一个View是否还处于screen的可视范围
    public static boolean isViewHideReally(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.getLocalVisibleRect(sTempViewRect);
            return sTempViewRect.top != 0;
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // The event type must be a Constants.EventBus value; any other object fails this cast.
        switch ((com.QuariRia.SmartLife.Core.Constants.EventBus) bean.getType()) {
            case GetActivityDetailFinished:
                if (this.bHasInit) {
                    break;
                }
                this.bHasInit = true;
                this.lstDataActivity = new ArrayList<>();
                try {
                    int i = 0;
                    try {
                        // Reads "status" and falls back to "code", then to "400"; a non-numeric
                        // value leaves i at 0, so the data is skipped.
                        i = Integer.valueOf(this.getJsonValue(bean.getTag(), "status", this.getJsonValue(bean.getTag(), "code", "400")));
                    } catch (Exception ex) {
                    }
                    if (i == 200) {
                        try {
                            JSONObject json = this.getJsonValue(bean.getTag(), "data", new JSONObject());
                            // An empty data object is not stored, so initActivityInfo returns
                            // early for it.
                            if (json.length() > 0) this.lstDataActivity.add(json);
                        } catch (Exception ex) {
                        }
                    }
                } finally {
                    // Runs even when parsing throws, so the screen handles the response at most
                    // once whatever its content.
                    this.initActivityInfo();
                }
                break;
            default:
        }
    }
}
