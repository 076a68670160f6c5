/*
 * Shows one month's property bill for the current door. The month comes from the "time" intent
 * extra, the summary and item list come from GetPartBillDetail, and the pay button runs a
 * pre-check before opening PayActivity. initView parses the month and builds onRefreshListener.
 * onResume runs that listener every time, and may also run an unpaid-bill check gated by
 * bRefreshFlag and dialog. The refresh callback writes BillStatus, PayMoney and lstDatas, which
 * the adapter from initData and the pay flow then read. Amounts are held as longs in hundredths
 * and printed as yuan.cents.
 */
package com.QuariRia.SmartLife.Activity.Part.Bill;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Dialogs.DialogUtils;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BillDetailActivity extends BaseTitleActivity {

    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy so it never
     * points at a destroyed activity.
     */
    public static BillDetailActivity instance = null;

    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.tv_part_info)
    TextView tvPartInfo;
    @BindView(R.id.cl_part_info)
    ConstraintLayout clPartInfo;
    @BindView(R.id.cl_jump_all_bill)
    ConstraintLayout clJumpAllBill;
    @BindView(R.id.tv_bill_month)
    TextView tvBillMonth;
    @BindView(R.id.tv_bill_month_range)
    TextView tvBillMonthRange;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_bill_state)
    TextView tvBillState;
    @BindView(R.id.tv_money_to_pay_hint)
    TextView tvMoneyToPayHint;
    @BindView(R.id.tv_money_to_pay_show)
    TextView tvMoneyToPayShow;
    @BindView(R.id.tv_money_total)
    TextView tvMoneyTotal;
    @BindView(R.id.v_bg_center)
    View vBgCenter;
    @BindView(R.id.tv_payed_money)
    TextView tvMoneyToPayHit;
    @BindView(R.id.textView7)
    TextView textView7;
    @BindView(R.id.tv_part_fee)
    TextView tvPartFee;
    @BindView(R.id.recy_bill_items)
    RecyclerView recyBillItems;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.tv_pay_direct)
    TextView tvPay;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;
    @BindView(R.id.cl_part_fee)
    ConstraintLayout clPartFee;
    @BindView(R.id.sv_main)
    NestedScrollView svMain;

    /**
     * Unpaid amount as plain "yuan.cents" with no currency sign, e.g. "50.00". It is filled by the
     * refresh callback and sent to PayActivity. It stays empty until a refresh succeeds.
     */
    String PayMoney = "";
    /**
     * order_status of the whole bill; -1 until the first successful refresh. The item adapter
     * checks it for the frozen case 2.
     */
    int BillStatus = -1;
    int currYear = -1;
    int currMonth = -1;
    String Time;
    /**
     * When true, the next onResume runs the unpaid-bill check. It is cleared after each check and
     * set again by the 410 response and by a successful pay pre-check.
     */
    Boolean bRefreshFlag = true;
    /**
     * The unpaid-bill dialog currently showing, or null. While it is non-null, onResume skips the
     * check so a second dialog is not stacked on top.
     */
    BaseDialog dialog = null;

    CommonAdapter<JSONObject> adapter;
    LinearLayoutManager llMgr;

    /**
     * Backing list for the item adapter. The refresh callback clears and refills it in place,
     * sending matching notify calls.
     */
    final List<JSONObject> lstDatas = new ArrayList<>();
    /**
     * Indexed by order_status: 0 and 2 are unpaid states, 1 is paid, 2 is frozen. Any status
     * outside 0..2 would index past the end.
     */
    final String[] arrHints = new String[]{"待缴", "已缴", "冻结"};

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_bill);
    }

    @Override
    public void initView() {
        instance = this;
        clPartInfo.setVisibility(View.GONE);
        clJumpAllBill.setVisibility(View.GONE);

        // Pull-to-refresh is allowed only while the scroll view is within 10dp of the top, so
        // dragging down mid-page scrolls instead of refreshing. Returning false lets the scroll
        // view still handle the touch.
        svMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSmartRefreshLayout.setEnabled(svMain.getScrollY() < AppUtils.dp2px(BillDetailActivity.this, 10));
                return false;
            }
        });

        Time = getIntent().getStringExtra("time");

        // Expects "yyyyMM" or "yyyyM": the first four characters are the year and the rest the
        // month, e.g. "202403" gives 2024 and 3. A shorter or non-numeric extra throws here.
        currYear = Integer.valueOf(Time.substring(0, 4));
        currMonth = Integer.valueOf(Time.substring(4));

        tvTitleBig.setText(Functions.Months[currMonth] + "账单");
        tvBillMonth.setText(Functions.Months[currMonth] + "份账单");
        // The month is used directly as the index into Months and DaysInMonth, and the leap-year
        // flag picks the row. Month 3 prints as "03/01-03/dd", where dd comes from that table.
        tvBillMonthRange.setText(String.format("%02d/01-%02d/%02d", currMonth, currMonth, (Functions.DaysInMonth[Functions.isLeapYear(currYear) ? 1 : 0][currMonth])));

        // Built here but not run here; onResume calls it on every resume, and the refresh layout
        // calls it on pull.
        onRefreshListener = (refreshLayout) -> {
            ZsjrClinet.getInstance().GetPartBillDetail(CommunityFragment.strPartUid, CommunityFragment.strDoorUid,
                    String.format("%04d%02d", currYear, currMonth), new ZsjrClientListener() {
                        @Override
                        public void onSuccess(int code, Object msg) {
                            try {
                                JSONObject data = getJsonValue(msg, "msg", new JSONObject());
                                String jsonValue = getJsonValue(data, "outstanding", "0");
                                String toPayMoney = getJsonValue(data, "unpaid", "0");
                                String totalBillMoney = getJsonValue(data, "sum", "0");
                                // Sum and unpaid are turned into hundredths so the later divide by
                                // 100 and modulo 100 give yuan and cents, e.g. 12345 shows as
                                // "￥123.45".
                                long monthSum = Functions.getHundredTimesMoney(totalBillMoney, 0);
                                long monthToPay = Functions.getHundredTimesMoney(toPayMoney, 0);

                                // A missing or non-numeric order_status throws, and so does an
                                // index outside 0..2 below. Either one skips the rest of the try
                                // and goes to the catch, but finally still ends the refresh.
                                int status = Integer.valueOf(getJsonValue(data, "order_status", ""));
                                BillStatus = status;
                                // Statuses 0 and 2 show the unpaid amount; status 1 shows a
                                // paid-this-month label.
                                tvBillState.setText((new String[]{
                                        String.format("￥%01d.%02d", monthToPay / 100, monthToPay % 100),
                                        "本月已缴费",
                                        String.format("￥%01d.%02d", monthToPay / 100, monthToPay % 100)
                                })[status]);
                                tvMoneyToPayShow.setText(String.format("￥%01d.%02d", monthSum / 100, monthSum % 100));
                                // Paid amount is sum minus unpaid, e.g. sum 20000 and unpaid 5000
                                // print "￥150.00".
                                tvMoneyToPayHit.setText(String.format("￥%01d.%02d", (Functions.getHundredTimesMoney(totalBillMoney, 0) - Functions.getHundredTimesMoney(toPayMoney, 0)) / 100,
                                        (Functions.getHundredTimesMoney(totalBillMoney, 0) - Functions.getHundredTimesMoney(toPayMoney, 0)) % 100));

                                PayMoney = String.format("%01d.%02d", Functions.getHundredTimesMoney(toPayMoney, 0) / 100, Functions.getHundredTimesMoney(toPayMoney, 0) % 100);
                                // The pay button works only for status 0, and a zero monthly sum
                                // turns it off whatever the status.
                                tvPay.setEnabled(status==0);
                                tvPay.setText((new String[]{
                                        "直接缴费",
                                        "已缴费",
                                        "直接缴费"
                                })[status]);
                                if (monthSum == 0){
                                    tvPay.setText("直接缴费");
                                    tvPay.setEnabled(false);
                                }

                                int loop = -1;
                                Iterator<String> keys = data.keys();
                                int oldDataSize = lstDatas.size();
                                //更新UI(第1步：清除数据和view)
                                lstDatas.clear();
                                if (null != adapter) {
                                    adapter.notifyItemRangeRemoved(0, oldDataSize);
                                }
                                // Only numeric keys become items, after skipping the four summary
                                // keys; rows follow the JSONObject's key iteration order.
                                while (keys.hasNext()) {
                                    String key = keys.next().trim();
                                    if ("order_status".equals(key) || "outstanding".equals(key) || "sum".equals(key) || "unpaid".equals(key))
                                        continue;
                                    try {
                                        // only numeric keys hold bill items
                                        Integer.valueOf(key);

                                        try {
                                            lstDatas.add(getJsonValue(data, key, new JSONObject()));
                                            try {
                                                // loop starts at -1, so the first item is announced
                                                // at position 0 and each next one at the following
                                                // index. If the adapter is not yet set, the notify
                                                // fails silently but the item stays in the list.
                                                adapter.notifyItemInserted(++loop);
                                            } catch (Exception ignored) {
                                            }
                                        } catch (Exception ignored) {
                                        }


                                    } catch (Exception ignored) {
                                    }
                                }

                                clEmpty.setVisibility(View.GONE);
                                svMain.setVisibility(View.VISIBLE);
                                tvPay.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                clJumpAllBill.setEnabled(true);
                                refreshLayout.finishRefresh(true);
                            }
                            // This runs after finally, so the item section is shown or hidden even
                            // when parsing failed partway.
                            clPartFee.setVisibility(lstDatas.size() > 0 ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onFailure(int code, Object msg) {
                            refreshLayout.finishRefresh(true);
                            // On failure the empty state replaces the content and the pay button
                            // is hidden.
                            clEmpty.setVisibility(View.VISIBLE);
                            svMain.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                        }
                    });
        };
    }

    @Override
    protected void onResume() {
        // Reloads the bill on every resume, so a return from PayActivity shows the new state.
        onRefreshListener.onRefresh(mSmartRefreshLayout);

        synchronized (bRefreshFlag) {
            if (bRefreshFlag && null == dialog) {

                ZsjrClinet.getInstance().CheckUnPayBillList(CommunityFragment.strDoorUid, new ZsjrClientListener() {
                    private void prodResponse(int code, Object msg) {
                        // Both callbacks end here, and "code" inside the reply decides the action.
                        // A missing code becomes 400, which matches no case, so nothing is shown.
                        switch (Integer.valueOf(getJsonValue(msg, "code", "400"))) {
                            case 410:
                                // The reply is passed to the dialog as text. When the dialog is
                                // dismissed, dialog is set back to null so a later resume can show
                                // it again.
                                dialog = DialogUtils.showBillPayDialog(BillDetailActivity.this, msg.toString()).setDismissListener(d -> dialog = null);
                                bRefreshFlag = true;
                                break;
                            case 420:
                                ZsjrApplication.Toasts(getJsonValue(msg, "msg", "有其他用户在操作订单，您暂时无权操作！"));
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int code, Object msg) {
                        prodResponse(code, msg);
                    }

                    @Override
                    public void onFailure(int code, Object msg) {
                        prodResponse(code, msg);
                    }
                });

            }
            // Cleared right after the check is issued, so later resumes skip the check until
            // something sets the flag again.
            bRefreshFlag = false;
        }

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void initData() {

        RecyclerView.RecycledViewPool pool = recyBillItems.getRecycledViewPool();
        if (pool != null) {
            // Sets the pool for view type 0 to keep no views, so item views of that type are not
            // reused from the pool.
            pool.setMaxRecycledViews(0, 0);
        }

        recyBillItems.setLayoutManager(llMgr = new LinearLayoutManager(this));
        // Nested scrolling is off so the outer NestedScrollView scrolls the list together with the
        // rest of the page.
        recyBillItems.setNestedScrollingEnabled(false);
        recyBillItems.setAdapter(configAdapter(adapter = new CommonAdapter<JSONObject>(this, R.layout._item_bill_item, lstDatas) {
            @Override
            protected void convert(ViewHolder holder, JSONObject data, int position) {
                holder.setText(R.id.tv_bill_item_type, getJsonValue(data, "property_cost_type_id", ""));
                long payedMoney = Functions.getHundredTimesMoney(getJsonValue(data, "money", ""), 0);
                holder.setText(R.id.tv_money, String.format("￥%01d.%02d", payedMoney / 100, payedMoney % 100));
                // An item's status must be 0..2 when it reaches arrHints below; a missing value
                // becomes -1.
                int status = Integer.valueOf(getJsonValue(data, "order_status", "-1"));
                // If the whole bill is frozen, every row shows the frozen label in grey with its
                // point off, whatever the row's own status.
                if (BillStatus == 2) {
                    holder.setText(R.id.tv_status, arrHints[BillStatus]);
                    holder.getView(R.id.img_point).setEnabled(BillStatus == 0);
                    holder.setTextColor(R.id.tv_bill_item_type, Color.parseColor("#DDDDDD"));
                    holder.setTextColor(R.id.tv_money, Color.parseColor("#DDDDDD"));
                    holder.setTextColor(R.id.tv_status, Color.parseColor("#DDDDDD"));
                } else {
                    if (status == 0) {
                        holder.getView(R.id.img_point).setEnabled(true);
                        holder.setTextColor(R.id.tv_bill_item_type, Color.parseColor("#333333"));
                        holder.setTextColor(R.id.tv_money, Color.parseColor("#CEAB7A"));
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#333333"));
                    } else {
                        holder.getView(R.id.img_point).setEnabled(false);
                        holder.setTextColor(R.id.tv_bill_item_type, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_money, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#DDDDDD"));
                    }
                    holder.setText(R.id.tv_status, arrHints[status]);
                }
                // A zero-amount row hides its status and is greyed, on top of whichever branch ran
                // above.
                if (payedMoney == 0) {
                    holder.setVisibility(R.id.tv_status, View.INVISIBLE);
                    holder.getView(R.id.img_point).setEnabled(false);
                    holder.setTextColor(R.id.tv_bill_item_type, Color.parseColor("#DDDDDD"));
                    holder.setTextColor(R.id.tv_money, Color.parseColor("#DDDDDD"));
                    holder.setTextColor(R.id.tv_status, Color.parseColor("#DDDDDD"));
                }
            }
        }));
    }

    @OnClick(R.id.tv_pay_direct)
    public void onPayClicked() {

        // The progress dialog is dismissed in both callbacks before anything else happens.
        DialogProgress.showDialog(this);
        ZsjrClinet.getInstance().CheckPartBillStateBeforeATime(CommunityFragment.strPartUid, CommunityFragment.strDoorUid,
                String.format("%04d%02d", currYear, currMonth), new ZsjrClientListener() {
                    @Override
                    public void onSuccess(int code, Object msg) {
                        DialogProgress.dismissDialog();
                        // PayActivity gets source type 1, the unpaid amount from the last refresh,
                        // and the month as a one-element "yyyyMM" array.
                        startActivity(new Intent(BillDetailActivity.this, PayActivity.class) {{
                            putExtra("PaySourceType", 1);
                            putExtra("PayMoney", PayMoney);
                            putExtra("time", new String[]{
                                    String.format("%04d%02d", currYear, currMonth)});
                        }});
                        // Makes the next onResume, after returning from payment, run the
                        // unpaid-bill check again.
                        bRefreshFlag = true;
                    }

                    @Override
                    public void onFailure(int code, Object msg) {
                        DialogProgress.dismissDialog();
                        // A failed pre-check is answered with the earlier-months-unpaid dialog.
                        showBillTipDialog();
                    }
                });
    }

    /**
     * Tells the user that months before this one are still unpaid and must be paid in order from
     * the earliest. Cancel only closes the dialog; confirm closes it and leaves this screen.
     * Tapping outside does not close it.
     */
    private void showBillTipDialog() {
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
            View vRoot;
            TextView tvContent;
            TextView tvLeftBtn;
            TextView tvRightBtn;
            TextView tvTitle;
            View vBg;
            Dialog dDialog;

            @Override
            public void BindView(View v) {
                vRoot = v;
                tvContent = v.findViewById(R.id.tv_content);
                tvContent.setText(String.format("%04d年%02d月前仍有物业费用未缴，需从最早未交月份开始并连续缴费", currYear, currMonth));
                tvLeftBtn = v.findViewById(R.id.tv_cancel);
                // Both buttons use dDialog, which BindDialog sets, so they depend on BindDialog
                // having run before a click.
                tvLeftBtn.setOnClickListener(v1 -> {
                    dDialog.dismiss();
                });
                tvRightBtn = v.findViewById(R.id.tv_confirm);
                tvRightBtn.setOnClickListener(v1 -> {
                    dDialog.dismiss();
                    finish();
                });
                vBg = v.findViewById(R.id.bg);
            }

            @Override
            public void BindDialog(AlertDialog d) {
                dDialog = d;
            }

            @Override
            public boolean onHandleMessage(Message msg) {
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams lp) {

            }
        }).setRootView(R.layout._dialog_bill_tips).setAllowDismissWhenTouchOutside(false).showPopupWindow();
    }
}
