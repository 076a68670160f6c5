/*
 * Shows an activity's details and lets the user fill in its sign-up form before joining, either
 * through a payment screen or directly. onResume stores the activity id in shared preferences and
 * posts a detail request on the event bus. The first GetActivityDetailFinished reply fills
 * lstDataActivity, and initActivityInfo then builds one input row per entry in the reply's
 * "custom" array. A background poll enables the confirm button only when tvPayInfo is enabled and
 * every field has text. Submitting either opens PayActFeeActivity or saves the request values and
 * posts JoinActivityStarted, and the JoinActivityFinished reply decides success or failure.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmJoinInfoActivity extends BaseTitleActivity {

    @BindView(R.id.tv_confirm_title)
    TextView tvConfirmTitle;
    @BindView(R.id.img_act)
    ImageView imgAct;
    @BindView(R.id.tv_act_titile)
    TextView tvActTitile;
    @BindView(R.id.tv_act_param_1)
    TextView tvActParam1;
    @BindView(R.id.tv_act_param_2)
    TextView tvActParam2;
    @BindView(R.id.tv_join_info)
    TextView tvJoinInfo;
    @BindView(R.id.tv_info_hint_0)
    TextView tvInfoHint0;
    @BindView(R.id.tv_info_0)
    TextView tvInfo0;
    @BindView(R.id.tv_info_hint_1)
    TextView tvInfoHint1;
    @BindView(R.id.tv_info_1)
    TextView tvInfo1;
    @BindView(R.id.tv_info_hint_2)
    TextView tvInfoHint2;
    @BindView(R.id.tv_info_2)
    TextView tvInfo2;
    @BindView(R.id.tv_pay_info)
    TextView tvPayInfo;
    @BindView(R.id.tv_pay_confirm)
    TextView tvPayConfirm;
    @BindView(R.id.layout_property)
    ConstraintLayout layoutProperty;
    @BindView(R.id.edt_info_0)
    ClearEditTextView edtInfo0;
    @BindView(R.id.edt_info_1)
    ClearEditTextView edtInfo1;
    @BindView(R.id.edt_info_2)
    ClearEditTextView edtInfo2;
    @BindView(R.id.ll_join_msg)
    LinearLayout llJoinMSG;

    /**
     * 活动 id
     */
    private String ActivityID;
    /**
     * 存储活动数据
     */
    List<JSONObject> lstDataActivity;

    /**
     * 表示是否已经初始化数据
     */
    volatile boolean bHasInit = false;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_join_act_confirm);
    }

    @Override
    public void initView() {
        mTextTitle.setText("确认报名信息");
        mTextLeft.setText("返回");

        edtInfo0.attachBottomLine(findViewById(R.id.bg_edt0));
        edtInfo1.attachBottomLine(findViewById(R.id.bg_edt1));
        edtInfo2.attachBottomLine(findViewById(R.id.bg_edt2));

        /**
         * 用于判定数据变化，决定按钮是否可用
         */
        new Thread(() -> {
            while (null != tvPayConfirm && false == isDestroyed()) {
                tvPayConfirm.post(() -> {
                    // lstEdt stays null until the detail reply has built the form, so no check
                    // runs before then.
                    if (null != lstEdt) {
                        boolean bIsValid = tvPayInfo.isEnabled();
                        for (ClearEditTextView edt : lstEdt) {
                            if (null == edt.getText() || 0 == edt.getText().toString().length()) {
                                bIsValid = false;
                                break;
                            }
                        }

                        // XOR is true only when the current state differs from the wanted one, so
                        // setEnabled is called only on a real change.
                        boolean bNeedChangeStatus = tvPayConfirm.isEnabled() ^ bIsValid;
                        if (bNeedChangeStatus) {
                            tvPayConfirm.setEnabled(bIsValid);
                        }
                    }
                });

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }).start();
    }

    @Override
    public void initData() {
        ActivityID = getIntent().getStringExtra("ActivityID");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("dispatchKeyEvent", "" + event.getKeyCode());
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                KeyEvent.ACTION_DOWN == event.getAction()) {
            /**
             * 回车事件
             */

            if (null != lstEdt) {
                int ni = lstEdt.size();
                for (int i = 0; i < ni; i++) {
                    if (lstEdt.get(i).hasFocus()) {
                        Log.e("dispatchKeyEvent", "" + i);
                        // On the last field, the loop ends without returning and falls through to
                        // the empty-field search below.
                        if (i + 1 < ni) {
                            Log.e("dispatchKeyEvent", i + "1");
                            lstEdt.get(i + 1).requestFocus();
                            return true;
                        }
                    }
                }

                for (ClearEditTextView edt : lstEdt) {
                    if (null == edt.getText()
                            || 0 == edt.getText().toString().length()) {
                        edt.requestFocus();
                        return true;
                    }
                }

                onPayConfirmClicked();
                return true;
            }

            return super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 本页面需要随着数据的到达，重新刷新 UI，该函数的作用是拿 JSONObject 更新 UI
     */
    private void initActivityInfo() {
        if (null == lstDataActivity || 0 == lstDataActivity.size())
            return;

        try {
            JSONObject json = lstDataActivity.get(0);

            tvConfirmTitle.setVisibility(View.GONE);
            tvActTitile.setText(getJsonValue(json, "title", "-"));

            try {
                // Each cover entry is loaded into the same image view, so the last entry's "value"
                // URL is the one that stays.
                JSONArray array = getJsonValue(json, "cover", new JSONArray());
                int ni = array.length();
                for (int i = 0; i < ni; i++) {
                    Glide.with(this).load(getJsonValue(array.getJSONObject(i), "value", ""))
                            .into(imgAct);
                }
            } catch (Exception e) {
            }

            String startTime = "", endTime = "", address = "", charge = "", cost = "";
            try {
                startTime = getJsonValue(json,"start_time","-----");
                // Drops the first five characters. The "-----" default becomes an empty string, so
                // a missing time shows as blank around the "~".
                startTime = startTime.substring(5);
            } catch (Exception e) {
            }
            try {
                endTime = getJsonValue(json,"end_time","-----");
                endTime = endTime.substring(5);
            } catch (Exception e) {
            }
            try {
                address = getJsonValue(json,"place","-");
            } catch (Exception e) {
            }
            try {
                charge = getJsonValue(json,"charge","-");
            } catch (Exception e) {
            }
            try {
                // 数字类型字段，先按非数字类型取
                cost = getJsonValue(json,"cost","-");
            } catch (Exception e) {
            }
            // When "cost" holds an empty string, it is read again as a float. A missing key still
            // gives "-" and is left as is.
            try {
                if ("".equals(cost))
                    cost = String.valueOf(getJsonValue(json,"cost", 0f));
            } catch (Exception e) {
            }

            tvActParam1.setText(String.format("%s~%s",startTime,endTime));
            tvActParam2.setText(String.format("地址：%s",address));

            JSONArray array = getJsonValue(json, "custom", new JSONArray());
            lstEdt = new ArrayList<>(array.length());
            int ni = array.length();
            // Each entry of "custom" is a label string. It becomes a row with the label on the
            // left and a right-aligned input on the right, each with weight 1, followed by a 1 dp
            // divider that the input uses as its bottom line.
            for (int i = 0; i < ni; i++) {
                LinearLayout llH = new LinearLayout(this) {
                    {
                        setOrientation(LinearLayout.HORIZONTAL);
                    }
                };
                llH.setBackgroundResource(R.drawable.bg_rec_ffffff);
                TextView tv = new TextView(this);
                tv.setText(array.getString(i));
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                View v = new View(this);
                v.setBackgroundColor(Color.parseColor("#F2F2F2"));
                ClearEditTextView edt = new ClearEditTextView(this);
                edt.setHint(String.format("请输入%s", array.getString(i)));
                edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                edt.setBackgroundColor(Color.parseColor("#00000000"));
                edt.attachBottomLine(v);
                edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                // The label is stored as the tag because onPayConfirmClicked uses it as the JSON
                // key for this field's value.
                edt.setTag(array.getString(i));

                lstEdt.add(edt);

                llH.setPadding(AppUtils.dp2px(this, 9),
                        AppUtils.dp2px(this, 8),
                        AppUtils.dp2px(this, 9),
                        AppUtils.dp2px(this, 8));

                edt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                llH.addView(tv, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT) {
                    {
                        weight = 1.0f;
                    }
                });
                llH.addView(edt, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT) {
                    {
                        weight = 1.0f;
                    }
                });
                llJoinMSG.addView(llH, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT) {
                    {
                        setMargins(AppUtils.dp2px(ConfirmJoinInfoActivity.this, 18), 0,
                                AppUtils.dp2px(ConfirmJoinInfoActivity.this, 18), 0);
                    }
                });
                llJoinMSG.addView(v, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dp2px(this, 1)));
            }

            try {
                // The fee line is hidden when charge is 1 or cost is 0 or less. A non-numeric
                // value such as "-" throws here and is caught, which leaves the line as it is.
                if (1 == Integer.valueOf(charge) || Double.valueOf(cost) <= 0)
                    tvPayInfo.setVisibility(View.GONE);
                else {
                    tvPayInfo.setText(String.format("收付款：￥%s", cost));
                }
            } catch (Exception e) {
            }

            // A missing "status" defaults to "1" and disables the pay line. A non-numeric status
            // throws and is reported by the outer catch.
            int status = Integer.valueOf(getJsonValue(json, "status", "1"));
            if (1 == status)
                tvPayInfo.setEnabled(false);
            else {
                int is_end = 1;
                try {
                    // "is_end" is read first as a string and then as an int. If both reads fail,
                    // it stays 1, which counts as ended.
                    is_end = Integer.valueOf(getJsonValue(json,"is_end", "1"));

                } catch (Exception e) {
                    try {
                        is_end = getJsonValue(json,"is_end", is_end);
                    } catch (Exception e2) {
                    }
                }

                if (1 == is_end)// 1为结束
                    tvPayInfo.setEnabled(false);
                else {
                    // A "full" value of 0, which is also the default when the key is missing,
                    // disables the pay line.
                    if (0 == Integer.valueOf(getJsonValue(json,"full","0")))
                        tvPayInfo.setEnabled(false);
                    else {
                        int time_status = 3;
                        try {
                            // "time_status" is read as an int and then as a string, with 3 as the
                            // fallback. Only 3 disables the pay line, and other values leave it
                            // enabled.
                            time_status = Integer.valueOf(getJsonValue(json,"time_status", 3));

                        } catch (Exception e) {
                            try {
                                time_status = Integer.valueOf(getJsonValue(json,"time_status", "3"));
                            } catch (Exception e2) {
                            }
                        }

                        switch (time_status) {
                            case 3:
                                tvPayInfo.setEnabled(false);
                                break;
                        }
                    }

                }
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Built by initActivityInfo in the order of the "custom" array. That order sets both the
     * Enter-key focus order and the order of entries in the submitted JSON array.
     */
    List<ClearEditTextView> lstEdt;

    @OnClick(R.id.tv_pay_confirm)
    public void onPayConfirmClicked() {
        // A disabled pay line blocks submission from both the button and the Enter key.
        if (!tvPayInfo.isEnabled())
            return;
        String custom = "[";
        int ni = lstEdt.size();
        for (int i = 0; i < ni; i++) {
            if (0 != i)
                custom += ",";

            int idx = 0;
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again. For example, a"b becomes a\"b inside {"label":"a\"b"}.
            // Newlines are stripped so each entry stays on one line.
            String data = String.format("{\"%s\":\"%s\"}",
                    lstEdt.get(i).getTag(),
                    lstEdt.get(i).getText().toString().replace("\\", "\\\\").replace("\"", "\\\""))
                    .replaceAll("\\n", "");
            while (-1 < (idx = data.indexOf("\n", idx))) {
                if (0 == idx)
                    data = data.substring(1);
                else
                    data = data.substring(0, idx) + data.substring(idx + 1);
            }
            custom += data;
        }
        custom += "]";

        final String CUSTOM = custom;

        Log.e("onPayConfirmClicked", custom);

        // When the fee line is visible, the values go to the payment screen with request code
        // 0x42. MONEY there is the raw "cost" string from the reply.
        switch (tvPayInfo.getVisibility()) {
            case View.VISIBLE:
                startActivityForResult(new Intent(this, PayActFeeActivity.class) {{
                    putExtra("CUSTOM_VALUE_ONE", edtInfo0.getText().toString());
                    putExtra("CUSTOM_VALUE_TWO", edtInfo1.getText().toString());
                    putExtra("CUSTOM_VALUE_THREE", edtInfo2.getText().toString());
                    putExtra("CUSTOM_VALUE", CUSTOM);
                    putExtra("NEIGHBOURHOOD_ID", CommunityFragment.strPartUid);
                    putExtra("ACTIVITY_ID", ActivityID);
                    putExtra("PAYMENT_CLASS", "0");
                    putExtra("MONEY", BaseActivity.getJsonValue(
                            lstDataActivity.get(0),
                            "cost", ""));
                }}, 0x42);
                break;
            // When no fee is shown, the join request is staged in shared preferences with money
            // "0" and payment code "3", then JoinActivityStarted is posted. The outcome comes back
            // as JoinActivityFinished.
            default:
                LSSpUtil.put("api_request_data_custom_value", CUSTOM);
                LSSpUtil.put("api_request_data_custom_value_one", edtInfo0.getText().toString());
                LSSpUtil.put("api_request_data_custom_value_two", edtInfo1.getText().toString());
                LSSpUtil.put("api_request_data_custom_value_three", edtInfo2.getText().toString());
                LSSpUtil.put("api_request_data_neighbourhood_id", CommunityFragment.strPartUid);
                LSSpUtil.put("api_request_data_activity_id", ActivityID);
                LSSpUtil.put("api_request_data_payment_class", "0");
                LSSpUtil.put("api_request_data_money", "0");
                LSSpUtil.put("api_request_data_payment_code", "3");

                EventBus.getDefault().post(new EventBusBean(null, 0, null,
                        Constants.EventBus.JoinActivityStarted));
                break;
        }
    }

    @Override
    protected void onResume() {
        /**
         * 前置条件信息
         */
        LSSpUtil.put("api_request_data_activity_id", ActivityID);

        EventBus.getDefault().post(new EventBusBean(0, 0, null,
                Constants.EventBus.GetActivityDetailStarted));

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen that returns RESULT_OK closes this one, whatever the request code. This
        // covers both the payment screen and the success result screen.
        if (RESULT_OK == resultCode) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean hasEventBus() {
        // Returning true marks this activity as an event-bus subscriber, so the replies below
        // reach onEventMainThread.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        switch ((Constants.EventBus) bean.getType()) {
            case GetActivityDetailFinished:
                // Only the first reply is used. Later replies triggered by onResume are ignored,
                // because the rows would otherwise be added again.
                if (false == bHasInit) {
                    bHasInit = true;

                    lstDataActivity = new ArrayList<>();
                    try {
                        int intValue;
                        try {
                            // The reply code comes from "status", falls back to "code", and then
                            // to "400". Any parse failure also counts as 400.
                            intValue = Integer.valueOf(getJsonValue(bean.getTag(), "status",
                                    getJsonValue(bean.getTag(), "code", "400")));
                        }
                        catch (Exception e){
                            intValue = 400;
                        }

                        if (200 == intValue) {
                            JSONObject json;
                            try {
                                json = getJsonValue(bean.getTag(), "data", new JSONObject());
                                if (0 < json.length())
                                    lstDataActivity.add(json);
                            } catch (Exception e) {
                            }
                        }
                    } finally {
                        // This runs in finally so it is called whatever the outcome. On a failed
                        // reply the list is empty, so it returns right away.
                        initActivityInfo();
                    }
                }
                break;

            case JoinActivityFinished:
                // The reply is ignored unless this activity is the current GUIContext, so a join
                // result is handled only by the screen that is in front.
                if (!ZsjrApplication.GUIContext.equals(this)) break;
                if ("200".equals(getJsonValue(bean.getTag(), "status",
                        getJsonValue(bean.getTag(), "code", "400")))) {
                    // RESULT_OK is set before the result screen opens, so the caller still sees
                    // success if this activity finishes later.
                    setResult(RESULT_OK);
                    // The toast text uses "msg", then "data", then the built-in success text.
                    ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "msg",
                            getJsonValue(bean.getTag(), "data", "报名成功！")));

                    startActivityForResult(
                            new Intent(this, ActResultActivity.class) {{
                                putExtra("ActivityType", ActResultActivity.TYPE_ACT_SUCCESS);
                            }}, 0x29a);
                } else {
                    ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "msg",
                            getJsonValue(bean.getTag(), "data", "报名失败！")));
                    // The failure toast follows the same msg-then-data order as success, and the
                    // result is set to RESULT_CANCELED. The user stays on the form.
                    setResult(RESULT_CANCELED);
                }
                break;
        }
    }
}
