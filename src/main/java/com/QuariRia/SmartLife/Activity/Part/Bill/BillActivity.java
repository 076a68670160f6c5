/*
 * Shows the current month's property bill for the door selected in CommunityFragment. initView
 * fixes the year and month and installs a refresh listener that asks ZsjrClinet for the bill
 * detail, fills the summary texts, the pay button and the item list, and switches between content
 * and the empty view. initData binds that list to a RecyclerView whose rows are coloured by the
 * overall and per-item status. onResume reruns the refresh on every return and, while bRefreshFlag
 * is set, also checks for unpaid bills. Paying first checks earlier months: success opens
 * PayActivity, failure shows a tip dialog that leads to BillListActivity. Amounts are longs in
 * hundredths, printed as a whole part and two decimals.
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
import com.QuariRia.SmartLife.Base.BaseActivity;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述 :物业缴费--》账单Activity
 */
public class BillActivity extends BaseTitleActivity {

    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.tv_part_info)
    TextView tvPartInfo;
    @BindView(R.id.tv_bill_month)
    TextView tvBillMonth;
    @BindView(R.id.tv_bill_month_range)
    TextView tvBillMonthRange;
    @BindView(R.id.tv_bill_state)
    TextView tvBillState;
    @BindView(R.id.tv_show_topay_money)
    TextView tvTopToPayMoneyShow;//右上顶部的待缴总额
    @BindView(R.id.cl_jump_all_bill)
    ConstraintLayout clJumpAllBill;
    @BindView(R.id.textView7)
    TextView textView7;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_money_to_pay_show)
    TextView tvMoneyToPayShow;
    @BindView(R.id.tv_payed_money)
    TextView tvPayedMoney;
    @BindView(R.id.cl_part_info)
    ConstraintLayout clPartInfo;
    @BindView(R.id.cl_part_fee)
    ConstraintLayout clPartFee;
    @BindView(R.id.sv_main)
    NestedScrollView svMain;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.tv_money_total)
    TextView tvMoneyTotal;
    @BindView(R.id.tv_money_to_pay_hint)
    TextView tvMoneyToPayHint;
    @BindView(R.id.tv_part_fee)
    TextView tvPartFee;
    @BindView(R.id.tv_pay_direct)
    TextView tvPay;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;
    @BindView(R.id.recy_bill_items)
    RecyclerView recyBillItems;
    @BindView(R.id.v_bg_center)
    View vBgCenter;

    /**
     * Stay -1 until initView runs; the month is 1-based, and both build the "yyyyMM" string sent
     * with every request and extra.
     */
    int currYear = -1,
            currMonth = -1;//当前的月份
    //总共需要支付的钱数
    long TotalMoneyToPay = 0;
    /**
     * Unpaid amount of this month as plain "yuan.cents" text with no currency sign, filled on each
     * successful refresh and passed to PayActivity.
     */
    String PayMoney = "";
    /**
     * True when the next onResume should run the unpaid-bill check; it starts true so the first
     * showing checks, and is set again on leaving for the list or pay page and when the tip dialog
     * opens.
     */
    Boolean bRefreshFlag = true;

    /**
     * Pay prompt shown on a 410 reply; while it is non-null no new check is started, and its
     * dismiss listener sets it back to null.
     */
    BaseDialog dialog = null;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_bill);
    }

    /**
     * Set in initView and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static BillActivity instance;

    @Override
    public void initView() {
        instance = this;
        // Pull-to-refresh is enabled only while the content is scrolled less than 10dp from the
        // top, so pulling down mid-page scrolls instead of refreshing; returning false lets the
        // scroll view still handle the touch.
        svMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int scrollY = svMain.getScrollY();
                int dp10 = AppUtils.dp2px(BillActivity.this, 10);
                mSmartRefreshLayout.setEnabled(scrollY < dp10);
                return false;
            }
        });
        //小区的信息
        tvPartInfo.setText(CommunityFragment.strPartName + " " + CommunityFragment.strPartDesc);
        //设置月份
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        currYear = calendar.get(Calendar.YEAR);
        currMonth = calendar.get(Calendar.MONTH) + 1;//Calendar的月份从0开始
        tvTitleBig.setText("缴费账单");
        // Months is indexed by the 1-based month, not the Calendar value.
        tvBillMonth.setText(Functions.Months[currMonth] + "份账单");
        // The range runs from day 01 to the month's last day taken from DaysInMonth, with the row
        // picked by leap year; for month 3 and a table value of 31 it reads "03/01-03/31".
        tvBillMonthRange.setText(String.format("%02d/01-%02d/%02d", currMonth, currMonth,
                Functions.DaysInMonth[Functions.isLeapYear(currYear) ? 1 : 0][currMonth]));

        //设置刷新行为
        onRefreshListener =
                refreshLayout -> ZsjrClinet.
                        getInstance().
                        GetPartBillDetail(CommunityFragment.strPartUid, CommunityFragment.strDoorUid,
                                String.format("%04d%02d", currYear, currMonth), new ZsjrClientListener() {
                                    // Any exception while filling the views jumps past the
                                    // remaining updates, but the finally block still ends the
                                    // refresh.
                                    @Override
                                    public void onSuccess(int code, Object msg) {
                                        try {
                                            // A missing "msg" object yields an empty one, so every
                                            // amount below falls back to "0".
                                            JSONObject JResp = getJsonValue(msg, "msg", new JSONObject());
                                            //其他总额
                                            String strOutstanding = getJsonValue(JResp, "outstanding", "0"),
                                                    strUnpaid = getJsonValue(JResp, "unpaid", "0"),
                                                    strSum = getJsonValue(JResp, "sum", "0");
                                            //待还
                                            TotalMoneyToPay = Functions.getHundredTimesMoney(strOutstanding, 0);
                                            //到本月所需要支付的金额
                                            long monthSum = Functions.getHundredTimesMoney(strSum, 0),
                                                    monthAlreadyPay =
                                                            Functions.getHundredTimesMoney(strSum, 0) -
                                                                    Functions.getHundredTimesMoney(strUnpaid, 0),
                                                    monthToPay = Functions.getHundredTimesMoney(strUnpaid, 0);
                                            if (!"1".equals(getJsonValue(JResp, "order_status", ""))
                                                    && monthToPay != 0) {
                                            }
                                            //本月的账单状态
                                            int status;
                                            // order_status must parse as an integer; a missing or
                                            // non-numeric value throws here. The status indexes
                                            // three-element arrays, so only 0..2 get through: 1
                                            // shows "本月已缴费", while 0 and 2 show the unpaid amount.
                                            BillStatus = status = Integer.valueOf(getJsonValue(JResp, "order_status", ""));
                                            tvBillState.
                                                    setText(new String[]{
                                                            String.format("￥%01d.%02d", monthToPay / 100, monthToPay % 100),
                                                            "本月已缴费",
                                                            String.format("￥%01d.%02d", monthToPay / 100, monthToPay % 100)}
                                                    [status]);

                                            // The top-right text shows the overall outstanding
                                            // total when positive, otherwise a grey "去看看" link to
                                            // the bill list.
                                            if (TotalMoneyToPay > 0) {
                                                tvTopToPayMoneyShow.setText(String.format("共￥%01d.%02d 待缴", TotalMoneyToPay / 100, TotalMoneyToPay % 100));
                                                tvTopToPayMoneyShow.setTextColor(Color.parseColor("#333333"));
                                            } else {
                                                tvTopToPayMoneyShow.setText("去看看");
                                                tvTopToPayMoneyShow.setTextColor(Color.parseColor("#dddddd"));
                                            }

                                            //每月的总额
                                            tvMoneyToPayShow.setText(String.format("￥%01d.%02d", monthSum / 100, monthSum % 100));

                                            //已缴金额
                                            long payedMoney = Functions.getHundredTimesMoney(strSum, 0) - Functions.getHundredTimesMoney(strUnpaid, 0);
                                            // Paid equals sum minus unpaid; for example, a sum of
                                            // 10000 and an unpaid of 2500 give 7500, shown as
                                            // ￥75.00.
                                            long yuan = payedMoney / 100;
                                            long dot = payedMoney % 100;
                                            tvPayedMoney.setText(String.format("￥%01d.%02d", yuan, dot));

                                            // The same variable is reused for the unpaid amount,
                                            // which becomes PayMoney; 2500 gives "25.00".
                                            payedMoney = Functions.getHundredTimesMoney(strUnpaid, 0);
                                            yuan = payedMoney / 100;
                                            dot = payedMoney % 100;
                                            PayMoney = String.format("%01d.%02d", yuan, dot);
                                            //跳转支付
                                            tvPay.setEnabled(status == 0);
                                            tvPay.setText(new String[]{"直接缴费", "已缴费", "直接缴费"}[status]);
                                            // A zero month total overrides the status, so the
                                            // button is disabled even when status is 0.
                                            if (monthSum == 0) {
                                                tvPay.setText("直接缴费");
                                                tvPay.setEnabled(false);
                                            }
                                            //列表刷新
                                            @SuppressWarnings("unchecked") Iterator<String> arrKeys =
                                                    JResp.keys();
                                            // The old size is taken before clearing so the adapter
                                            // can be told exactly which rows disappeared.
                                            int oldSize = lstDatas.size();
                                            int k = 0;
                                            lstDatas.clear();
                                            // adapter is null only before initData has run.
                                            if (adapter != null) adapter.notifyItemRangeRemoved(0, oldSize);
                                            // Item entries are keyed by numeric strings next to
                                            // the four summary keys; rows appear in the order
                                            // JSONObject returns its keys.
                                            while (arrKeys.hasNext()) {
                                                String date = arrKeys.next().trim();
                                                if ("order_status".equals(date) ||
                                                        "outstanding".equals(date) ||
                                                        "sum".equals(date) ||
                                                        "unpaid".equals(date)) continue;//无用的数据
                                                // A key that does not parse as an integer is not an
                                                // item and is skipped.
                                                try {
                                                    Integer.valueOf(date);
                                                } catch (Exception e) {
                                                    continue;
                                                }
                                                // k advances only after an add, so each insert
                                                // position matches the item's index in lstDatas.
                                                try {
                                                    lstDatas.add(getJsonValue(JResp, date, new JSONObject()));
                                                    adapter.notifyItemInserted(k++);
                                                } catch (Exception ex) {
                                                }
                                            }
                                            clEmpty.setVisibility(View.GONE);
                                            svMain.setVisibility(View.VISIBLE);
                                            tvPay.setVisibility(View.VISIBLE);
                                            // The fee section is hidden when the reply holds no
                                            // item entries.
                                            clPartFee.setVisibility(lstDatas.size() > 0 ? View.VISIBLE : View.GONE);
                                        } catch (Exception ex) {
                                        } finally {
                                            // Runs on success and on a parsing exception alike, so
                                            // the list link is usable and the spinner stops either
                                            // way.
                                            clJumpAllBill.setEnabled(true);
                                            refreshLayout.finishRefresh(true);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, Object msg) {
                                        // The list link is disabled because no totals were loaded,
                                        // and only the empty view is shown.
                                        clJumpAllBill.setEnabled(false);
                                        refreshLayout.finishRefresh(true);
                                        clEmpty.setVisibility(View.VISIBLE);
                                        svMain.setVisibility(View.GONE);
                                        tvPay.setVisibility(View.GONE);
                                    }
                                });
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first, so data changed on the pay or list page
        // appears on return.
        onRefreshListener.onRefresh(mSmartRefreshLayout);
        //打开了这个页面就结束Dialog
        DialogProgress.dismissDialog();
        synchronized (bRefreshFlag) {

            // The check runs only when flagged and when no prompt from an earlier check is still
            // open.
            if (bRefreshFlag && dialog == null) {
                ZsjrClinet.getInstance().
                        CheckUnPayBillList(CommunityFragment.strDoorUid, new ZsjrClientListener() {
                            // Success and failure replies are handled the same way by the "code"
                            // field of the reply.
                            private void prodResponse(int code, Object msg) {
                                // A reply without a code falls back to 400, which reaches the
                                // default branch and does nothing.
                                int respCode = Integer.valueOf(BaseActivity.getJsonValue(msg, "code", "400"));
                                switch (respCode) {
                                    case 410://需要提示用户
                                        // The whole reply text is handed to the dialog; dismissing
                                        // it clears the field so a later check can run.
                                        dialog = DialogUtils.showBillPayDialog(BillActivity.this, msg.toString()).setDismissListener(dialog1 -> dialog = null);
                                        // Keeps the flag set so a later resume repeats the check.
                                        bRefreshFlag = true;
                                        break;
                                    case 420://订单被其他用户占用
                                        // Shows the server's message when present, else the
                                        // built-in text.
                                        ZsjrApplication.Toasts(BaseActivity.getJsonValue(msg, "msg", "有其他用户在操作订单，您暂时无权操作！"));
                                        break;
                                    default:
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
            // Cleared once the check is issued, so later resumes skip it until a navigation or
            // dialog sets the flag again.
            bRefreshFlag = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the static reference so the destroyed page is not kept.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void initData() {
        // No views of type 0 are kept for reuse, so each row is freshly inflated. This matters
        // because convert hides the status for zero amounts and never makes it visible again.
        if (recyBillItems.getRecycledViewPool() != null) {
            recyBillItems.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }
        recyBillItems.setLayoutManager(llMgr = new LinearLayoutManager(this));
        // The list sits inside svMain, which does the scrolling.
        recyBillItems.setNestedScrollingEnabled(false);
        recyBillItems.setAdapter(configAdapter(adapter = new CommonAdapter<JSONObject>(this, R.layout._item_bill_item, lstDatas) {
            @Override
            protected void convert(ViewHolder holder, JSONObject o, int position) {
                try {
                    // The cost type text is shown exactly as sent.
                    holder.setText(R.id.tv_bill_item_type, getJsonValue(o, "property_cost_type_id", ""));
                    long payedMoney =
                            Functions.getHundredTimesMoney(getJsonValue(o, "money", ""), 0);
                    holder.setText(R.id.tv_money, String.format("￥%01d.%02d", payedMoney / 100, payedMoney % 100));
                    // An item without order_status gets -1, which is not a valid arrHints index;
                    // the catch then leaves the row partly bound.
                    int status = Integer.valueOf(getJsonValue(o, "order_status", "-1"));
                    // A frozen month (status 2) greys every row and labels it "冻结", whatever each
                    // item's own status is.
                    if (BillStatus == 2) {
                        holder.setText(R.id.tv_status, arrHints[BillStatus]);
                        holder.getView(R.id.img_point).setEnabled(BillStatus == 0);//为0时开启
                        holder.setTextColor(R.id.tv_bill_item_type, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_money, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#DDDDDD"));
                    } else {
                        // Otherwise the item's own status decides: 0 shows dark text with a gold
                        // amount and an enabled marker, and any other value is greyed.
                        holder.setText(R.id.tv_status, arrHints[status]);
                        if (status == 0) {//待还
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
                    }

                    // A zero amount always hides the status and greys the row, after the status
                    // branches above.
                    if (payedMoney == 0) {
                        holder.setVisibility(R.id.tv_status, View.INVISIBLE);
                        holder.getView(R.id.img_point).setEnabled(false);
                        holder.setTextColor(R.id.tv_bill_item_type, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_money, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#DDDDDD"));
                    }
                } catch (Exception ignore) {
                }
            }
        }));
    }

    /**
     * Also reached from the tip dialog's confirm button. The progress dialog shown here is
     * dismissed by onResume on return; TotalMoneyToPay is passed in hundredths.
     */
    @OnClick(R.id.cl_jump_all_bill)
    public void onJumpAllBillClicked() {
        DialogProgress.showDialog(this);
        startActivity(new Intent(this, BillListActivity.class) {{
            putExtra("time", String.format("%04d%02d", currYear, currMonth));
            putExtra("TotalMoneyToPay", TotalMoneyToPay);
        }});
        // Makes the next onResume run the unpaid-bill check again.
        bRefreshFlag = true;
    }

    /**
     * Payment is allowed only after the server confirms no earlier month is left unpaid.
     */
    @OnClick(R.id.tv_pay_direct)
    public void onPayClicked() {
        DialogProgress.showDialog(this);
        ZsjrClinet.getInstance().
                CheckPartBillStateBeforeATime(CommunityFragment.strPartUid, CommunityFragment.strDoorUid,
                        String.format("%04d%02d", currYear, currMonth),
                        new ZsjrClientListener() {
                            @Override
                            public void onSuccess(int code, Object msg) {
                                DialogProgress.dismissDialog();
                                // PaySourceType 1 and the time as a one-element array identify a
                                // single-month bill payment.
                                startActivity(new Intent(BillActivity.this, PayActivity.class) {{
                                    putExtra("PaySourceType", 1);
                                    putExtra("PayMoney", PayMoney);
                                    putExtra("time", new String[]{
                                            String.format("%04d%02d", currYear, currMonth)
                                    });
                                }});
                                // Re-arms the unpaid-bill check for when the pay page returns.
                                bRefreshFlag = true;
                            }

                            @Override
                            public void onFailure(int code, Object msg) {
                                DialogProgress.dismissDialog();
                                // Any failure reply, not only an unpaid earlier month, ends up in
                                // the tip dialog.
                                showBillTipDialog();
                            }
                        });
    }

    //--建造器
    LinearLayoutManager llMgr;
    /**
     * Created in initData; onRefreshListener inserts rows through it.
     */
    CommonAdapter<JSONObject> adapter;


    //--数据
    int BillStatus = -1;
    //状态（0:待缴 1:已缴 2:冻结）
    final List<JSONObject> lstDatas = new ArrayList<>();
    /**
     * Labels indexed by status: 0 to-pay, 1 paid, 2 frozen.
     */
    final String[] arrHints = {"待缴", "已缴", "冻结"};

    /**
     * Builds a dialog that touches outside cannot close. Cancel only closes it; confirm closes it
     * and opens the full bill list.
     */
    private void showBillTipDialog() {
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
            @Override
            public void BindView(View v) {
                vRoot = v;
                tvContent = v.findViewById(R.id.tv_content);
                // The text names the current year and month as the point before which fees remain
                // unpaid.
                tvContent.setText(String.format("%04d年%02d月前仍有物业费用未缴，需从最早未交月份开始并连续缴费", currYear, currMonth));
                tvLeftBtn = v.findViewById(R.id.tv_cancel);
                tvLeftBtn.setOnClickListener(v1 -> dDialog.dismiss());
                tvRightBtn = v.findViewById(R.id.tv_confirm);
                tvRightBtn.setOnClickListener(v12 -> {
                    dDialog.dismiss();
                    onJumpAllBillClicked();
                });
                vBg = v.findViewById(R.id.bg);
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                // Holds the created dialog so both buttons can dismiss it.
                dDialog = dialog;
            }

            Dialog dDialog;
            View vRoot;
            TextView tvLeftBtn;
            TextView tvRightBtn;
            TextView tvContent;
            TextView tvTitle;
            View vBg;

            @Override
            public boolean onHandleMessage(Message msg) {
                // No messages are handled here.
                return false;
            }

            @Override
            public void configLayout(WindowManager.LayoutParams params) {

            }
        }).
                setRootView(R.layout._dialog_bill_tips).
                setAllowDismissWhenTouchOutside(false).showPopupWindow();
        // Re-arms the unpaid-bill check for the next resume.
        bRefreshFlag = true;
    }
}
