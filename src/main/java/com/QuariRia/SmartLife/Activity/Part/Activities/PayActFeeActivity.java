/*
 * Lets the user choose WeChat Pay, Alipay or UnionPay for an activity fee and starts the chosen
 * payment SDK. setRootView reads the order fields from the launching Intent. A tap on a row saves
 * those fields and a payment code via LSSpUtil, keeps the choice in PayType and posts a
 * JoinActivityStarted event. When a JoinActivityFinished event arrives with status 200, toPay
 * passes its data to the chosen SDK. Alipay answers through mHandler and UnionPay through
 * onActivityResult; each opens ActResultActivity on success, and an OK result from that screen
 * ends this one with RESULT_OK.
 */
package com.QuariRia.SmartLife.Activity.Part.Activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.AliPayResult;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final
class PayActFeeActivity extends BaseTitleActivity implements IWXAPIEventHandler {

    private static final int SDK_PAY_FLAG   = 1;
    private static final int SDK_AUTH_FLAG  = 2;
    /**
     * Set in setRootView and cleared in onDestroy, so it refers to this screen only between those
     * two calls.
     */
    public static        PayActFeeActivity instance;
    /**
     * Passed to registerApp and also placed as appId in each PayReq, so both uses share one value.
     */
    final                String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    @BindView(R.id.tv_pay_hint)
    TextView                       tvPayHint;
    @BindView(R.id.tv_pay_money)
    TextView                       tvPayMoney;
    @BindView(R.id.layout_property)
    LinearLayout                   layoutProperty;
    @BindView(R.id.recy_pay)
    RecyclerView                   recyPay;
    CommonAdapter<Pair<Integer, String>> adapterPay;
    LinearLayoutManager llMgr;
    /**
     * Each pair is an icon resource and a label. A row's position is also its pay type, so the
     * order 0 WeChat, 1 Alipay, 2 UnionPay must match the cases in toPreparePay and toPay.
     */
    List<Pair<Integer, String>> lstDataPay;
    /**
     * Order fields copied from the launching Intent in setRootView; any extra that is missing
     * stays null.
     */
    String CUSTOM;
    String CUSTOM_VALUE_ONE;
    String CUSTOM_VALUE_TWO;
    String CUSTOM_VALUE_THREE;
    String NEIGHBOURHOOD_ID;
    String ACTIVITY_ID;
    String PAYMENT_CLASS;
    String MONEY;
    IWXAPI api;
    /**
     * Starts 3000 ms in the past, so the first tap passes the 3-second guard in toPreparePay.
     */
    long   clickTime     = System.currentTimeMillis() - 3000;
    /**
     * Holds the choice made at tap time until the server reply event arrives, which links the two
     * steps.
     */
    private volatile int    PayType = 0;
    @SuppressLint("HandlerLeak")
    private          Handler mHandler;
    private BroadcastReceiver receiver;

    public
    PayActFeeActivity() {
        // A Handler made without a Looper binds to the constructing thread, which is the main
        // thread for an activity. Alipay results sent from the worker thread in toPay are
        // therefore handled on the UI thread.
        mHandler = new Handler() {
            @Override
            public
            void handleMessage(Message msg) {
                switch ( msg.what ) {
                    case SDK_PAY_FLAG:
                        @SuppressWarnings("unchecked")
                        AliPayResult payResult = new AliPayResult(( Map<String, String> ) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if ( TextUtils.equals(resultStatus, "9000") ) {
                            Log.e("AliPayResult", "OK:" + payResult);
                            // Request code 9999. onActivityResult does not check it, and an OK
                            // result from this screen finishes the activity with RESULT_OK.
                            startActivityForResult(new Intent(PayActFeeActivity.this, ActResultActivity.class) {
                                {
                                    putExtra("ActivityType", ActResultActivity.TYPE_ACT_SUCCESS);
                                }
                            }, 9999);
                        } else {
                            Log.e("AliPayResult", "Error:" + payResult);
                            ZsjrApplication.Toasts("支付失败！");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    strictfp
    public
    void setRootView() {
        setContentView(R.layout._activity_pay);
        PayActFeeActivity.instance = this;
        mTextTitle.setText("选择支付方式");
        mTextLeft.setText("返回");
        CUSTOM = getIntent().getStringExtra("CUSTOM_VALUE");
        CUSTOM_VALUE_ONE = getIntent().getStringExtra("CUSTOM_VALUE_ONE");
        CUSTOM_VALUE_TWO = getIntent().getStringExtra("CUSTOM_VALUE_TWO");
        CUSTOM_VALUE_THREE = getIntent().getStringExtra("CUSTOM_VALUE_THREE");
        NEIGHBOURHOOD_ID = getIntent().getStringExtra("NEIGHBOURHOOD_ID");
        ACTIVITY_ID = getIntent().getStringExtra("ACTIVITY_ID");
        PAYMENT_CLASS = getIntent().getStringExtra("PAYMENT_CLASS");
        MONEY = getIntent().getStringExtra("MONEY");
        // Shows the MONEY extra exactly as received, with no formatting.
        tvPayMoney.setText(MONEY);
    }

    @Override
    strictfp
    public
    void initView() {
        lstDataPay = new ArrayList<>(Arrays.asList(new Pair<>(R.drawable.pay_wechat, "微信支付"),
                new Pair<>(R.drawable.pay_zhifubao, "支付宝支付"),
                new Pair<>(R.drawable.icon_union_pay, "云闪付")
                                                  ));
        recyPay.setLayoutManager(llMgr = new LinearLayoutManager(this) {
            { setOrientation(LinearLayoutManager.VERTICAL); }
        });
        // convert fills each row and wires its click to toPreparePay, passing the row position as
        // the pay type.
        recyPay.setAdapter(adapterPay = new CommonAdapter<Pair<Integer, String>>(this, R.layout._item_pay, lstDataPay) {
            @Override
            protected
            strictfp void convert(ViewHolder holder, Pair<Integer, String> data, int position) {
                holder.setText(R.id.tv_pay_type, data.second);
                holder.setImageResource(R.id.img_pay_type, data.first);
                holder.setOnClickListener(R.id.layout_property, v -> toPreparePay(position));
            }
        });
        adapterPay.notifyDataSetChanged();
    }

    @Override
    strictfp
    public
    void initData() {
    }

    private
    strictfp void toPreparePay(int payType) {
        // A tap within 3000 ms of the last accepted tap is refused. For example, after a tap
        // accepted at t, a tap at t+1500 gets the toast and a tap at t+3000 goes through.
        if ( System.currentTimeMillis() - clickTime < 3000 ) {
            ZsjrApplication.Toasts("正在处理交易，请稍后再试！");
        } else {
            // The timestamp is updated before the WeChat check, so a refused WeChat tap still
            // blocks further taps for 3 seconds.
            clickTime = System.currentTimeMillis();
            // The order fields are saved under fixed keys before the start event is posted.
            LSSpUtil.put("api_request_data_custom_value", CUSTOM);
            LSSpUtil.put("api_request_data_custom_value_one", CUSTOM_VALUE_ONE);
            LSSpUtil.put("api_request_data_custom_value_two", CUSTOM_VALUE_TWO);
            LSSpUtil.put("api_request_data_custom_value_three", CUSTOM_VALUE_THREE);
            LSSpUtil.put("api_request_data_neighbourhood_id", NEIGHBOURHOOD_ID);
            LSSpUtil.put("api_request_data_activity_id", ACTIVITY_ID);
            LSSpUtil.put("api_request_data_payment_class", PAYMENT_CLASS);
            LSSpUtil.put("api_request_data_money", MONEY);
            switch ( payType ) {
                case 0:
                    if ( ! api.isWXAppInstalled() ) {
                        ZsjrApplication.Toasts("未安装微信！");
                        return;
                    }
                    PayType = 0;
                    // Payment codes do not follow the row order: WeChat is 1, Alipay is 0 and
                    // UnionPay is 4.
                    LSSpUtil.put("api_request_data_payment_code","1");
                    EventBus.getDefault().post(new EventBusBean(null, 0, null, Constants.EventBus.JoinActivityStarted));
                    break;
                case 1:
                    PayType = 1;
                    LSSpUtil.put("api_request_data_payment_code","0");
                    EventBus.getDefault().post(new EventBusBean(null, 0, null, Constants.EventBus.JoinActivityStarted));
                    break;
                case 2:
                    PayType = 2;
                    LSSpUtil.put("api_request_data_payment_code","4");
                    EventBus.getDefault().post(new EventBusBean(null, 0, null, Constants.EventBus.JoinActivityStarted));
                    break;
            }
            // Reached on every accepted tap except the WeChat-not-installed case, which returns
            // first.
            DialogProgress.showDialog(this, "");
        }
    }

    @Override
    protected
    strictfp void onResume() {
        // The WeChat API object is created once and kept across pauses. handleIntent routes WeChat
        // callbacks to onReq and onResp.
        if ( api == null ) {
            api = WXAPIFactory.createWXAPI(this, null);
            api.handleIntent(getIntent(), this);
        }

        try {
            // A new receiver is registered on each resume and removed in onPause, so registrations
            // stay paired. When WeChat's refresh broadcast arrives, the receiver registers the app
            // id again.
            registerReceiver(receiver = new BroadcastReceiver() {
                @Override
                public
                void onReceive(Context context, Intent intent) {
                    api.registerApp(WX_APP_ID);
                    Log.e("onWXPayReceive", String.format("intent:%s", intent));
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        } catch ( Exception e ) {
        }
        super.onResume();
    }

    @Override
    protected
    strictfp void onPause() {
        try {
            // Each call has its own try, so a failure in either one still lets super.onPause run.
            api.unregisterApp();
        } catch ( Exception e ) {
        }
        try {
            unregisterReceiver(receiver);
        } catch ( Exception e ) {
        }
        super.onPause();
    }

    /**
     * 调用支付
     */
    private
    strictfp void toPay(int payType, JSONObject json) {
        // payType selects the SDK. json is the full reply, and its data field holds the SDK input:
        // an object of WeChat signing fields, an order string for Alipay, or an object with tn for
        // UnionPay.
        switch ( payType ) {
            case 0: {//微信支付
                JSONObject data = getJsonValue(json, "data", new JSONObject());
                api.registerApp(WX_APP_ID);
                PayReq request = new PayReq();
                request.appId = WX_APP_ID;
                request.partnerId = getJsonValue(data, "partnerid", "");
                request.prepayId = getJsonValue(data, "prepayid", "");
                request.packageValue = getJsonValue(data, "package", "");
                request.nonceStr = getJsonValue(data, "noncestr", "");
                request.timeStamp = getJsonValue(data, "timestamp", "");
                request.sign = getJsonValue(data, "sign", "");
                // sendReq only hands the request to WeChat. Its answer comes back through onResp,
                // which only logs it.
                api.sendReq(request);
                break;
            }
            case 1://支付宝支付
                // payV2 blocks until the user finishes, so it runs on a new thread and posts the
                // result map to mHandler as SDK_PAY_FLAG.
                new Thread(() -> {
                    PayTask     alipay     = new PayTask(PayActFeeActivity.this);
                    Map<String, String> result = alipay.payV2(getJsonValue(json,"data",""), true);
                    Message.obtain(mHandler, SDK_PAY_FLAG, result).sendToTarget();
                }).start();
                break;
            case 2: {//云闪付
                String serverMode = "00";
                JSONObject data = getJsonValue(json, "data", new JSONObject());
                String tn = getJsonValue(data, "tn", "");
                // Without a tn the SDK is not started. When it does start, the outcome returns
                // through onActivityResult with a pay_result extra.
                if (TextUtils.isEmpty(tn)) {
                    ZsjrApplication.Toasts("获取支付信息失败");
                } else {
                    UPPayAssistEx.startPay(this, null, null, tn, serverMode);
                }
                break;
            }
        }
    }

    @Override
    protected
    strictfp void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( data != null ) {
            Log.e("onActivityResult", String.valueOf(data.getExtras()));
        }
        // Only RESULT_OK is handled. A UnionPay reply is recognised by its pay_result extra. Any
        // other OK result, such as one from ActResultActivity, ends this screen with RESULT_OK.
        if ( resultCode == RESULT_OK ) {
            if ( isUPPayResult(data) ) {
                String payResult = data.getExtras().getString("pay_result");
                if ( "success".equalsIgnoreCase(payResult) ) {
                    startActivityForResult(new Intent(PayActFeeActivity.this, ActResultActivity.class) {
                        {
                            putExtra("ActivityType", ActResultActivity.TYPE_ACT_SUCCESS);
                        }
                    }, 9999);
                } else if ( "fail".equalsIgnoreCase(payResult) ) {
                    ZsjrApplication.Toasts("支付失败");
                } else if ( "cancel".equalsIgnoreCase(payResult) ) {
                    ZsjrApplication.Toasts("支付取消");
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    strictfp void onEventMainThread(EventBusBean bean) {
        switch ( ( Constants.EventBus ) bean.getType() ) {
            case JoinActivityFinished:
                try {
                    // status falls back to code, then to "400", so a reply with neither field
                    // takes the default branch. A non-numeric value throws and is caught, and
                    // nothing is shown.
                    int    status = Integer.valueOf(getJsonValue(bean.getTag(), "status", getJsonValue(bean.getTag(), "code", "400")));
                    switch ( status ) {
                        case 200:
                            // PayType still holds the choice made by the tap that started this
                            // request.
                            toPay(PayType, ( JSONObject ) bean.getTag());
                            break;
                        default:
                            // The toast shows msg if present, otherwise data, otherwise an empty
                            // string.
                            ZsjrApplication.Toasts(getJsonValue(bean.getTag(), "msg", getJsonValue(bean.getTag(), "data", "")));
                            break;
                    }
                } catch ( Exception e ) {

                }
                break;
        }
    }

    @Override
    strictfp
    public
    boolean hasEventBus() {
        // Returns true, which marks this screen as an EventBus subscriber to the base class.
        return true;
    }

    @Override
    protected
    strictfp void onDestroy() {
        PayActFeeActivity.instance = null;
        super.onDestroy();
    }

    @Override
    public
    strictfp void onReq(BaseReq baseReq) {
        Log.e("WXPAY onReq", baseReq.toString() + "\n" + baseReq.getType());
    }

    @Override
    public
    strictfp void onResp(BaseResp baseResp) {
        // WeChat's payment response is only logged here; it opens no result screen.
        Log.e("WXPAY onResp", baseResp.toString() + "\n" + baseResp.errStr);
    }

    private
    strictfp boolean isUPPayResult(Intent data) {
        // True only when extras exist and pay_result equals success, fail or cancel, ignoring
        // case. For example, "SUCCESS" matches, but a missing key does not.
        return data != null && data.getExtras() != null && (
                "success".equalsIgnoreCase(data.getExtras().getString("pay_result")) ||
                        "fail".equalsIgnoreCase(data.getExtras().getString("pay_result")) ||
                        "cancel".equalsIgnoreCase(data.getExtras().getString("pay_result")));
    }
}
