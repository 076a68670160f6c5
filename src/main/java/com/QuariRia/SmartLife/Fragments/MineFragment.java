package com.QuariRia.SmartLife.Fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.GateControl.GateControlActivity;
import com.QuariRia.SmartLife.Activity.MoreService.AboutJiaRuiActivity;
import com.QuariRia.SmartLife.Activity.MoreService.DefaultActivity;
import com.QuariRia.SmartLife.Activity.Part.Activities.MineActActivity;
import com.QuariRia.SmartLife.Activity.Part.Join.JoinPartActivity;
import com.QuariRia.SmartLife.Activity.Part.Management.RoomListActivity;
import com.QuariRia.SmartLife.Activity.SuggestActivity;
import com.QuariRia.SmartLife.Activity.User.LoginActivity;
import com.QuariRia.SmartLife.Activity.User.UserSetActivity;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.LoginManager;
import com.QuariRia.SmartLife.data.net.model.CouponCount;
import com.QuariRia.SmartLife.data.net.model.OrderStatusCount;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.address.AddressActivity;
import com.QuariRia.SmartLife.module.coupon.CouponActivity;
import com.QuariRia.SmartLife.module.mseeage.MessageCenterActivity;
import com.QuariRia.SmartLife.module.order.MyOrderActivity;
import com.QuariRia.SmartLife.module.order.OrderListFragment.Type;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    @BindView(R.id.tv_msg_center) TextView tvRedPoint;
    @BindView(R.id.ll_msg_center) LinearLayout llMsgCenter;
    @BindView(R.id.cl_user) ConstraintLayout clUser;
    @BindView(R.id.img_user) ImageView btnUser;
    @BindView(R.id.tv_user_name) TextView tvUser;
    @BindView(R.id.tv_quit_login) TextView tvQuitLogin;
    @BindView(R.id.tv_yh) TextView couponCount;
    @BindView(R.id.rl_order_title) RelativeLayout rlOrder;
    @BindView(R.id.recy_order) RecyclerView recyOrder;
    GridLayoutManager glMgrOrder;
    List<OrderTypeShowData> mDataOrder;
    CommonAdapter<OrderTypeShowData> adapterOrder;
    @BindView(R.id.recy_service) RecyclerView recyService;
    GridLayoutManager glMgrService;
    List<Pair<Integer, String>> mDataService;
    CommonAdapter<Pair<Integer, String>> adapterService;
    /**
     * Every call returns the same fragment object, so its fields and views are shared by all
     * callers.
     */
    public static final MineFragment getInstance() { return MineFragment.InstanceHolder.getInstance(); }
    private static class InstanceHolder {
        private static MineFragment instance = new MineFragment();
        private static synchronized MineFragment getInstance() {
            if (instance == null) { instance = new MineFragment(); }
            return instance;
        }
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout._fragment_mine, container, false);
    }

    @Override
    public void initView(View view) {
        llMsgCenter.setOnClickListener((view2) -> {
            if (isLogin(0)) {
                // The counts come from the last successful getNoReadMessage and are 0 before the
                // first one.
                startActivity(new Intent(getActivity(), MessageCenterActivity.class)
                        .putExtra("system_number", system_number)
                        .putExtra("shop_number", shop_number));
            }
        });
        initOrder();
        initService();
    }

    @Override
    public void initData() { }

    @Override
    public void onResume() {
        // All three counters are fetched again on every resume, so they reflect changes made in
        // other screens.
        super.onResume();
        getNoReadMessage();
        getOrderStatusCount();
        getCouponCount();
    }

    @Override
    public void onLazyLoad() { }

    @OnClick(R.id.tv_quit_login)
    public void onQuitLogin() {
        AlertDialog dialog = new AlertDialog.Builder(ZsjrApplication.GUIContext, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle("提示").setMessage("确定要退出当前用户吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After clearAll, initUserInfo shows "-" as the nickname. The empty image
                        // path then leads to message 302, which stores and shows a new default
                        // icon.
                        LSSpUtil.clearAll();
                        initUserInfo();
                        EventBus.getDefault().post(new EventBusBean(null, 0, null, Constants.EventBus.LogoutStarted));
                        ZsjrApplication.Toasts("退出成功！");
                        startAct(LoginActivity.class);
                        tvQuitLogin.setVisibility(View.GONE);
                    }
                }).setNegativeButton("取消", null).setCancelable(false).create();
        // show() must come before the window and button changes, because getButton returns null
        // until the dialog has been shown.
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Integer division happens first. A WIDTH of 1080 gives 1080 / 4 * 3 = 810.
        dialog.getWindow().getAttributes().width = BaseActivity.WIDTH / 4 * 3;
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The user info is reloaded after every result, including a return from UserSetActivity,
        // which is started with request code 100.
        initUserInfo();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("HandlerLeak")
    Handler handlerImg = new Handler() {
        // 301 carries a File to show as the avatar. 302 shows a default icon instead. Any other
        // message is ignored.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 301:
                    try {
                        File f = (File)msg.obj;
                        // A missing, empty or undecodable file falls through to message 302, which
                        // shows a default icon.
                        if (f == null || f.length() <= 0) { Message.obtain(this, 302).sendToTarget(); }
                        else { btnUser.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeStream(new FileInputStream(f)))); }
                    } catch (Exception e) { Message.obtain(this, 302).sendToTarget(); }
                    break;
                case 302:
                    String phone = (String)LSSpUtil.get("constants_user_phone", "");
                    // Without a stored phone, the current time in milliseconds stands in for it.
                    // It is padded to at least 11 characters and cut to 11, so substring(10) below
                    // always has one character to read.
                    if (phone.length() == 0) { phone = String.format("%11s", String.valueOf(System.currentTimeMillis())).substring(0, 11); }
                    // The last character of the phone picks one of the five default icons. For
                    // example, "13800138007" gives 7 % 5 = 2, which is default2. A stored phone
                    // must be at least 11 characters and end in a digit, or this line throws.
                    int imgPic = Integer.valueOf(phone.substring(10)) % 5;
                    // Integer.MIN_VALUE marks "no icon chosen yet". The default icon is picked
                    // once and stored, so the user keeps the same icon on later visits until the
                    // stored values are cleared.
                    if ((Integer)LSSpUtil.get("constants_user_icon_drawable", Integer.MIN_VALUE) == Integer.MIN_VALUE) { LSSpUtil.put("constants_user_icon_drawable", userDefaultIcons[imgPic]); }
                    try {
                        btnUser.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeResource(getResources(), (Integer)LSSpUtil.get("constants_user_icon_drawable", 0))));
                        // This reads back the bitmap set on the line above and turns it into a
                        // file path for upload. Both values are stored before UploadFaceStarted is
                        // posted, so they are already in place when the event is handled.
                        Bitmap bitmap = ((BitmapDrawable)btnUser.getDrawable()).getBitmap();
                        Uri uri = Functions.bitmapTouri(getContext(), bitmap);
                        String filePath = IntentUtils.getImageUri(uri);
                        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                        LSSpUtil.put("api_request_data_file", filePath); // 上传图片地址
                        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.UploadFaceStarted));
                    } catch (Exception e) { Log.e("getImageUri", "" + e); }
                    break;
                default: break;
            }
            super.handleMessage(msg);
        }
    };

    private void initUserInfo() {
        Log.e("getImageUri", "0");
        tvUser.setText((String)LSSpUtil.get("constants_user_nick_name", "-"));
        clUser.setOnClickListener((v) -> { if (isLogin(0)) { setUserInfo(); } });
        // A stored head-image value that is an existing local file is decoded directly. Any other
        // value is treated as something Glide can load, including the empty string after logout.
        File f = new File((String)LSSpUtil.get("constants_user_head_image", ""));
        if (f.exists()) { Message.obtain(handlerImg, 301, f).sendToTarget(); Log.e("getImageUri", "1"); }
        else { new Thread(() -> {
            try {
                // downloadOnly(...).get() blocks, so it runs on its own thread. The result goes
                // back through handlerImg, and only handleMessage touches btnUser.
                File file = Glide.with(MineFragment.this).load((String)LSSpUtil.get("constants_user_head_image", "")).downloadOnly(80, 80).get();
                if (file == null || file.length() == 0) { Message.obtain(handlerImg, 302).sendToTarget(); Log.e("getImageUri", "2"); }
                else { Message.obtain(handlerImg, 301, file).sendToTarget(); Log.e("getImageUri", "3"); }
            } catch (Exception e) { Message.obtain(handlerImg, 302).sendToTarget(); }
        }).start(); }
    }

    // 设置个人信息
    public void setUserInfo() {
        startActivityForResult(new Intent(getContext(), UserSetActivity.class).putExtra("name", tvUser.getText().toString()), 100);
    }

    int[] userDefaultIcons = { R.mipmap.default0, R.mipmap.default1, R.mipmap.default2, R.mipmap.default3, R.mipmap.default4 };
    @OnClick({ R.id.ll_kb, R.id.ll_yh, R.id.ll_jf})
    public void onCardClicked(View view) {
        if (isLogin(0)) {
            switch (view.getId()) {
                case R.id.ll_kb: startActivity(new Intent(getContext(), DefaultActivity.class) {{ putExtra("ModuleName", "我的卡包"); putExtra("ModuleInfo", "您还没有卡包"); }}); break;
                case R.id.ll_yh: CouponActivity.start((BaseActivity) getContext()); break;
                case R.id.ll_jf: startActivity(new Intent(getContext(), DefaultActivity.class) {{ putExtra("ModuleName", "我的积分"); putExtra("ModuleInfo", "您还没有积分"); }}); break;
                default: break;
            }
        }
    }

    /* 更新消息信息部分 */
    public static final int UPDATA_USER_DATA = 100;
    public void refreshRedPoint() {
        // The paging state is reset only while no task is running. If bTaskRunFlag is true, the
        // call does nothing.
        synchronized (bTaskRunFlag) { if (!bTaskRunFlag) { iCurrTaskPageIndex = 1; sDataCount.clear(); lstDatas.clear(); } }
    }
    final Set<String> sDataCount = new HashSet<>();
    final List<JSONObject> lstDatas = new ArrayList<>();
    int iCurrTaskPageIndex = 1;
    volatile Boolean bTaskRunFlag = false;
    private int system_number = 0;
    private int shop_number = 0;
    private void getNoReadMessage() {
        ZsjrClinet.getInstance().GetRedPointState("", new ZsjrClientListener() {
            @SuppressLint("SetTextI18n") @Override
            public void onSuccess(int type, Object obj) {
                Log.d("getNoReadMessage", obj.toString());
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // A missing "msg" object or a non-numeric count throws, and the catch below
                    // handles it. In that case system_number may already be updated while
                    // shop_number keeps its old value, and the red point stays as it was.
                    system_number = Integer.parseInt(jsonObject.optJSONObject("msg").optString("system_number"));
                    shop_number = Integer.parseInt(jsonObject.optJSONObject("msg").optString("shop_number"));
                    if (system_number + shop_number > 0) {
                        tvRedPoint.setVisibility(View.VISIBLE);
                        // The badge shows the sum of both counts. For example, 2 system and 3 shop
                        // messages show "5".
                        tvRedPoint.setText("" + (system_number + shop_number));
                    } else { tvRedPoint.setVisibility(View.INVISIBLE); }
                } catch (JSONException | RuntimeException e) { e.printStackTrace(); }
            }
            @Override public void onFailure(int type, Object obj) { tvRedPoint.setVisibility(View.INVISIBLE); }
        });
    }

    private void getOrderStatusCount() {
        ApiHelper.getUserService().getOrderStatusCount()
                .enqueue(new ApiCallback<OrderStatusCount>() {
                    @Override
                    public void onSuccess(OrderStatusCount data) {
                        updateOrderStatusCount(data);
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
    }

    private void updateOrderStatusCount(@Nullable OrderStatusCount data) {
        // A null value zeroes all four badges, which is used on logout. The indexes follow the
        // order in which initOrder adds the entries.
        if (data == null) {
            mDataOrder.get(0).count = 0;
            mDataOrder.get(1).count = 0;
            mDataOrder.get(2).count = 0;
            mDataOrder.get(3).count = 0;
        } else {
            mDataOrder.get(0).count = data.stay;
            // The "待收货" entry covers two server states. For example, 1 to be shipped plus 2
            // receivable shows 3.
            mDataOrder.get(1).count = data.tobeshipped + data.receivable;
            mDataOrder.get(2).count = data.tobeevaluated;
            mDataOrder.get(3).count = data.customerservice;
        }
        adapterOrder.notifyDataSetChanged();
    }

    private void getCouponCount() {
        ApiHelper.getUserService().getCouponCount().enqueue(new ApiCallback<CouponCount>() {
            @Override public void onSuccess(CouponCount data) {
                // On failure the previous text stays, so it can be stale until the next resume.
                couponCount.setText(String.valueOf(data.number));
            }
            @Override public void onFailure(String errorMsg) { }
        });
    }

    private void initOrder() {
        // Four columns fit the four order entries in one row. The seven services below fill rows
        // of 4 and 3.
        recyOrder.setLayoutManager(glMgrOrder = new GridLayoutManager(getContext(), 4));
        mDataOrder = new ArrayList<>();
        mDataOrder.add(new OrderTypeShowData(R.drawable.order_icon_1, "待付款"));
        mDataOrder.add(new OrderTypeShowData(R.drawable.order_icon_3, "待收货"));
        mDataOrder.add(new OrderTypeShowData(R.drawable.order_icon_4, "待评价"));
        mDataOrder.add(new OrderTypeShowData(R.drawable.order_icon_5, "退款/售后"));
        recyOrder.setAdapter(adapterOrder = new CommonAdapter<OrderTypeShowData>(getActivity(), R.layout.item_order_type, mDataOrder) {
            @Override
            protected void convert(ViewHolder holder, OrderTypeShowData data, int position) {
                holder.setImageDrawable(R.id.img_icon, getResources().getDrawable(data.iconRes));
                holder.setText(R.id.tv_name, data.content);
                TextView countView = holder.getView(R.id.count);
                // A zero count hides the badge instead of showing "0".
                countView.setVisibility(data.count > 0 ? View.VISIBLE : View.GONE);
                countView.setText(String.valueOf(data.count));
                holder.setOnClickListener(R.id.layout_property, (view) -> {
                    if (isLogin(0)) {
                        Type type;
                        // This position-to-Type mapping must match the order of mDataOrder in
                        // initOrder.
                        switch (position) {
                            case 0:
                                type = Type.WAIT_PAY;
                                break;
                            case 1:
                                type = Type.WAIT_RECEIVING;
                                break;
                            case 2:
                                type = Type.WAIT_EVALUATE;
                                break;
                            case 3:
                                type = Type.AFTER_SALE;
                                break;
                            default:
                                type = Type.ALL;
                                break;
                        }
                        MyOrderActivity.start((BaseActivity) getContext(), type);
                    }
                });
            }
        });
        adapterOrder.notifyDataSetChanged();
    }

    @OnClick({ R.id.rl_order_title, R.id.rl_jump_all_order })
    void onJumpAllOrderClicked() {
        if (LoginManager.INSTANCE.checkLogin((BaseActivity) getContext())) {
            MyOrderActivity.start((BaseActivity) getContext(), Type.ALL);
        }
    }

    /* 功能展示 */
    private long lLastServiceClickTime = System.currentTimeMillis() - 3000L;
    private void initService() {
        mDataService = new ArrayList<>();
        // ServiceID and ServiceName are parallel arrays and must have the same length. The loop is
        // bounded by ServiceName.
        int[] ServiceID = { R.drawable.service_icon_1, R.drawable.service_icon_2, R.drawable.service_icon_3, R.drawable.service_icon_5, R.drawable.service_icon_6, R.drawable.service_icon_7, R.drawable.service_icon_8 };
        String[] ServiceName = { "小区管理", "门禁管理", "我的活动", "意见反馈", "收货地址", "账号设置", "关于晨星" };
        for (int i = 0; i < ServiceName.length; i++) {
            mDataService.add(new Pair(ServiceID[i], ServiceName[i]));
        }
        recyService.setLayoutManager(glMgrService = new GridLayoutManager(getContext(), 4));
        recyService.setAdapter(adapterService = new CommonAdapter<Pair<Integer, String>>(getActivity(), R.layout._item_order, mDataService) {
            @Override
            protected void convert(ViewHolder holder, Pair<Integer, String> data, int position) {
                holder.setImageDrawable(R.id.img_icon, getResources().getDrawable(data.first));
                holder.setText(R.id.tv_name, data.second);
                holder.getView(R.id.layout_property).setOnClickListener((view) -> { switchServiceClick(position, data.second); });
            } });
        adapterService.notifyDataSetChanged();
    }

    private void switchServiceClick(int position, String name) {
        // A click within 3 seconds of the last accepted one is ignored. The time is updated before
        // the login check, so a click refused for login still starts the 3-second window.
        if (System.currentTimeMillis() - lLastServiceClickTime < 3000L) { return; }
        else { lLastServiceClickTime = System.currentTimeMillis(); }
        if (!isLogin(0)) { return; }
        // The cases follow the order of ServiceName. The default branch is reached only if more
        // than seven names are listed.
        switch (position) {
            case 0: startAct(!CommunityFragment.bHasPart ? JoinPartActivity.class : RoomListActivity.class); break;
            case 1: if (!CommunityFragment.bHasValidPart) { ZsjrApplication.Toasts("您还没有小区"); } else { startAct(GateControlActivity.class); } break;
            case 2: startAct(MineActActivity.class); break;
            case 3: startAct(SuggestActivity.class); break;
            case 4: startAct(AddressActivity.class); break;
            case 5: setUserInfo(); break;
            case 6: startAct(AboutJiaRuiActivity.class); break;
            default: startActivity(new Intent(getContext(), DefaultActivity.class) {{ putExtra("ModuleName", name); putExtra("ModuleInfo", "您目前还没有" + name); }}); break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // The bean type is cast to Constants.EventBus, so it must hold a value of that enum.
        switch ((Constants.EventBus) bean.getType()) {
            case GetUserInfoFinished:
            case RegisterByVerificationCodeFinished:
                initUserInfo();
                break;
            case LogoutStarted:
                // On logout the order badges and the coupon count are reset locally without a
                // server call.
                updateOrderStatusCount(null);
                couponCount.setText("0");
                initUserInfo();
                break;
            default:
                break;
        }
    }

    private static class OrderTypeShowData {
        public int iconRes;
        public String content;
        /**
         * The count starts at 0 until the first order-status reply arrives.
         */
        public int count;

        public OrderTypeShowData(int iconRes, String content) {
            this.iconRes = iconRes;
            this.content = content;
        }
    }
}
