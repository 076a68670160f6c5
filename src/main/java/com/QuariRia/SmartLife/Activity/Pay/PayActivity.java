/*
 * Lets the user pay a property bill, a parking fee or a shop order with WeChat Pay, Alipay or
 * UnionPay, then hands the signed parameters from the server to that payment SDK. The source type
 * in the starting intent decides which backend call is made and where the user goes after paying.
 * For source 2 the payment data comes inside the intent, and payment starts on its own at the
 * first onResume. Alipay results return through mHandler and UnionPay results through
 * onActivityResult, and both end in onPaySuccess or onPayFailure; the WeChat callbacks here only
 * log.
 */
package com.QuariRia.SmartLife.Activity.Pay;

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

import com.QuariRia.SmartLife.Activity.Part.Bill.BillPayResultActivity;
import com.QuariRia.SmartLife.Adapter.AliPayResult;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.Dialogs.DialogUtils;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.JsonUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.order.OrderPaySuccessActivity;
import com.QuariRia.SmartLife.module.order.PayType;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayActivity extends BaseTitleActivity
        implements IWXAPIEventHandler
{
    final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * Gives static access to the most recently shown pay screen; it is set in initView and cleared
     * in onDestroy.
     */
    public static PayActivity instance;
    //iPaySourceType:1：代表物业缴费 2：其他代表停车服务  3:商超的商品支付
    public static int iPaySourceType = 0;//数据来源
    /**
     * Outcome of the last attempt: −1 before any result (reset in initView), 0 after onPaySuccess,
     * 1 after onPayFailure.
     */
    public static Integer iPayResult = -1;
    /**
     * Set once a payment has been handed off: at once for source 2, and after a 200 bill reply for
     * source 1.
     */
    public static Boolean PayFlag = false;
    IWXAPI api;


    //提取订单信息
    JSONObject data;
    /**
     * Server payment code for source 2, taken from payment_code: 0 means Alipay, 1 WeChat and 4
     * UnionPay, matching the switch in onResume.
     */
    int iPayType;

    @BindView(R.id.tv_pay_hint)
    TextView tvPayHint;

    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;

    @BindView(R.id.recy_pay)
    RecyclerView recyPay;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;


    Intent startIntent;
    CommonAdapter<Pair<Integer, String>> adapterPay;
    List<Pair<Integer, String>> lstDataPay;
    LinearLayoutManager llMgr;

    private BroadcastReceiver receiver;

    /**
     * Entry point for shop orders (source 3); the money, order number and time are carried so
     * onPaySuccess can pass them to the order success screen.
     */
    public static void startGoodsOrder(BaseActivity activity, String payMoney, String orderNumber, long time) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("PaySourceType", 3);
        intent.putExtra("PayMoney", payMoney);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("time", time);
        activity.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_pay);
    }

    @Override
    public void initView() {
        // Static state is reset here because it outlives any previous pay screen.
        iPayResult = -1;
        instance = this;
        mTextTitle.setText("选择支付方式");
        startIntent = getIntent();
        iPaySourceType = getIntent().getIntExtra("PaySourceType", -1);
        PayFlag = false;
        // For source 2 the amount and method come from the JSON in the data extra. The list is
        // still shown, but its rows are disabled, and onResume starts the payment.
        if (iPaySourceType == 2) {
            PayFlag = true;
            data = FJson.getJsonObject(getIntent().getStringExtra("data"));
            tvPayMoney.setText(getJsonValue(data, "money", ""));
            // A missing payment_code gives −1, which matches no case in onResume, so nothing is
            // launched.
            iPayType = Integer.valueOf(getJsonValue(data, "payment_code", "-1"));
        } else {
            tvPayMoney.setText(startIntent.getStringExtra("PayMoney"));
        }
        // A list position is the user's choice index: 0 WeChat, 1 Alipay, 2 UnionPay. toPreparePay
        // turns it into a server code.
        lstDataPay = new ArrayList<>(Arrays.asList(
                new Pair<>(R.drawable.pay_wechat, "微信支付"),
                new Pair<>(R.drawable.pay_zhifubao, "支付宝支付"),
                new Pair<>(R.drawable.icon_union_pay, "云闪付")));
        recyPay.setLayoutManager(llMgr = new LinearLayoutManager(this) {{
            setOrientation(RecyclerView.VERTICAL);
        }});

        recyPay.setAdapter(adapterPay = new CommonAdapter<Pair<Integer, String>>(this, R.layout._item_pay, lstDataPay) {
            @Override
            protected void convert(ViewHolder holder, Pair<Integer, String> data, int position) {
                holder.setText(R.id.tv_pay_type, data.second);
                holder.setImageResource(R.id.img_pay_type, data.first);
                // Passes the row position, not a server code.
                holder.setOnClickListener(R.id.layout_property, (v) -> toPreparePay(position));
                if (iPaySourceType == 2) {
                    holder.getView(R.id.layout_property).setEnabled(false);
                }
            }
        });
        adapterPay.notifyDataSetChanged();
        mImgBack.setOnClickListener((v) -> onBackPressed());
    }

    @Override
    public void initData() {
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e("AliPayResult", "OK:" + payResult);
                        onPaySuccess(PayType.ALIPAY);
                    } else {
                        onPayFailure();
                        Log.e("AliPayResult", "Error:" + payResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private static final int SDK_PAY_FLAG  = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Turns a row index into a server payment code and starts payment for the current source.
     * WeChat is checked for installation first; api is created in onResume, before any row can be
     * tapped. Example: tapping row 1 on a bill (source 1) sends payType 0, and a 200 reply then
     * calls toPay(1, ...), the Alipay branch. Sources other than 1 and 3 do nothing here.
     */
    private void toPreparePay(int type) {
        int payType = type;
        if (type == 0 && !api.isWXAppInstalled()) {
            ZsjrApplication.Toasts("未安装微信！");
            return;
        }
        switch (iPaySourceType) {
            case 1://地产账单缴纳
                switch (type) {
                    case 0:
                        payType = 1;
                        break;
                    case 1:
                        payType = 0;
                        break;
                    case 2:
                        payType = 4;
                        break;
                }
                // Copied into an effectively final local so the anonymous listener can read it.
                int finalPayType = payType;
                ZsjrClinet.getInstance().GetPartBillToPay(CommunityFragment.strPartUid, CommunityFragment.strDoorUid,
                        startIntent.getStringArrayExtra("time"), String.valueOf(payType), new ZsjrClientListener() {

                            // Success and failure callbacks share this handler, so only the
                            // reply's code field decides the outcome; a missing code is read as
                            // 400 and closes the screen.
                            private void procResponse(int requestType, Object data) {
                                JSONObject obj = FJson.getJsonObject(data);
                                switch (Integer.valueOf(getJsonValue(obj, "code", "400"))) {
                                    case 200:
                                        // Maps the server code back to a toPay type: server 0
                                        // becomes Alipay (1), 1 becomes WeChat (0), 4 becomes
                                        // UnionPay (2).
                                        switch (finalPayType) {
                                            case 0://支付宝
                                                toPay(1, (JSONObject) data);
                                                break;
                                            case 1://微信
                                                toPay(0, (JSONObject) data);
                                                break;
                                            case 4://云闪付
                                                toPay(2, (JSONObject) data);
                                        }
                                        PayFlag = true;
                                        break;
                                    // Both 410 and 420 keep the screen open: 410 shows the bill
                                    // dialog with the raw reply, and 420 shows the server's msg or
                                    // a default saying another member is handling the property
                                    // bill.
                                    case 410:
                                        DialogUtils.showBillPayDialog(PayActivity.this, data.toString());
                                        break;
                                    case 420:
                                        ZsjrApplication.Toasts(getJsonValue(data, "msg", "有其他成员在操作物业账单！"));
                                        break;
                                    default:
                                        finish();
                                        break;
                                }
                            }

                            @Override
                            public void onSuccess(int requestType, Object data) {
                                procResponse(requestType, data);
                            }

                            @Override
                            public void onFailure(int requestType, Object data) {
                                procResponse(requestType, data);
                            }
                        });

                break;
            // Shop orders use the same row-to-code mapping as bills (0→1, 1→0, 2→4) but fetch
            // their parameters from the goods service instead.
            case 3:
                if (type == 0) {
                    getGoodsOrderPayInfo(1);
                } else if (type == 1) {
                    getGoodsOrderPayInfo(0);
                } else if (type == 2) {
                    getGoodsOrderPayInfo(4);
                }
                break;
        }
    }

    /**
     * Asks the goods service for the order's payment parameters under the given server code,
     * showing a progress dialog until either callback runs. On code 200 the code is mapped back to
     * a toPay type. Other codes toast a message and leave the user on the list to pick again.
     */
    private void getGoodsOrderPayInfo(int payType) {
        DialogProgress.showDialog(this);
        final String orderNumber = getIntent().getStringExtra("order_number");
        ApiHelper.getGoodsService().getOrderPayInfo(orderNumber, payType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                DialogProgress.dismissDialog();
                try {
                    // The Gson body is re-serialised and parsed as org.json so toPay can read it
                    // like the bill replies. A null body becomes the text null, which fails to
                    // parse and lands in the catch.
                    JSONObject jsonObject = new JSONObject(JsonUtils.getGson().toJson(response.body()));
                    String strCode = FJson.getJsonValue(jsonObject, "code", "-1");
                    if (Integer.parseInt(strCode) == 200) {
                        if (payType == 0) {
                            toPay(1, jsonObject);
                        } else if (payType == 1) {
                            toPay(0, jsonObject);
                        } else if (payType == 4) {
                            toPay(2, jsonObject);
                        }
                    } else {
                        ZsjrApplication.Toasts(FJson.getJsonValue(response, "msg", "操作失败"));
                    }

                } catch (JSONException e) {
                    ZsjrApplication.Toasts(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DialogProgress.dismissDialog();
                ZsjrApplication.Toasts(t.getMessage());
            }
        });
    }

    /**
     * Launches the payment SDK: type 0 is WeChat, 1 Alipay and 2 UnionPay. object is the server
     * reply, whose data field holds the SDK parameters; for WeChat and Alipay, msg is the
     * fallback.
     */
    private void toPay(int type, JSONObject object) {
        switch (type) {
            case 0:
                JSONObject jobj;
                // Parameters come from data, then msg, else an empty object, so missing keys
                // become empty strings in the request.
                jobj = getJsonValue(object, "data", getJsonValue(object, "msg", new JSONObject()));

                // Registered again before each request because onPause unregisters the app.
                api.registerApp(WX_APP_ID);
                PayReq request = new PayReq();
                request.appId = WX_APP_ID;

                request.partnerId = getJsonValue(jobj, "partnerid", "");
                request.prepayId = getJsonValue(jobj, "prepayid", "");
                request.packageValue = getJsonValue(jobj, "package", "");
                request.nonceStr = getJsonValue(jobj, "noncestr", "");
                request.timeStamp = getJsonValue(jobj, "timestamp", "");
                request.sign = getJsonValue(jobj, "sign", "");
                api.sendReq(request);
                break;
            case 1:
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread and
                // returns the result map to mHandler under SDK_PAY_FLAG.
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(PayActivity.this);
                    // For Alipay, data or msg is read as the order string itself, not as an
                    // object.
                    String data = getJsonValue(object, "data", getJsonValue(object, "msg", ""));
                    Map<String, String> result = alipay.payV2(data, true);
                    Message msg = Message.obtain(mHandler, SDK_PAY_FLAG, result);
                    mHandler.sendMessage(msg);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case 2://银联云闪付
                String mode = "00";//接入正式环境
                JSONObject data = getJsonValue(object, "data", new JSONObject());
                String tn = getJsonValue(data, "tn", "");
                // Without a transaction number UnionPay is not started, so no onActivityResult
                // follows.
                if (TextUtils.isEmpty(tn)) {
                    ZsjrApplication.Toasts("获取支付信息失败");
                    break;
                }
                // The outcome comes back through onActivityResult as the pay_result extra.
                UPPayAssistEx.startPay(this, null, null, tn, mode);
                break;
        }
    }

    @Override
    protected void onResume() {
        ////注册广播接收器，收到微信发过来的广播后回调App
        if (api == null) {
            // Created once; handing it the start intent passes any WeChat request or response the
            // intent carries to onReq or onResp.
            api = WXAPIFactory.createWXAPI(this, null);
            api.handleIntent(getIntent(), this);
        }
        try {
            // A new receiver is made on each resume, and onPause removes it. It re-registers the
            // app with WeChat on WeChat's refresh broadcast and logs the intent.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    api.registerApp(WX_APP_ID);
                    intent.putExtra("PaySourceType", iPaySourceType);
                    Log.e("onWXPayReceive", String.format("intent:%s", intent));
                }
            };
            registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        } catch (Exception e1) {
        }

        // bResumeFlag starts true and is cleared after the first pass, so the automatic source-2
        // payment starts only on the first resume, not again when the user comes back from the
        // payment app.
        synchronized (bResumeFlag) {
            if (bResumeFlag) {
                if (iPaySourceType == 2) {
                    // iPayType holds server codes, mapped here to toPay types: 0 becomes Alipay, 1
                    // WeChat, 4 UnionPay.
                    switch (iPayType) {
                        case 0://支付宝支付
                            toPay(1, data);
                            break;
                        case 1://微信支付
                            toPay(0, data);
                            break;
                        case 4://银联
                            toPay(2, data);
                            break;
                    }
                }
                bResumeFlag = false;
            }
        }
        super.onResume();
    }

    /**
     * Though declared after onResume, it is set when the instance is built, before any lifecycle
     * callback runs.
     */
    Boolean bResumeFlag = true;

    /**
     * Records success and routes by source. Bills and parking return RESULT_OK to the caller and
     * open the bill result screen with ResultType OK. Shop orders open the order success screen
     * with the order number, amount, time and method used. Any other source only updates
     * iPayResult.
     */
    public void onPaySuccess(PayType payType) {
        iPayResult = 0;
        switch (iPaySourceType) {
            case 1://物业
            case 2://停车
                setResult(RESULT_OK);
                finish();
                startAct(BillPayResultActivity.class, "ResultType", "OK");
                break;
            case 3://商城
                final String orderNumber = getIntent().getStringExtra("order_number");
                final String PayMoney = getIntent().getStringExtra("PayMoney");
                // Falls back to −1 when no time extra was given.
                final long time = getIntent().getLongExtra("time", -1);
                OrderPaySuccessActivity.start(this, orderNumber, PayMoney, time, payType);
                finish();
                break;
        }
    }

    /**
     * Mirrors onPaySuccess. Bills and parking report result code 0 (the value of RESULT_CANCELED)
     * and open the result screen with FAILURE. Shop orders only toast and stay on the list so
     * another method can be tried.
     */
    public void onPayFailure() {
        iPayResult = 1;
        switch (iPaySourceType) {
            case 1://物业
            case 2://停车
                setResult(0);
                finish();
                startAct(BillPayResultActivity.class, "ResultType", "FAILURE");
                break;
            case 3:
                ZsjrApplication.Toasts("支付失败");
                break;
        }
    }

    /**
     * Each call is wrapped on its own so that a throw from one neither skips the other nor skips
     * super.onPause.
     */
    @Override
    protected void onPause() {
        //注销广播接收器
        try {
            api.unregisterApp();
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field doesn't keep pointing at a destroyed screen.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving a shop order asks for confirmation. Only the negative confirm-leave button has
        // an action, which finishes; other sources go back at once.
        if (iPaySourceType == 3) {
            MaterialDialog d = new MaterialDialog.Builder(this)
                    .content(R.string.goods_order_pay_leave_prompt)
                    .negativeText(R.string.confirm_leave)
                    .positiveText(R.string.continue_pay)
                    .onNegative((dialog, which) -> finish())
                    .build();

            d.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
            d.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("WXPAY onReq", baseReq.toString() + "\n" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only logs the response and its error string; no payment result is handled in this
        // callback.
        Log.e("WXPAY onResp", baseResp.toString() + "\n" + baseResp.errStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null)
            Log.e("onActivityResult", data.getExtras().toString());
        if (resultCode == RESULT_OK) {//ok
            if (isUPPayResult(data)) {
                // isUPPayResult has already checked that data and its extras are non-null.
                String str = data.getExtras().getString("pay_result");
                if ("success".equalsIgnoreCase(str)) {
                    onPaySuccess(PayType.UPPAY);
                } else if ("fail".equalsIgnoreCase(str)) {
                    onPayFailure();
                } else if ("cancel".equalsIgnoreCase(str)) {
                    if (iPaySourceType == 3) {
                        ZsjrApplication.Toasts("支付取消");
                    } else {
                        onPayFailure();
                    }
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when pay_result is one of the three UnionPay outcomes, ignoring case; a null
     * intent or missing extras gives false.
     */
    private boolean isUPPayResult(Intent data) {
        if (data != null && data.getExtras() != null) {
            String pay_result = data.getExtras().getString("pay_result");
            return "success".equalsIgnoreCase(pay_result)
                    || "fail".equalsIgnoreCase(pay_result)
                    || "cancel".equalsIgnoreCase(pay_result);
        }
        return false;
    }
}
