/*
 * Shows a payment receipt. start packs the order number, amount text, creation time in seconds and
 * PayType into an Intent, and initData reads them back to fill the amount, number, time and method
 * rows. Labels are drawn in the text_black color, and values keep the layout's style. Closing,
 * pressing back and continuing to browse all switch the home screen to its goods tab. Viewing
 * orders opens the waiting-for-receipt list and finishes this screen.
 */
package com.QuariRia.SmartLife.module.order;

import android.content.Intent;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.event.SwitchTabEvent;
import com.binaryfork.spanny.Spanny;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class OrderPaySuccessActivity extends BaseActivity {
    @BindView(R.id.close)
    View close;

    @BindView(R.id.money)
    TextView money;

    @BindView(R.id.order_number)
    TextView orderNumber;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.pay_type)
    TextView payTypePrompt;

    @BindView(R.id.look_order)
    TextView lookOrder;

    @BindView(R.id.continue_look)
    TextView continueLook;

    private String strOrderNumber;
    private String strOrderAmount;
    private long createTime;
    private PayType payType;

    /**
     * The extra keys here must match those read in initData. createTime is expected in seconds,
     * because initData multiplies it by 1000 before formatting.
     */
    public static void start(BaseActivity activity, String orderNumber, String orderAmount, long createTime, PayType payType) {
        Intent intent = new Intent(activity, OrderPaySuccessActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("order_amount", orderAmount);
        intent.putExtra("time", createTime);
        intent.putExtra("pay_type", payType);
        activity.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_order_pay_success);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        strOrderNumber = getIntent().getStringExtra("order_number");
        strOrderAmount = getIntent().getStringExtra("order_amount");
        // A missing time extra falls back to 0, which formats as the epoch instant in the device's
        // time zone.
        createTime = getIntent().getLongExtra("time", 0L);
        // payType must be present, because the switch below dereferences it and a null extra ends
        // in a NullPointerException.
        payType = (PayType) getIntent().getSerializableExtra("pay_type");

        close.setOnClickListener(v -> startGoodsFragment());

        // Only the currency sign is enlarged, to 23 density-independent pixels because the true
        // flag is set; the amount string is appended without a span.
        Spanny moneySpanny = new Spanny("￥", new AbsoluteSizeSpan(23, true)).append(strOrderAmount);
        money.setText(moneySpanny);

        ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(ResourceHelper.getColor(R.color.text_black));
        Spanny orderNumberSpanny = new Spanny(getString(R.string.order_number), blackColorSpan).append("：", blackColorSpan).append(strOrderNumber);
        orderNumber.setText(orderNumberSpanny);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // createTime is in seconds, so it is scaled to milliseconds for Date; for example, 1
        // becomes 1000 ms.
        Spanny timeSpanny = new Spanny(getString(R.string.create_order_time), blackColorSpan).append("：", blackColorSpan).append(simpleDateFormat.format(new Date(createTime * 1000L)));
        time.setText(timeSpanny);

        Spanny payTypeSpanny = new Spanny(getString(R.string.pay_type), blackColorSpan).append("：", blackColorSpan);
        // Each of the four PayType values has a case, so the method row always gets a value after
        // its label.
        switch (payType) {
            case ALIPAY:
                payTypeSpanny.append(getString(R.string.alipay));
                break;
            case WECHAT:
                payTypeSpanny.append(getString(R.string.wechat_pay));
                break;
            case UPPAY:
                payTypeSpanny.append(getString(R.string.uppay));
                break;
            case COUPON:
                payTypeSpanny.append("优惠券抵扣");
                break;
        }
        payTypePrompt.setText(payTypeSpanny);

        lookOrder.setOnClickListener(v -> {
            // finish removes this receipt from the back stack, so going back from the order list
            // does not return here.
            MyOrderActivity.start(this, OrderListFragment.Type.WAIT_RECEIVING);
            finish();
        });

        continueLook.setOnClickListener(v -> startGoodsFragment());
    }

    @Override
    public void onBackPressed() {
        startGoodsFragment();
    }

    /**
     * Shared by close, back and continue: posts a SwitchTabEvent for the goods tab on the default
     * EventBus, then starts FragmentsActivity.
     */
    private void startGoodsFragment() {
        EventBus.getDefault().post(new SwitchTabEvent(FragmentsActivity.PageType.GOODS));
        FragmentsActivity.start(this);
    }
}
