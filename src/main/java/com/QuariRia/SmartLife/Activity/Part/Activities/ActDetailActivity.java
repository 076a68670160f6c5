/*
 * Shows the details of one activity, picked by the "ActivityID" intent extra. On each resume it
 * stores that ID through LSSpUtil and posts a GetActivityDetailStarted event. The matching
 * GetActivityDetailFinished event brings the JSON reply on the main thread. The first reply with
 * status 200 and a non-empty data object fills the text fields, the cover banner, the Base64 HTML
 * body and the join button state, and bHasInit then makes later replies be ignored. Because the
 * WebView sits inside a NestedScrollView, both a finished page load and scrolling to the bottom
 * trigger a delayed re-measure of the WebView and its parents.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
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
import com.QuariRia.SmartLife.common.LoginManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ActDetailActivity extends BaseTitleActivity {
    @BindView(R.id.layout_property)
    ConstraintLayout cl;
    @BindView(R.id.img_act_end)
    ImageView imgActEnd;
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

    private String ActivityID;

    /**
     * Set only when a reply carries a non-empty data object and never reset, so the views are
     * filled at most once per instance even though each onResume asks for the data again.
     */
    volatile boolean bHasInit = false;//在EventBus的处理中标记是否初始化完成


    @Override
    public strictfp void setRootView() {
        setContentView(R.layout._activity_join_act_detail);
        // Raises the join button above its siblings in the drawing order so other views of the
        // layout do not cover it.
        findViewById(R.id.tv_join_act).bringToFront();
        // Kept as-is even when the extra is missing; the same value is passed to the join and
        // mine-detail screens.
        ActivityID = getIntent().getStringExtra("ActivityID");
    }


    @Override
    public strictfp void initView() {
        setTitle("活动详情");

        initWeb();

        tvJoinAct.setOnClickListener((lstener) -> {
            if (LoginManager.INSTANCE.checkLogin(this))
                startActivityForResult(new Intent(this, ConfirmJoinInfoActivity.class) {{
                    putExtra("ActivityID", ActivityID);
                }}, 666);
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, final int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll position 0 (the top) is skipped, so the bottom check below runs only
                // after some scrolling.
                if (ActDetailActivity.this.scrollView.getScrollY() != 0) {
                    int iReal = 0;
                    int iCount = ActDetailActivity.this.scrollView.getChildCount();
                    // Adds the measured heights of all children to get the full content height the
                    // scroll view holds.
                    for (int i = 0; i < iCount; i++) {
                        if (ActDetailActivity.this.scrollView.getChildAt(i) != null) {
                            iReal += ActDetailActivity.this.scrollView.getChildAt(i).getMeasuredHeight();
                        }
                    }
                    // Bottom is reached only on exact equality, e.g. content 3000 px, viewport
                    // 1200 px and scrollY 1800.
                    if (iReal == ActDetailActivity.this.scrollView.getScrollY() + ActDetailActivity.this.scrollView.getHeight()) {
                        //滑动到底部时重新测量webview及其父布局
                        ActDetailActivity.this.webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ActDetailActivity.this.webView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        ActDetailActivity.this.webView.setLayoutParams(ActDetailActivity.this.webView.getLayoutParams());

                        // Three steps 200 ms apart re-measure the WebView, then llMain, then cl,
                        // about 200, 400 and 600 ms after the trigger. Each step skips its view
                        // when the field is null by then.
                        ActDetailActivity.this.webView.postDelayed(() -> {
                            Log.e("measure", "" + ActDetailActivity.this.webView.getMeasuredHeight());
                            // Width spec 0 means UNSPECIFIED. The height limit is AT_MOST 2^30-1,
                            // the largest size a MeasureSpec can hold, so the content can report
                            // its full height.
                            ActDetailActivity.this.webView.measure(0, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                                    View.MeasureSpec.AT_MOST));
                            if (ActDetailActivity.this.llMain != null) {
                                ActDetailActivity.this.llMain.postDelayed(() -> {
                                    if (ActDetailActivity.this.llMain != null) {
                                        ActDetailActivity.this.llMain.measure(0, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                                                View.MeasureSpec.AT_MOST));
                                    }
                                    if (ActDetailActivity.this.cl != null) {
                                        ActDetailActivity.this.cl.postDelayed(() -> {
                                            if (ActDetailActivity.this.cl != null) {
                                                ActDetailActivity.this.cl.measure(0, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                                                        View.MeasureSpec.AT_MOST));
                                            }
                                        }, 200);
                                    }
                                }, 200);
                            }
                        }, 200);
                    }
                }
            }
        });

    }

    @Override
    public strictfp void initData() {
    }

    List<JSONObject> lstDataActivity;

    private strictfp void initActivityInfo() {
        // Also the path after a reply that is not 200, because the finally block in
        // onEventMainThread still calls this method with an empty list.
        if (lstDataActivity == null || lstDataActivity.size() == 0) {
            return;
        }

        JSONObject json = lstDataActivity.get(0);

        tvActTitle.setText(getJsonValue(json, "title", "-"));
        tvActContent.setText(getJsonValue(json, "details", "-"));
        tvActStartTime.setText(getJsonValue(json, "start_time", "-"));
        tvActEndTime.setText(getJsonValue(json, "end_time", "-"));
        tvActAddress.setText(getJsonValue(json, "place", "-"));
        // Appends the people unit to the participant count, so even the "-" placeholder gets the
        // suffix.
        tvActJoinNums.setText(getJsonValue(json, "number", "-") + "人");
        float fee;
        // cost is first parsed from its string form. When that fails, for example on the "-"
        // default, it is read again as a Float that defaults to 0.
        try {
            fee = Float.valueOf(getJsonValue(json, "cost", "-") + "");
        } catch (Exception ex) {
            fee = getJsonValue(json, "cost", Float.valueOf(0.00f)).floatValue();
        }
        // The threshold avoids an exact float comparison: a cost of 0 or 0.0004 shows the free
        // label, and 12.5 shows "12.50元".
        if (fee < 0.001f) {
            tvActFee.setText("免费");
        } else
            tvActFee.setText(String.format("%.2f元", fee));
        tvActProviderName.setText(getJsonValue(json, "contacts", "-"));
        tvActPhone.setText(getJsonValue(json, "contact_number", "-"));
        tvActNoJoinTime.setText(getJsonValue(json, "deadline", "-"));

        try {
            // The whole banner block shares one try, so any failure here silently leaves the
            // banner without items.
            AutoBanner banner = new AutoBanner(this).initBanner(findViewById(R.id.banner_top));
            View vBanner = findViewById(R.id.banner_top);
            ViewGroup.LayoutParams layoutParams = vBanner.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            // Height is the measured width times 5/13 in integer math, e.g. 1040 px gives 400 px.
            // A view not yet measured has width 0 and so gets height 0.
            vBanner.getLayoutParams().height = vBanner.getMeasuredWidth() * 5 / 13;
            vBanner.setLayoutParams(vBanner.getLayoutParams());

            View propertyView = findViewById(R.id.layout_property);
            ViewGroup.LayoutParams layoutParams1 = propertyView.getLayoutParams();
            layoutParams1.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams1.width = ConstraintLayout.LayoutParams.MATCH_PARENT;

            propertyView.setLayoutParams(layoutParams1);

            JSONArray covers = getJsonValue(json, "cover", new JSONArray());
            for (int i = 0, lenght = covers.length(); i < lenght; i++) {
                try {
                    // Each cover entry must be an object with a "value" string. A malformed entry
                    // is skipped on its own without stopping the loop.
                    banner.addBannerItem(covers.getJSONObject(i).getString("value"));
                } catch (Exception ex) {

                }
            }
            // Started only after every readable cover has been added.
            banner.start();
        } catch (Exception ex) {
        }

        try {
            // graphic holds Base64-encoded HTML, decoded with the platform default charset and
            // loaded with no base URL. A decode failure leaves the WebView empty.
            webView.loadDataWithBaseURL(null, new String(Base64.decode(getJsonValue(json, "graphic", "--"), Base64.DEFAULT)), "text/html", "utf-8", null);
        } catch (Exception ex) {

        }

        // Decision order: time_status 3 means ended; otherwise is_end 1 means sign-up closed;
        // otherwise full 0 means full. Unreadable values keep the defaults 3, 1 and 0, so missing
        // fields always end with a disabled button.
        int iTimeStatus = 3;

        try {
            // time_status is read as an Integer first, then as a string, because the reply may
            // carry either type.
            iTimeStatus = Integer.valueOf(getJsonValue(json, "time_status", Integer.valueOf(3)));
        } catch (Exception ex) {
            try {
                iTimeStatus = Integer.valueOf(getJsonValue(json, "time_status", "3") + "");
            } catch (Exception ex1) {
            }
        }

        if (iTimeStatus == 3) {
            tvJoinAct.setText("已结束");
            imgActEnd.setVisibility(View.VISIBLE);
            imgActEnd.setImageResource(R.drawable.act_end);
            tvJoinAct.setEnabled(false);
        } else {
            int iDeadLine = 1;
            try {
                // Here the string read comes first and the int read is the fallback, the reverse
                // of time_status and full.
                iDeadLine = Integer.valueOf(getJsonValue(json, "is_end", "1"));
            } catch (Exception ex) {
                try {
                    iDeadLine = getJsonValue(json, "is_end", iDeadLine);
                } catch (Exception ex1) {
                }
            }
            if (iDeadLine == 1) {
                tvJoinAct.setText("已截止");
                imgActEnd.setVisibility(View.VISIBLE);
                imgActEnd.setImageResource(R.drawable.join_deadline);
                tvJoinAct.setEnabled(false);
            } else {
                int iFull = 0;
                try {
                    iFull = Integer.valueOf(getJsonValue(json, "full", Integer.valueOf(0)));
                } catch (Exception ex) {
                    try {
                        iFull = Integer.valueOf(getJsonValue(json, "full", "0") + "");
                    } catch (Exception ex1) {
                    }
                }
                // Only full equal to 0 shows the full badge and disables the button. Any other
                // value leaves the button as the layout defined it.
                if (iFull == 0) {
                    tvJoinAct.setText("已报满");
                    tvJoinAct.setEnabled(false);
                    imgActEnd.setVisibility(View.VISIBLE);
                    imgActEnd.setImageResource(R.drawable.join_act_status_full);
                }
            }
        }

    }

    @Override
    protected strictfp void onResume() {
        // The ID is stored before the start event is posted. This repeats on every resume, but
        // bHasInit drops replies after the first successful one.
        LSSpUtil.put("api_request_data_activity_id", ActivityID);
        EventBus.getDefault().post(new EventBusBean<Integer>(0, 0,
                null, Constants.EventBus.GetActivityDetailStarted));
        super.onResume();
    }

    @Override
    public strictfp boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public strictfp void onEventMainThread(EventBusBean event) {
        // Only GetActivityDetailFinished is handled; every other event type falls through the
        // switch.
        switch ((Constants.EventBus) event.getType()) {
            case GetActivityDetailFinished:
                if (bHasInit) {
                    return;
                }
                lstDataActivity = new ArrayList<>();
                try {
                    int code;
                    try {
                        // The reply code comes from status, falling back to code, then to "400". A
                        // value that is not numeric is also treated as 400.
                        code = Integer.valueOf(getJsonValue(event.getTag(), "status", getJsonValue(event.getTag(), "code", "400")));
                    } catch (Exception ex) {
                        code = 400;
                    }
                    if (code != 200) {
                        // Returning still runs the finally block, but the freshly emptied list
                        // makes initActivityInfo return at once.
                        return;
                    }
                    try {
                        JSONObject jsonObject = getJsonValue(event.getTag(), "data", new JSONObject());
                        // An empty data object leaves bHasInit false, so a later reply can still
                        // fill the screen.
                        if (jsonObject.length() > 0) {
                            lstDataActivity.add(jsonObject);
                            bHasInit = true;
                        }
                    } catch (Exception ex) {

                    }
                } finally {
                    initActivityInfo();
                }
                break;
        }
    }

    @Override
    protected strictfp void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful join replaces this screen with the user's own activity detail for the same
        // ID and closes this one.
        if (resultCode == RESULT_OK) {
            startActivity(new Intent(this, MineActDetailActivity.class).putExtra("ActivityID", ActivityID));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private strictfp void initWeb() {
        // A finished page load runs the same delayed three-step re-measure as the scroll-to-bottom
        // path, so the WebView grows to its loaded content.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.e("onPageFinished", url);
                ActDetailActivity.this.webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ActDetailActivity.this.webView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                ActDetailActivity.this.webView.setLayoutParams(ActDetailActivity.this.webView.getLayoutParams());

                ActDetailActivity.this.webView.postDelayed(() -> {
                    Log.e("measure", "" + ActDetailActivity.this.webView.getMeasuredHeight());
                    ActDetailActivity.this.webView.measure(0, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                            View.MeasureSpec.AT_MOST));
                    if (ActDetailActivity.this.llMain != null) {
                        ActDetailActivity.this.llMain.postDelayed(() -> {
                            if (ActDetailActivity.this.llMain != null) {
                                ActDetailActivity.this.llMain.measure(0, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                                        View.MeasureSpec.AT_MOST));
                            }
                            if (ActDetailActivity.this.cl != null) {
                                ActDetailActivity.this.cl.postDelayed(() -> {
                                    if (ActDetailActivity.this.cl != null) {
                                        ActDetailActivity.this.cl.measure(0, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                                                View.MeasureSpec.AT_MOST));
                                    }
                                }, 200);
                            }
                        }, 200);
                    }
                }, 200);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is hidden so an error page does not take space in
                // the scroll content.
                ActDetailActivity.this.webView.setVisibility(View.GONE);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * One Rect is reused by both helpers instead of allocating one per call, and its contents are
     * overwritten on every call.
     */
    private static volatile Rect sTempViewRect = new Rect();

    @Override
    public strictfp boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected strictfp void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, once the activity has finished its own
        // teardown.
        webView.destroy();
    }

    /**
     * Returns true only for a VISIBLE view that has some part inside the visible screen area.
     */
    public static strictfp boolean isViewShowReally(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }

        return view.getGlobalVisibleRect(sTempViewRect);
    }

    /**
     * A null or VISIBLE view returns true with no rectangle check. For other views the result is
     * whether the local visible rectangle's top is non-zero.
     */
    public static strictfp boolean isViewHideReally(View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return true;
        }
        view.getLocalVisibleRect(sTempViewRect);
        return sTempViewRect.top != 0;
    }

}
