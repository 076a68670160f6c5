/*
 * Shows a five-tab orders screen, where each tab has a scroll view holding a vertical list of
 * order cards. initView gathers the bound views into parallel arrays indexed by tab and looks up
 * the five card builders by reflection. It then calls each tab's builder ten times to fill that
 * tab's list. A tab click moves the highlight, the text style and the visible list from the index
 * in iLastSelectedIndex to the clicked one. Every pending-payment card starts its own countdown
 * thread, which stops once onDestroy sets the destroyed flag.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

import java.lang.reflect.Method;

public final class OrdersActivity extends BaseTitleActivity {

    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;

    @BindView(R.id.tv_0)
    TextView tv0;
    @BindView(R.id.bg_0)
    View bg0;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.bg_1)
    View bg1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.bg_2)
    View bg2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.bg_3)
    View bg3;
    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.bg_4)
    View bg4;

    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;

    @BindView(R.id.ll_0)
    LinearLayout ll0;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.ll_3)
    LinearLayout ll3;
    @BindView(R.id.ll_4)
    LinearLayout ll4;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;

    @BindView(R.id.ll_main_0)
    LinearLayout llMain0;
    @BindView(R.id.sv_0)
    ScrollView sv0;
    @BindView(R.id.ll_main_1)
    LinearLayout llMain1;
    @BindView(R.id.sv_1)
    ScrollView sv1;
    @BindView(R.id.ll_main_2)
    LinearLayout llMain2;
    @BindView(R.id.sv_2)
    ScrollView sv2;
    @BindView(R.id.ll_main_3)
    LinearLayout llMain3;
    @BindView(R.id.sv_3)
    ScrollView sv3;
    @BindView(R.id.ll_main_4)
    LinearLayout llMain4;
    @BindView(R.id.sv_4)
    ScrollView sv4;

    int[] ids;


    /**
     * Parallel arrays indexed by tab 0 to 4; the same index in each refers to the same tab's list,
     * container, bar, label and indicator.
     */
    ScrollView[] svs;
    LinearLayout[] lls;
    LinearLayout[] llBars;
    TextView[] tvs;
    View[] vs;
    /**
     * Order must match the tab order, because genAll picks only indices 1 to 4 as concrete card
     * types.
     */
    Method[] methods;
    /**
     * Starts at 0 to match the initial state, where only sv0 is left visible.
     */
    volatile int iLastSelectedIndex = 0;
    /**
     * Read by the countdown threads; volatile so their loops see the write made in onDestroy.
     */
    volatile boolean destroyed = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.orders__activity_all);
    }

    @Override
    public void initView() {
        tvTitleBig.setText("我的订单");
        // These arrays are filled only here, so the loop below and every tab listener depend on
        // initView having run first.
        svs = new ScrollView[]{sv0, sv1, sv2, sv3, sv4};
        lls = new LinearLayout[]{llMain0, llMain1, llMain2, llMain3, llMain4};
        llBars = new LinearLayout[]{ll0, ll1, ll2, ll3, ll4};
        tvs = new TextView[]{tv0, tv1, tv2, tv3, tv4};
        vs = new View[]{bg0, bg1, bg2, bg3, bg4};
        ids = new int[]{};
        try {
            // getMethod finds only public methods, so each builder must stay public and take
            // exactly one LinearLayout. If lookup fails, methods stays null and each invoke below
            // throws, and the exception is only printed.
            methods = new Method[]{
                    OrdersActivity.class.getMethod("genAll", LinearLayout.class),
                    OrdersActivity.class.getMethod("genToPay", LinearLayout.class),
                    OrdersActivity.class.getMethod("genToReceiving", LinearLayout.class),
                    OrdersActivity.class.getMethod("genToEvaluation", LinearLayout.class),
                    OrdersActivity.class.getMethod("genAfterSale", LinearLayout.class),
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < 5; i++) {
            final int it = i;
            // The tab index is stored as the tag so the click listener can read it back from the
            // clicked view.
            llBars[i].setTag(i);
            // Only tab 0 starts visible, consistent with iLastSelectedIndex being 0.
            if (i != 0) {
                svs[it].setVisibility(View.GONE);
            }
            // Every tab gets ten cards; for tab 0 each genAll call adds one card of a randomly
            // chosen type.
            int count = 10;
            for (int j = 0; j < count; j++) {
                try {
                    methods[i].invoke(this, lls[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            llBars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = (Integer) v.getTag();
                    // Clicking the tab that is already selected does nothing.
                    if (idx == iLastSelectedIndex) return;
                    // The previous index is kept so its indicator, label and list can be reset.
                    // Example: going from 0 to 2 hides bg0, shows bg2, greys and unbolds tv0,
                    // colours and bolds tv2, and swaps sv0 for sv2.
                    int tempLast = iLastSelectedIndex;
                    iLastSelectedIndex = idx;
                    vs[tempLast].setVisibility(View.GONE);
                    vs[idx].setVisibility(View.VISIBLE);
                    tvs[tempLast].setTextColor(Color.parseColor("#333333"));
                    tvs[tempLast].getPaint().setFakeBoldText(false);
                    tvs[idx].setTextColor(Color.parseColor("#FD6723"));
                    tvs[idx].getPaint().setFakeBoldText(true);
                    svs[tempLast].setVisibility(View.GONE);
                    svs[idx].setVisibility(View.VISIBLE);
                    int count = lls[idx].getChildCount();
                    if (count == 0) {
                    }

                }
            });
        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        // The flag is set before teardown so countdown loops exit and already-posted updates skip
        // setText.
        destroyed = true;
        super.onDestroy();
    }

    public void genAll(LinearLayout llParent) {
        try {
            // random()*100 cast to int gives 0..99, %4 gives 0..3, and +1 gives 1..4, so genAll
            // never calls itself. Example: 0.57 gives 57, then 1, then 2, which is genToReceiving.
            // Any failure is silently ignored.
            methods[(int) (Math.random() * 100) % 4 + 1].invoke(this, llParent);
        } catch (Exception e) {
        }
    }

    public void genToPay(LinearLayout llParent) {
        // Inflated without a parent; addView below supplies the card's size and margins.
        View vChild = LayoutInflater.from(this).inflate(R.layout.orders_item, null);
        TextView tvTimer = vChild.findViewById(R.id.tv_timer);
        new Thread(() -> {
            // Backdates the start by a random amount: random()*2,000,000 gives 0..1,999,999 ms,
            // and mod 1,200,000 caps it under 20 minutes. Example: 1,500,000 becomes 300,000 ms,
            // which is 5 minutes already elapsed.
            long time = System.currentTimeMillis() - ((long) (Math.random() * 2_000_000)) % (1000 * 60 * 20);
            while (!destroyed) {
                if (tvTimer == null) break;
                long tmp = System.currentTimeMillis() - time;
                // The countdown ends once 30 minutes have passed since the backdated start.
                if (tmp >= 1000 * 60 * 30) break;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // Remaining time comes from tmp, which was measured before the sleep. Example:
                // 1,500,000 ms left formats as 00:25:00, as hours, then minutes within the hour,
                // then seconds.
                long temp = 1000 * 60 * 30 - tmp;
                // Text is posted to the view's UI thread; destroyed is checked again inside
                // because the activity may end between posting and running.
                if (tvTimer != null && !destroyed)
                    tvTimer.post(() -> {
                        if (tvTimer != null && !destroyed)
                            tvTimer.setText(String.format("%02d:%02d:%02d", temp / (1000 * 60 * 60), (temp % (1000 * 60 * 60)) / (60 * 1000), (temp % (60 * 1000)) / 1000));
                    });
            }
        }).start();
        ((TextView) vChild.findViewById(R.id.tv_money_hint)).setText("待付款");
        ((TextView) vChild.findViewById(R.id.tv_status)).setText("待支付");
        vChild.findViewById(R.id.tv_btn).setOnClickListener((v) -> {
            startAct(OrdersDetailActivity.class);
        });
        // The double-brace subclass sets margins on a 198dp card: 4dp above and below, 13dp left
        // and right.
        llParent.addView(vChild, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(198)) {{
            topMargin = bottomMargin = dp2px(4);
            leftMargin = rightMargin = dp2px(13);
        }});
    }

    public void genToReceiving(LinearLayout llParent) {
        View vChild = LayoutInflater.from(this).inflate(R.layout.orders_item, null);
        // Cards awaiting delivery have no countdown, so the timer is hidden.
        vChild.findViewById(R.id.tv_timer).setVisibility(View.GONE);
        TextView tvBtn = vChild.findViewById(R.id.tv_btn);
        ((TextView) vChild.findViewById(R.id.tv_status)).setText("待发货");
        tvBtn.setText("确认收货");
        tvBtn.setOnClickListener((v) -> {
            // Both dialog buttons only dismiss it; confirming changes nothing in the list.
            new BaseDialog(this).setDialogConfig(
                    new BaseDialog.DialogConfig() {
                        // dDialog is read when a button is clicked, not when the listener is set,
                        // so it only needs to be assigned by BindDialog before a press.
                        Dialog dDialog;
                        TextView tvCancel, tvConfirm, tvContent;

                        @Override
                        public void BindView(View v) {
                            tvCancel = v.findViewById(R.id.tv_cancel);
                            tvConfirm = v.findViewById(R.id.tv_confirm);
                            tvContent = v.findViewById(R.id.tv_title);
                            tvCancel.setOnClickListener((v1) -> {
                                dDialog.dismiss();
                            });
                            tvConfirm.setOnClickListener((v1) -> {
                                dDialog.dismiss();
                            });
                            tvContent.setText("确定已收到货物?");
                        }

                        @Override
                        public void BindDialog(AlertDialog dialog) {
                            dDialog = dialog;
                            // With the window background cleared, only the inflated layout's own
                            // background is drawn.
                            dDialog.getWindow().setBackgroundDrawable(null);
                        }

                        @Override
                        public boolean onHandleMessage(Message msg) {
                            return false;
                        }

                        @Override
                        public void configLayout(WindowManager.LayoutParams params) {
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // Integer division happens first. Example: WIDTH 1080 gives 360, then
                            // 720.
                            params.width = BaseDialog.WIDTH / 3 * 2;
                            params.gravity = Gravity.CENTER;
                        }
                    }).setRootView(R.layout.orders__dialog_cancel_confirm)
                    .setAllowDismissWhenTouchOutside(true)
                    .showPopupWindow();
        });
        llParent.addView(vChild, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(198)) {{
            topMargin = bottomMargin = dp2px(4);
            leftMargin = rightMargin = dp2px(13);
        }});
    }

    public void genToEvaluation(LinearLayout llParent) {
        View vChild = LayoutInflater.from(this).inflate(R.layout.orders_item, null);
        vChild.findViewById(R.id.tv_timer).setVisibility(View.GONE);
        TextView tvBtn = vChild.findViewById(R.id.tv_btn);
        ((TextView) vChild.findViewById(R.id.tv_status)).setText("已收货");
        tvBtn.setText("去评价");
        // Opens the evaluation screen with no extras.
        tvBtn.setOnClickListener((v) -> startAct(OrdersEvaluationActivity.class));
        llParent.addView(vChild, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(198)) {{
            topMargin = bottomMargin = dp2px(4);
            leftMargin = rightMargin = dp2px(13);
        }});
    }

    public void genAfterSale(LinearLayout llParent) {
        View vChild = LayoutInflater.from(this).inflate(R.layout.orders_item, null);
        // The whole card, not a button, opens the evaluation screen, with EvaluationType 1 and
        // EvaluationId "0" passed as extras.
        vChild.setOnClickListener((v) -> {
            startActivity(new Intent(this, OrdersEvaluationActivity.class) {{
                putExtra("EvaluationType", 1);
                putExtra("EvaluationId", "0");
            }});
        });

        // Hides every child of cl_main, then re-shows only the background, the image and the money
        // hint below.
        ConstraintLayout clMain = vChild.findViewById(R.id.cl_main);
        int ni = clMain.getChildCount();
        for (int i = 0; i < ni; i++) {
            clMain.getChildAt(i).setVisibility(View.GONE);
        }
        vChild.findViewById(R.id.v_bg).setVisibility(View.VISIBLE);
        ImageView img = vChild.findViewById(R.id.img_item);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img.getLayoutParams();
        // Copies the image's end constraint target onto its bottom constraint, then pushes it 20dp
        // down.
        params.bottomToBottom = params.endToEnd;
        params.topMargin = dp2px(20);
        img.setVisibility(View.VISIBLE);
        img.setLayoutParams(params);

        TextView tv = vChild.findViewById(R.id.tv_money_hint);
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
        // Moves the hint 148dp from its top anchor so it sits below the image as a status line.
        params1.topMargin = dp2px(148);
        tv.setLayoutParams(params1);
        tv.setVisibility(View.VISIBLE);
        tv.setText("申请退款中");
        tv.setTextColor(Color.parseColor("#FF5000"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The after-sale card is shorter, at 185dp, but keeps the same margins as the other card
        // types.
        llParent.addView(vChild, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(185)) {{
            topMargin = bottomMargin = dp2px(4);
            leftMargin = rightMargin = dp2px(13);
        }});
    }
}
