/*
 * Shows one activity the user has signed up for, read-only, and lets the user cancel that sign-up.
 * Work runs through EventBus: onResume stores ActivityID with LSSpUtil and posts
 * ActivityProgresStarted, and the ActivityProgresFinished reply's JSONObject is kept in
 * lstDataActivity and rendered by initActivityInfo. The "more" image is shown only when
 * time_status is 1; it opens a bottom dialog whose confirm stores OrederID and posts
 * CancelActivityStarted. The CancelActivityFinished reply either opens ActResultActivity and
 * finishes, or toasts the failure. startTime, endTime, address, charge and cost are filled while
 * rendering, and charge and cost are read again when the cancel result arrives.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MineActInfoActivity extends BaseTitleActivity {
    /**
     * These start as "" so that, if rendering never reaches them, charge.contains("1") is false
     * and Float.valueOf(cost) throws, which leaves the refund flag false.
     */
    private String startTime = "";
    private String endTime = "";
    private String address = "";
    private String charge = "";
    private String cost = "";
    /**
     * Filled from the "Oreder_ID" intent extra and handed on through LSSpUtil when a cancel is
     * confirmed.
     */
    private String OrederID;
    /**
     * Filled from the "ActivityID" intent extra; written to LSSpUtil on every resume and passed on
     * to MineActDetailActivity.
     */
    private String ActivityID;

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
    @BindView(R.id.tv_join_time)
    TextView tvJoinTime;
    @BindView(R.id.tv_act_detail)
    TextView tvActDetail;
    @BindView(R.id.bg_edt0)
    View bgEdt0;
    @BindView(R.id.bg_edt1)
    View bgEdt1;
    @BindView(R.id.bg_edt2)
    View bgEdt2;
    @BindView(R.id.ll_join_msg)
    LinearLayout llJoinMSG;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_join_act_confirm);
    }

    @Override
    public void initView() {
        mTextLeft.setText("返回");
        OrederID = getIntent().getStringExtra("Oreder_ID");
        edtInfo0 = (ClearEditTextView) findViewById(R.id.edt_info_0);
        edtInfo1 = (ClearEditTextView) findViewById(R.id.edt_info_1);
        edtInfo2 = (ClearEditTextView) findViewById(R.id.edt_info_2);
        tvActDetail = (TextView) findViewById(R.id.tv_act_detail);
        tvJoinTime = (TextView) findViewById(R.id.tv_join_time);
        // The three fixed edit fields and their background lines are hidden and the plain text
        // views shown instead, so this screen only displays values.
        edtInfo0.setVisibility(View.GONE);
        edtInfo1.setVisibility(View.GONE);
        edtInfo2.setVisibility(View.GONE);
        bgEdt0.setVisibility(View.GONE);
        bgEdt1.setVisibility(View.GONE);
        bgEdt2.setVisibility(View.GONE);
        tvInfo0.setVisibility(View.VISIBLE);
        tvInfo1.setVisibility(View.VISIBLE);
        tvInfo2.setVisibility(View.VISIBLE);
        mImgRight.setImageResource(R.drawable.more_config);
        mImgRight.setContentDescription("更多");
        // Stays hidden unless initActivityInfo reads time_status 1.
        mImgRight.setVisibility(View.GONE);
        mImgRight.setOnClickListener(v -> {
            // Kept in a field so the CancelActivityFinished handler can close this sheet after a
            // successful cancel.
            dialogCancelAct = new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
                // Set by BindDialog; the click handlers in BindView dereference it.
                AlertDialog dialog;
                View vRoot;

                @Override
                public void BindView(View view) {
                    vRoot = view;
                    view.findViewById(R.id.tv_cancel_act).setOnClickListener(view12 -> {
                        AlertDialog dia = new AlertDialog.Builder(MineActInfoActivity.this.mContext, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage("确定取消报名？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog12, int which) {
                                        // The posted event has a null tag, so the order id travels
                                        // only through this stored value.
                                        LSSpUtil.put("api_request_data_order_id", OrederID);
                                        // Confirm closes neither dialog here; the sheet is
                                        // dismissed in onEventMainThread once the cancel succeeds.
                                        EventBus.getDefault().post(new EventBusBean<>(Integer.valueOf(0), 0, null, Constants.EventBus.CancelActivityStarted));
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog1, int which) {
                                        // Cancel closes both the confirmation and the bottom sheet
                                        // under it.
                                        dialog1.dismiss();
                                        dialog.dismiss();
                                    }
                                }).create();
                        dia.show();
                        dia.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
                        dia.getWindow().getAttributes().gravity = Gravity.CENTER;
                        // Integer division runs first: a WIDTH of 1080 gives 1080 / 4 * 3 = 810.
                        dia.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
                        // The changed gravity and width are applied by setting the attributes
                        // again after show.
                        dia.getWindow().setAttributes(dia.getWindow().getAttributes());
                        //弹出后 设置颜色
                        dia.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                        dia.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    });
                    view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                        dialog.dismiss();
                    });
                }

                @Override
                public void BindDialog(AlertDialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public boolean onHandleMessage(Message msg) {
                    return false;
                }

                @Override
                public void configLayout(WindowManager.LayoutParams lp) {
                    // Lays the sheet out full width, as tall as its content, at the bottom of the
                    // screen.
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;
                    lp.horizontalMargin = 0.f;
                }
            }).setRootView(R.layout._dialog_main_act_cancel).setAllowDismissWhenTouchOutside(true).showPopupWindow();
        });
        findViewById(R.id.ll_pay).setVisibility(View.GONE);
        ActivityID = getIntent().getStringExtra("ActivityID");
        tvActDetail.setOnClickListener(v ->
                startActivity(new Intent(MineActInfoActivity.this, MineActDetailActivity.class) {{
                    putExtra("ActivityID", ActivityID);
                }}));
    }

    @Override
    public void initData() {
    }

    /**
     * Renders the first object in lstDataActivity and does nothing when the list is null or empty.
     * Most fields are read in their own try, so a bad value keeps the field's earlier text; any
     * other failure goes to the outer catch and stops the remaining steps.
     */
    private void initActivityInfo() {
        if (lstDataActivity == null || lstDataActivity.size() == 0) return;
        try {
            JSONObject json = lstDataActivity.get(0);
            tvConfirmTitle.setVisibility(View.GONE);
            tvActTitile.setText(getJsonValue(json, "title", "-"));
            try {
                // Every cover entry is loaded into the same imgAct, and each load replaces the
                // previous request on that view, so the last entry is the one shown.
                JSONArray array = getJsonValue(json, "cover", new JSONArray());
                int ni = array.length();
                for (int i = 0; i < ni; i++) {
                    Glide.with(this).load(getJsonValue(array.getJSONObject(i), "value", "")).into(imgAct);
                }
            } catch (Exception e) {
            }
            try {
                // substring(5) drops the first five characters: "YYYY-MM-DD hh:mm" becomes "MM-DD
                // hh:mm", and the five-character default "-----" becomes "". A value shorter than
                // five characters throws, and the unshortened string stays.
                startTime = getJsonValue(json, "start_time", "-----");
                startTime = startTime.substring(5);
            } catch (Exception e) {
            }
            try {
                endTime = getJsonValue(json, "end_time", "-----");
                endTime = endTime.substring(5);
            } catch (Exception e) {
            }
            try {
                address = getJsonValue(json, "place", "-");
            } catch (Exception e) {
            }
            try {
                charge = getJsonValue(json, "charge", "-");
            } catch (Exception e) {
            }
            try {
                cost = getJsonValue(json, "cost", "-");
            } catch (Exception e) {
            }
            try {
                // An empty cost string is read again with a Double default and turned into text,
                // so it can still parse as a number when the cancel result is handled.
                if ("".equals(cost))
                    cost = String.valueOf(getJsonValue(json, "cost", Double.valueOf(0f)));
            } catch (Exception e) {
            }
            tvActParam1.setText(String.format("%s~%s", startTime, endTime));
            tvActParam2.setText(String.format("地址：%s", address));
            // Each key of each object in "custom" becomes one row, with the key on the left and
            // its value in a read-only edit on the right, followed by a 1dp divider. The hint and
            // tag use the whole i-th array element as text, not the key.
            JSONArray array = getJsonValue(json, "custom", new JSONArray());
            int ni = array.length();
            for (int i = 0; i < ni; i++) {
                JSONObject data = array.getJSONObject(i);
                Iterator<String> it = data.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    LinearLayout llH = new LinearLayout(this) {{
                        setOrientation(HORIZONTAL);
                    }};
                    llH.setBackgroundResource(R.drawable.bg_rec_ffffff);
                    TextView tv = new TextView(this);
                    tv.setText(key);
                    tv.setTextColor(Color.parseColor("#333333"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    View v = new View(this);
                    v.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    ClearEditTextView edt = new ClearEditTextView(this);
                    edt.setText(getJsonValue(data, key, ""));
                    // Taking focus away keeps the value from being edited.
                    edt.setFocusable(false);
                    edt.setFocusableInTouchMode(false);
                    edt.setHint(
                            String.format("请输入%s", array.getString(i))
                    );
                    edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    edt.setBackgroundColor(Color.parseColor("#00000000"));
                    edt.attachBottomLine(v);
                    edt.setTag(array.getString(i));

                    llH.setPadding(AppUtils.dp2px(this, 9)
                            , AppUtils.dp2px(this, 8)
                            , AppUtils.dp2px(this, 9)
                            , AppUtils.dp2px(this, 8));
                    edt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // With weight 1 on both, the label and the value share the row width.
                    llH.addView(tv, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {{
                        weight = 1;
                    }});
                    llH.addView(edt, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {{
                        weight = 1;
                    }});
                    // Rows are inset 18dp on each side, while the divider after each row spans the
                    // full width.
                    llJoinMSG.addView(llH, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {{
                        setMargins(AppUtils.dp2px(MineActInfoActivity.this, 18), 0, AppUtils.dp2px(MineActInfoActivity.this, 18), 0);
                    }});
                    llJoinMSG.addView(v, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(this, 1)
                    ));
                }
            }
            tvJoinTime.setText("报名时间：" + getJsonValue(json, "sign_up_at", ""));
            tvJoinTime.setVisibility(View.VISIBLE);
            tvActDetail.setVisibility(View.VISIBLE);
            // 3 is used when time_status is missing or unreadable. It is read as an Integer first,
            // then as a String if that throws. Values other than 1, 2 and 3 leave the title
            // unchanged.
            Integer status_code = 3;
            try {
                status_code = Integer.valueOf(getJsonValue(json, "time_status", Integer.valueOf(3)));
            } catch (Exception e) {
                try {
                    status_code = Integer.valueOf(getJsonValue(json, "time_status", "3"));
                } catch (Exception e2) {
                }
            }
            switch (status_code) {
                case 1:
                    // Only the not-started state shows the "more" button, so cancelling is offered
                    // only then.
                    mImgRight.setVisibility(View.VISIBLE);
                    mTextTitle.setText("未开始");
                    break;
                case 2:
                    mTextTitle.setText("进行中");
                    break;
                case 3:
                    mTextTitle.setText("已结束");
                    break;
            }
        } catch (Exception e) {
            // Views set before the failure keep what they show.
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onResume() {
        // The id is stored before the request is posted. This runs on every resume, but only the
        // first ActivityProgresFinished reply is rendered.
        LSSpUtil.put("api_request_data_activity_id", ActivityID);
        EventBus.getDefault().post(new EventBusBean<>(Integer.valueOf(0), 0, null, Constants.EventBus.ActivityProgresStarted));
        super.onResume();
    }

    /**
     * Holds at most one object, the reply from ActivityProgresFinished.
     */
    List<JSONObject> lstDataActivity;
    BaseDialog dialogCancelAct;
    /**
     * Set by the first ActivityProgresFinished event so that later replies are ignored.
     */
    volatile boolean bHasInit = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Event types other than these two are ignored.
        switch ((Constants.EventBus) bean.getType()) {
            case ActivityProgresFinished:
                if (!bHasInit) {
                    // The flag is set before parsing, so a reply whose tag is not a JSONObject or
                    // is empty still uses up the single render, and finally calls
                    // initActivityInfo, which returns early on an empty list.
                    bHasInit = true;
                    lstDataActivity = new ArrayList<>();
                    try {
                        JSONObject json = (JSONObject) bean.getTag();
                        if (json.length() > 0) {
                            lstDataActivity.add(json);
                        }
                    } catch (Exception e) {

                    } finally {
                        initActivityInfo();
                    }
                }
                break;
            case CancelActivityFinished:
                try {
                    // "status" is read first, then "code", then "400"; only 200 counts as success.
                    // For example {"code":"200"} with no status gives 200.
                    Integer codeState = Integer.valueOf(getJsonValue(bean.getTag(), "status", getJsonValue(bean.getTag(), "code", "400")));
                    if (codeState == 200) {
                        // The refund flag starts true and turns false when charge contains "1",
                        // when cost is below 0.0001 ("0" or "0.0"), or when cost cannot be parsed
                        // ("-"). charge "0" with cost "50" keeps it true and selects
                        // TYPE_ACT_CANCELED_WITH_PAY; charge "10" also contains "1" and clears it.
                        boolean bShouldRefound = true;
                        try {
                            if (charge.contains("1") || Float.valueOf(cost) < 0.0001f)
                                bShouldRefound = false;
                        } catch (Exception e) {
                            bShouldRefound = false;
                        }
                        // The toast text is "msg", else "data", else the fixed success text.
                        ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "msg", getJsonValue(bean.getTag(), "data", "取消活动成功！")));
                        try {
                            // Wrapped in a try because dialogCancelAct is still null if the sheet
                            // was never opened.
                            dialogCancelAct.dismiss();
                        } catch (Exception e) {
                        }
                        // Copied into a final local so the anonymous Intent initializer can read
                        // it.
                        final boolean shouldRefound = bShouldRefound;
                        startActivity(new Intent(this, ActResultActivity.class) {{
                            putExtra("ActivityType", shouldRefound ? ActResultActivity.TYPE_ACT_CANCELED_WITH_PAY : ActResultActivity.TYPE_ACT_CANCELED);
                        }});
                        // Reports RESULT_OK to the caller, then closes this screen.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On failure only a toast is shown, and the screen stays open.
                        ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "msg", getJsonValue(bean.getTag(), "data", "取消活动失败！")));
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }
}
