/*
 * Shows one household's property bills as year headers with month rows under them, newest first,
 * and lets the user pick how many unpaid months to pay. onResume fires the refresh listener, which
 * first fetches the outstanding total. It then loads one page of bills on the first refresh and
 * every page on later ones, passing each page through procData, generateView and configView into
 * mapDatas and the linear layout. In selection mode, tapping a month removes newer unpaid months
 * from the total; setShowedMoney shows the result. Paying pages through every unpaid month again,
 * checks bill state on the server, and opens PayActivity.
 */
package com.QuariRia.SmartLife.Activity.Part.Bill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Pay.PayActivity;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Dialogs.DialogUtils;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class BillListActivity extends BaseTitleActivity {
    /**
     * Set in initView and cleared in onDestroy, so it is non-null only while this activity is
     * alive.
     */
    public static BillListActivity instance = null;
    /**
     * Holds "" while the activity is alive and null after onDestroy.
     */
    public static String CreateFlag = null;

    /**
     * Month in yyyyMM form taken from the "time" extra, or the current month; sent with the
     * outstanding-total request on each refresh.
     */
    String strBillTime = "";

    /**
     * True until the first refresh completes. The first refresh loads one page; later refreshes
     * reload every page so rows already on screen get current data.
     */
    Boolean bFirstRefreshFlag = true;

    @BindView(R.id.tv_title_big) TextView tvTitleBig;
    @BindView(R.id.llmgr_bill) LinearLayout llMgrBill;
    @BindView(R.id.tv_select_to_pay) TextView tvPay;
    @BindView(R.id.ll_select_to_pay) LinearLayout llSelectToPay;
    @BindView(R.id.tv_total_to_pay) TextView tvTotalToPay;
    @BindView(R.id.sv_main) ScrollView svMain;

    /**
     * Keyed by "yyyyMM" for month rows and "yyyy00-" for year headers. Each entry pairs the row's
     * latest JSON with its inflated view. TreeMap iterates keys in ascending string order.
     */
    final Map<String, Pair<JSONObject, View>> mapDatas = new TreeMap<>();
    /**
     * Next list page to request; each request post-increments it, so a refresh resets it to 1.
     */
    int iCurrPage = 1;
    /**
     * Makes the very first month processed create its year header even when that month is not
     * "12".
     */
    boolean bInitFlag = false;
    /**
     * Outstanding total from the server's "outstanding" field, in hundredths; display code splits
     * it by 100 into yuan and fen.
     */
    long lTotalMoneyToPayInHundredTimes = 0;
    /**
     * Month last tapped in selection mode. "0" means none, so every month compares as not older
     * than it.
     */
    String strLockCurrentSelectTime = "0";
    /**
     * Sum, in hundredths, of unpaid amounts for unpaid months newer than the tapped month;
     * subtracted from the outstanding total. Also used as a lock object.
     */
    private Long lCalcTotalMoneyToPayInHundredTimes = 0L;
    /**
     * Times of the months counted in lCalcTotalMoneyToPayInHundredTimes; getAllDataToPay leaves
     * these out of the payment.
     */
    private final Set<String> sPayItems = new HashSet<>();
    private Boolean bSelectFlag = false;

    /**
     * Indexed by order_status: 0 pending, 1 paid, 2 frozen.
     */
    final String[] arrHints = {"待缴", "已缴", "冻结"};
    /**
     * Non-null while the pay dialog opened from onResume is showing; its dismiss listener clears
     * it, so repeated resumes do not stack dialogs.
     */
    BaseDialog dialog = null;

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_bill_list);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        BillListActivity.instance = this;
        BillListActivity.CreateFlag = "";

        tvTitleBig.setText("全部账单");

        mTextBarRight.setText("选择账单");

        // Without a "time" extra, the current month is formatted as four-digit year plus two-digit
        // month.
        strBillTime = getIntent().getStringExtra("time");
        if (strBillTime == null) {
            strBillTime = new SimpleDateFormat("yyyyMM").format(System.currentTimeMillis());
        }

        mTextBarRight.setOnClickListener(v -> selectBill());
        mTextBarRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Gates pull-to-refresh and load-more by scroll position on every touch event, because the
        // ScrollView sits inside the refresh layout.
        svMain.setOnTouchListener(new View.OnTouchListener() {
            int iDownY;
            int iTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Refresh is allowed within 10dp of the top; load-more is allowed when the
                // remaining content below is under 10dp. For example, content 2000px, scrollY
                // 1500, viewport 495 gives 5px left, so load-more is enabled when 10dp exceeds
                // 5px.
                final int px = AppUtils.dp2px(BillListActivity.this, 10);
                boolean enableRefresh = svMain.getScrollY() < px;
                boolean enableLoadMore = (svMain.getChildAt(0).getMeasuredHeight()
                        - svMain.getScrollY()
                        - svMain.getMeasuredHeight()) < px;

                mSmartRefreshLayout.setEnableRefresh(enableRefresh);
                mSmartRefreshLayout.setEnableLoadMore(enableLoadMore);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iDownY = (int) event.getY();
                        Log.e("BillListActivity", "----------------------------------------------------");
                        break;
                    default:
                        iTouchY = (int) event.getY();
                        // A positive delta means the finger moved down (pull gesture), so the
                        // whole refresh layout is enabled only at the top. Otherwise it is enabled
                        // only at the bottom.
                        if ((iTouchY - iDownY) > 0) {
                            mSmartRefreshLayout.setEnabled(enableRefresh);
                        } else {
                            mSmartRefreshLayout.setEnabled(enableLoadMore);
                        }
                        break;
                }

                Log.e("BillListActivity", String.format("iDownY:%d  iTouchY:%d", iDownY, iTouchY));

                // Resetting to the current y makes the next event compare against this event
                // rather than the original press.
                iDownY = (int) event.getY();
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });

        onRefreshListener = refreshLayout -> {
            // Resets paging and any selection so the reload starts from page 1 with nothing
            // excluded from the total.
            iCurrPage = 1;
            sPayItems.clear();
            refreshLayout.setNoMoreData(false);
            lCalcTotalMoneyToPayInHundredTimes = 0L;
            strLockCurrentSelectTime = "0";
            ZsjrClinet.getInstance().GetPartBillDetail(CommunityFragment.strPartUid, CommunityFragment.strDoorUid, strBillTime, new ZsjrClientListener() {
                @Override
                public void onSuccess(int code, Object msg) {
                    // The total is read from msg.outstanding; a missing field counts as "0".
                    String totalMoney = getJsonValue(getJsonValue(msg, "msg", new JSONObject()), "outstanding", "0");
                    lTotalMoneyToPayInHundredTimes = Functions.getHundredTimesMoney(totalMoney, 0);
                    synchronized (bFirstRefreshFlag) {
                        if (bFirstRefreshFlag) {
                            requestData();
                            bFirstRefreshFlag = false;
                        } else {
                            requestAllData();
                        }
                    }
                }

                @Override
                public void onFailure(int code, Object msg) {
                    // On failure only the refresh spinner is stopped; no bill list is requested.
                    refreshLayout.finishRefresh(false);
                }
            });
        };
        // Load-more fetches the page after the last one requested.
        onLoadMoreListener = refreshLayout -> requestData();
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
    }

    @Override
    public void initData() {

    }

    /**
     * Loads one page into the list. A non-empty "msg" object is merged via procData; an empty one
     * marks the end of data and refreshes the total. Both indicators are finished on every path.
     */
    private void requestData() {
        ZsjrClinet.getInstance().GetPartBillList(CommunityFragment.strPartUid, CommunityFragment.strDoorUid, String.valueOf(iCurrPage++), new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                JSONObject data = getJsonValue(msg, "msg", new JSONObject());
                if (data.length() > 0) {
                    procData(data);
                } else {
                    mSmartRefreshLayout.setNoMoreData(true);
                    setShowedMoney();
                }

                mSmartRefreshLayout.finishRefresh(true);
                mSmartRefreshLayout.finishLoadMore(true);
            }

            @Override
            public void onFailure(int code, Object msg) {
                mSmartRefreshLayout.finishRefresh(true);
                mSmartRefreshLayout.setNoMoreData(true);
                mSmartRefreshLayout.finishLoadMore(true);
                setShowedMoney();
            }
        });
    }

    /**
     * Loads the page and then calls itself for the next page until a page comes back empty or the
     * request fails. The indicators are finished only at that point, so the spinner stays up
     * through the whole chain.
     */
    private void requestAllData() {
        ZsjrClinet.getInstance().GetPartBillList(CommunityFragment.strPartUid, CommunityFragment.strDoorUid, String.valueOf(iCurrPage++), new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                JSONObject data = getJsonValue(msg, "msg", new JSONObject());
                if (data.length() > 0) {
                    procData(data);

                    requestAllData();
                } else {
                    mSmartRefreshLayout.finishRefresh(true);
                    mSmartRefreshLayout.setNoMoreData(true);
                    mSmartRefreshLayout.finishLoadMore(true);
                    setShowedMoney();
                }
            }

            @Override
            public void onFailure(int code, Object msg) {
                setShowedMoney();
                mSmartRefreshLayout.finishRefresh(true);
                mSmartRefreshLayout.setNoMoreData(true);
                mSmartRefreshLayout.finishLoadMore(true);
            }
        });
    }

    /**
     * Expects msg shaped as {year: {month: {...}}}. Each month's key is year plus month, e.g. year
     * key plus "07" gives "…07". Rows already present are updated in place; new ones are built by
     * generateView.
     */
    public void procData(JSONObject json) {
        Iterator<String> Keys = json.keys();
        while (Keys.hasNext()) {
            String Year = Keys.next().trim();
            JSONObject jsonYear = getJsonValue(json, Year, new JSONObject());

            Iterator<String> MonthsKeys = jsonYear.keys();
            while (MonthsKeys.hasNext()) {
                String Month = MonthsKeys.next();

                String time = Year + Month;

                // A year header is created when December is seen or on the first month processed.
                // The header key is the four-digit year plus "00-".
                if ("12".equals(Month) || !bInitFlag) {
                    bInitFlag = true;

                    String tmp = time.substring(0, 4) + "00-";
                    Pair<JSONObject, View> pjv = mapDatas.get(tmp);
                    if (pjv == null) {
                        generateView(FJson.putJsonValue(new JSONObject(), "Flag", Year + "年"), tmp);
                    }
                }

                JSONObject jsonMonth = getJsonValue(jsonYear, Month, new JSONObject());
                // Stores the combined time in the month JSON so selection and payment can read it
                // back under "time".
                FJson.putJsonValue(jsonMonth, "time", time);

                Pair<JSONObject, View> pjv = mapDatas.get(time);
                if (pjv != null) {
                    // The existing view is reused; only its stored JSON and contents change.
                    if (!pjv.first.equals(jsonMonth)) {
                        mapDatas.put(time, new Pair<>(jsonMonth, pjv.second));

                        configView(pjv.second, jsonMonth, time);
                    }
                } else {
                    generateView(jsonMonth, time);
                }
            }
        }
    }

    /**
     * Fills a row from data. Rows whose "Flag" is empty are months; others are year headers
     * showing the Flag text.
     */
    private void configView(View vChildRoot, JSONObject data, final String time) {
        // The tag drops the "-", giving "yyyy00" for headers and "yyyyMM" for months; generateView
        // compares these tags to keep the order.
        vChildRoot.setTag(time.replace("-", ""));
        ViewHolder holder = new ViewHolder(vChildRoot);
        if ("".equals(getJsonValue(data, "Flag", ""))) {
            holder.setVisibility(R.id.cl_year, View.GONE);

            // The label uses the last two characters with a leading zero replaced by a space, so
            // "…07" shows " 7月账单" and "…11" shows "11月账单".
            String month = time;
            if (month.length() > 2) {
                month = month.substring(month.length() - 2);
            }
            if (month.length() > 0 && month.charAt(0) == '0') {
                month = " " + month.substring(1);
            }
            if (month.length() == 0) {
                month = "0";
            }

            int status = Integer.valueOf(getJsonValue(data, "order_status", "-1"));
            holder.setText(R.id.tv_pay_month, month + "月账单");
            holder.setText(R.id.tv_status, arrHints[status]);

            // Both amounts are in hundredths; missing fields count as zero.
            long unpaid = Functions.getHundredTimesMoney(getJsonValue(data, "unpaid", "0.00"), 0);
            long sum = Functions.getHundredTimesMoney(getJsonValue(data, "sum", "0.00"), 0);

            // A month with a zero sum shows ￥0.00 in grey and hides its status text, whatever its
            // status.
            if (sum == 0) {
                holder.setVisibility(R.id.tv_status, View.INVISIBLE);
                holder.setText(R.id.tv_money, String.format("￥%01d.%02d", 0, 0));

                holder.setTextColor(R.id.tv_pay_month, Color.parseColor("#DDDDDD"));
                holder.setTextColor(R.id.tv_money, Color.parseColor("#DDDDDD"));
                holder.setTextColor(R.id.tv_status, Color.parseColor("#DDDDDD"));
            } else {
                holder.setVisibility(R.id.tv_status, View.VISIBLE);

                // Pending and frozen months show the remaining unpaid amount, while paid months
                // show the full sum. For example, unpaid 12345 formats as "￥123.45".
                switch (status) {
                    case 0:
                    case 2:
                        holder.setText(R.id.tv_money, String.format("￥%01d.%02d", unpaid / 100, unpaid % 100));
                        break;
                    case 1:
                        holder.setText(R.id.tv_money, String.format("￥%01d.%02d", sum / 100, sum % 100));
                        break;
                }

                // Only pending months get the highlight colours; paid and frozen are greyed.
                switch (status) {
                    case 0:
                        holder.setTextColor(R.id.tv_pay_month, Color.parseColor("#ff333333"));
                        holder.setTextColor(R.id.tv_money, Color.parseColor("#ffceab7a"));
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#ffceab7a"));
                        break;
                    case 1:
                    case 2:
                        holder.setTextColor(R.id.tv_pay_month, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_money, Color.parseColor("#DDDDDD"));
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#DDDDDD"));
                        break;
                }
            }

            // In selection mode the checkmark shows for pending months numerically not older than
            // the tapped month. With no tap ("0"), every pending month qualifies.
            if (bSelectFlag) {
                if ((Integer.valueOf(time) >= Integer.valueOf(strLockCurrentSelectTime))
                        && ("0".equals(getJsonValue(data, "order_status", "1")))
                        ) {
                    holder.setVisibility(R.id.img_select_status, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.img_select_status, View.INVISIBLE);
                }

                // Moves the month label to 35dp to make room for the checkmark, and back to 20dp
                // outside selection mode.
                View v = holder.getView(R.id.tv_pay_month);
                ((ConstraintLayout.LayoutParams) v.getLayoutParams()).setMarginStart(AppUtils.dp2px(this, 35));
                v.setLayoutParams(v.getLayoutParams());
            } else {
                View v = holder.getView(R.id.tv_pay_month);
                ((ConstraintLayout.LayoutParams) v.getLayoutParams()).setMarginStart(AppUtils.dp2px(this, 20));
                v.setLayoutParams(v.getLayoutParams());
            }

            // Outside selection mode, a tap opens BillDetailActivity with this row's time. Inside
            // it, the tap makes this month the newest one to pay. Every pending month newer than
            // it is unchecked and added to the excluded sum and sPayItems; this month and older
            // pending months are checked. Example: pending months A<B<C at 100.00 each with 30000
            // outstanding; tapping B excludes C, so the total shows 200.00.
            holder.setOnClickListener(R.id.layout_property, v -> {
                if (bSelectFlag) {
                    synchronized (lCalcTotalMoneyToPayInHundredTimes) {
                        final String iLastSelectTime = strLockCurrentSelectTime;
                        strLockCurrentSelectTime = time;
                        lCalcTotalMoneyToPayInHundredTimes = 0L;
                        sPayItems.clear();

                        Set<Map.Entry<String, Pair<JSONObject, View>>> entry = mapDatas.entrySet();

                        int iCurrTime = Integer.valueOf(strLockCurrentSelectTime);
                        Integer.valueOf(iLastSelectTime);

                        for (Map.Entry<String, Pair<JSONObject, View>> mEntry : entry) {
                            final String strTime = mEntry.getKey();
                            // Year header keys end with "-" and are skipped.
                            if (!strTime.endsWith("-")) {
                                int iTime = Integer.valueOf(strTime);

                                JSONObject json = mEntry.getValue().first;
                                View vChild = mEntry.getValue().second;

                                if (iTime > iCurrTime) {
                                    if ("0".equals(getJsonValue(json, "order_status", "1"))) {
                                        lCalcTotalMoneyToPayInHundredTimes += Functions.getHundredTimesMoney(getJsonValue(json, "unpaid", "0"), 0);
                                        sPayItems.add(getJsonValue(json, "time", ""));
                                    }

                                    vChild.findViewById(R.id.img_select_status).setVisibility(View.INVISIBLE);
                                } else {
                                    if ("0".equals(getJsonValue(json, "order_status", "1"))) {
                                        vChild.findViewById(R.id.img_select_status).setVisibility(View.VISIBLE);
                                    } else {
                                        vChild.findViewById(R.id.img_select_status).setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }

                    }
                    setShowedMoney();
                } else {
                    startAct(BillDetailActivity.class, "time", time);
                }
            });
        } else {
            // Header rows hide the bill body and show the Flag text, such as the year followed by
            // "年".
            holder.setVisibility(R.id.cl_bill, View.GONE);
            holder.setText(R.id.tv_year, getJsonValue(data, "Flag", ""));
        }
    }

    // Year header rows use the key "yyyy00-"; month rows use "yyyyMM". Rows are kept newest first.
    private void generateView(JSONObject data, final String time) {
        // The row is registered and configured before insertion so its tag already exists when the
        // scans below read tags.
        View vChiledView = View.inflate(this, R.layout._item_bill, null);

        mapDatas.put(time, new Pair<>(data, vChiledView));

        configView(vChiledView, data, time);

        // A header goes before the first child whose tag starts with an older year, or at the end.
        // This keeps later years above earlier ones.
        if (time.endsWith("-")) {
            int insertPosition = 0;
            final int nPosition = llMgrBill.getChildCount();
            int iTime = Integer.valueOf(time.substring(0, 4));
            for (; insertPosition < nPosition; ++insertPosition) {
                String strTmpTime = (String) llMgrBill.getChildAt(insertPosition).getTag();

                int iInnerTime = Integer.valueOf(strTmpTime.substring(0, 4));
                if (iInnerTime < iTime) {
                    break;
                }
            }

            if (insertPosition < nPosition) {
                llMgrBill.addView(vChiledView, insertPosition, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                llMgrBill.addView(vChiledView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // A month needs its year header first. The recursive call creates it, then the map
            // lookup fetches it.
            Pair<JSONObject, View> pjv = mapDatas.get(time.substring(0, 4) + "00-");
            if (pjv == null) {
                generateView(FJson.putJsonValue(new JSONObject(), "Flag", time.substring(0, 4) + "年"), time.substring(0, 4) + "00-");

                pjv = mapDatas.get(time.substring(0, 4) + "00-");
            }
            int index = llMgrBill.indexOfChild(pjv.second);

            // Scans from just below the header and stops at the first child with a smaller tag
            // number: an older month or an older year's "yyyy00" header. Example: under a header
            // with months 09 and 05, a new 07 stops at 05 and lands between them.
            int insertPosition = index + 1;
            int currTime = Integer.valueOf(time);
            int n = llMgrBill.getChildCount();
            for (; insertPosition < n; ++insertPosition) {
                String strTmpTime = (String) llMgrBill.getChildAt(insertPosition).getTag();
                int iInnerTime = Integer.valueOf(strTmpTime);

                if (currTime > iInnerTime) {
                    break;
                }
            }

            if (insertPosition < llMgrBill.getChildCount()) {
                llMgrBill.addView(vChiledView, insertPosition, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                llMgrBill.addView(vChiledView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Selection mode is on here, so selectBill switches it off; resuming always shows the
        // normal list.
        if (bSelectFlag) {
            selectBill();
        }

        DialogProgress.dismissDialog();

        if (dialog == null) {
            // Asks the server whether an unpaid bill order already exists for the door. Code 410
            // opens the pay dialog with the raw response; 420 shows the server message or a
            // default saying another user is handling the order. Failures go through the same
            // switch, and a missing code (400) does nothing.
            ZsjrClinet.getInstance().CheckUnPayBillList(CommunityFragment.strDoorUid, new ZsjrClientListener() {
                private void prodResponse(int code, Object msg) {
                    switch (Integer.valueOf(getJsonValue(msg, "code", "400"))) {
                        case 200:
                            break;
                        case 410:
                            dialog = DialogUtils.showBillPayDialog(BillListActivity.this, msg.toString())
                                    .setDismissListener(d -> dialog = null);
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

        // Triggers a refresh directly, without the pull gesture, so the list reloads on every
        // resume.
        onRefreshListener.onRefresh(mSmartRefreshLayout);

        setShowedMoney();
    }

    @Override
    protected void onDestroy() {
        BillListActivity.instance = null;
        BillListActivity.CreateFlag = null;

        super.onDestroy();
    }

    /**
     * Toggles selection mode. Leaving it hides every checkmark, the pay bar and the list's bottom
     * margin. Entering it clears any previous pick, checks every pending row, and adds a 76dp
     * bottom margin so the pay bar does not cover the list.
     */
    private void selectBill() {

        synchronized (bSelectFlag) {
            if (bSelectFlag) {

                int ni = llMgrBill.getChildCount();
                for (int i = 0; i < ni; ++i) {
                    llMgrBill.getChildAt(i).findViewById(R.id.img_select_status).setVisibility(View.GONE);
                }

                bSelectFlag = false;

                mTextBarRight.setText("选择账单");

                llSelectToPay.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) svMain.getLayoutParams();
                params.bottomMargin = 0;
                svMain.setLayoutParams(params);
            } else {

                strLockCurrentSelectTime = "0";
                sPayItems.clear();
                lCalcTotalMoneyToPayInHundredTimes = 0L;
                Set<Map.Entry<String, Pair<JSONObject, View>>> entry = mapDatas.entrySet();
                for (Map.Entry<String, Pair<JSONObject, View>> mEntry : entry) {
                    JSONObject json = mEntry.getValue().first;
                    View vChild = mEntry.getValue().second;

                    // Header JSON has no order_status, so the default "1" keeps headers unchecked.
                    if ("0".equals(getJsonValue(json, "order_status", "1"))) {
                        vChild.findViewById(R.id.img_select_status).setVisibility(View.VISIBLE);
                    } else {
                        vChild.findViewById(R.id.img_select_status).setVisibility(View.INVISIBLE);
                    }
                }

                bSelectFlag = true;

                mTextBarRight.setText("取消");

                llSelectToPay.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) svMain.getLayoutParams();
                params.bottomMargin = AppUtils.dp2px(this, 76);
                svMain.setLayoutParams(params);
            }

            setShowedMoney();

            // Pull-to-refresh is disabled while selecting, since a refresh would reset the pick.
            mSmartRefreshLayout.setEnableRefresh(!bSelectFlag);
        }
    }

    /**
     * Shows the outstanding total minus the excluded newer months. Example: 30000 − 10000 = 20000
     * displays "合计:￥200.00". The pay button is enabled only when the difference is nonzero.
     */
    private void setShowedMoney() {
        synchronized (lCalcTotalMoneyToPayInHundredTimes) {
            long toPay = lTotalMoneyToPayInHundredTimes - lCalcTotalMoneyToPayInHundredTimes;

            long moneyRealPart = toPay / 100L;
            long moneyPointPart = toPay % 100L;

            tvTotalToPay.setText(String.format("合计:￥%01d.%02d", moneyRealPart, moneyPointPart));

            tvPay.setEnabled(toPay != 0L);
        }
    }

    /**
     * Pending months gathered for the current payment, excluding those in sPayItems; cleared when
     * a payment starts.
     */
    private final Set<String> sTimesToPay = new HashSet<>();
    /**
     * Separate page counter so payment paging does not disturb the list's iCurrPage.
     */
    private int iToPayPage = 1;
    /**
     * Last pending month met while iterating the pages; sent to CheckPartBillStateBeforeATime.
     */
    private String strLastToPayTime = "";

    /**
     * Pages through bills starting at iToPayPage and collects every month whose order_status is
     * not "1", so frozen months and months without a status are included. A page with at least one
     * such month triggers the next page. The first page with none ends the paging and moves to the
     * server check, or reports that nothing valid was selected.
     */
    private void getAllDataToPay() {
        ZsjrClinet.getInstance().GetPartBillList(CommunityFragment.strPartUid, CommunityFragment.strDoorUid, String.valueOf(iToPayPage++), new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                int counter = 0;

                try {
                    JSONObject json = getJsonValue(msg, "msg", new JSONObject());

                    Iterator<String> Keys = json.keys();
                    while (Keys.hasNext()) {
                        String Year = Keys.next().trim();
                        JSONObject jsonYear = getJsonValue(json, Year, new JSONObject());

                        Iterator<String> MonthsKeys = jsonYear.keys();
                        while (MonthsKeys.hasNext()) {
                            String Month = MonthsKeys.next().trim();

                            JSONObject jsonMonth = getJsonValue(jsonYear, Month, new JSONObject());
                            String time = Year + Month;

                            boolean bIsPayed = "1".equals(getJsonValue(jsonMonth, "order_status", "0"));

                            if (!bIsPayed) {
                                strLastToPayTime = time;

                                counter++;

                                if (!sPayItems.contains(time)) {
                                    sTimesToPay.add(time);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // a malformed page is skipped; the next step is decided below
                } finally {
                    // Runs even if parsing threw, so paging always either continues or finishes
                    // and re-enables the button.
                    if (counter > 0) {
                        getAllDataToPay();
                    } else if (sTimesToPay.size() == 0) {
                        ZsjrApplication.Toasts("还未选择有效的订单");
                        tvPay.setEnabled(true);
                    } else {
                        checkTimeToPay();
                    }
                }
            }

            // On code 200, starts PayActivity for result with request code 888, passing the
            // collected times, the displayed total formatted as "yuan.fen", and PaySourceType 1.
            // 420 and 410 show the server message or the pay dialog; any other code shows an
            // order-creation-failed toast. The pay button is re-enabled in every case.
            private void checkTimeToPay() {
                ZsjrClinet.getInstance().CheckPartBillStateBeforeATime(CommunityFragment.strPartUid, CommunityFragment.strDoorUid, strLastToPayTime, new ZsjrClientListener() {
                    private void procResponse(int code, Object msg) {
                        switch (Integer.valueOf(getJsonValue(FJson.getJsonObject(msg), "code", "400"))) {
                            case 200:
                                // The anonymous Intent subclass fills its extras in an instance
                                // initializer; the times array is copied out of the set in its
                                // iteration order.
                                startActivityForResult(new Intent(BillListActivity.this, PayActivity.class) {{
                                    String[] times = new String[sTimesToPay.size()];
                                    int i = 0;
                                    for (String time : sTimesToPay) {
                                        times[i++] = time;
                                    }

                                    long toPay = lTotalMoneyToPayInHundredTimes - lCalcTotalMoneyToPayInHundredTimes;

                                    long moneyRealPart = toPay / 100L;
                                    long moneyPointPart = toPay % 100L;

                                    putExtra("PayMoney", String.format("%01d.%02d", moneyRealPart, moneyPointPart));
                                    putExtra("time", times);

                                    putExtra("PaySourceType", 1);
                                }}, 888);
                                break;
                            case 420:
                                ZsjrApplication.Toasts(getJsonValue(msg, "msg", "有其他成员在操作物业账单！"));
                                break;
                            case 410:
                                DialogUtils.showBillPayDialog(BillListActivity.this, msg.toString());
                                break;
                            default:
                                ZsjrApplication.Toasts("订单生成失败！");
                                break;
                        }
                        tvPay.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(int code, Object msg) {
                        procResponse(code, msg);
                    }

                    @Override
                    public void onFailure(int code, Object msg) {
                        procResponse(code, msg);
                    }
                });
            }

            // A failed page request ends paging with whatever was collected so far.
            @Override
            public void onFailure(int code, Object msg) {
                if (sTimesToPay.size() == 0) {
                    ZsjrApplication.Toasts("还未选择有效的订单");
                    tvPay.setEnabled(true);
                } else {
                    checkTimeToPay();
                }
            }
        });
    }

    /**
     * The button is disabled at once so repeated taps cannot start parallel payments. Each path
     * that ends the flow turns it back on: a non-200 result here, an empty selection, or the
     * pre-payment check.
     */
    @OnClick(R.id.tv_select_to_pay)
    public final void onPayClicked(View v) {
        v.setEnabled(false);

        synchronized (lCalcTotalMoneyToPayInHundredTimes) {
            try {
                ZsjrClinet.getInstance().CheckUnPayBillList(CommunityFragment.strDoorUid, new ZsjrClientListener() {
                    private void prodResponse(int code, Object msg) {
                        switch (Integer.valueOf(getJsonValue(msg, "code", "400"))) {
                            // Only a 200 starts a fresh collection from page 1; it returns early
                            // so the button stays disabled until that chain finishes.
                            case 200:
                                sTimesToPay.clear();
                                iToPayPage = 1;
                                getAllDataToPay();
                                return;
                            case 410:
                                DialogUtils.showBillPayDialog(BillListActivity.this, msg.toString());
                                break;
                            case 420:
                                ZsjrApplication.Toasts(getJsonValue(msg, "msg", "有其他用户在操作订单，您暂时无权操作！"));
                                break;
                        }
                        v.setEnabled(true);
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
            } catch (RuntimeException e) {
                if (v != null) {
                    v.setEnabled(true);
                }
                throw e;
            }
        }
    }
}
