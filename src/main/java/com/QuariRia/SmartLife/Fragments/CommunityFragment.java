/*
 * Builds the community home screen: a neighbourhood picker, a swipeable door-key carousel that
 * opens doors over a WebSocket named "OpenDoor", a five-tile module grid, up to two community
 * activities, a goods grid, a banner, and location with weather. Most data flows through EventBus:
 * the fragment posts a *Started event and draws the result when the matching *Finished event
 * reaches onEventMainThread. Door opening uses volatile flags that the socket listener in
 * initSocket writes, a worker thread in runOpenDoorTask reads, and a 5-second check on the main
 * thread turns into a toast or a visitor-password request. Public static fields hold the chosen
 * neighbourhood, door and unit, and other screens can read them.
 */
package com.QuariRia.SmartLife.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.GateControl.GateControlActivity;
import com.QuariRia.SmartLife.Activity.MoreService.DefaultActivity;
import com.QuariRia.SmartLife.Activity.Part.Activities.ActDetailActivity;
import com.QuariRia.SmartLife.Activity.Part.Activities.MineActDetailActivity;
import com.QuariRia.SmartLife.Activity.Part.Announcement.AnnouncementActivity;
import com.QuariRia.SmartLife.Activity.Part.Bill.BillActivity;
import com.QuariRia.SmartLife.Activity.Part.CommunityAllModulesActivity;
import com.QuariRia.SmartLife.Activity.Part.Feedback.FeedBackActivity;
import com.QuariRia.SmartLife.Activity.Part.Management.RoomListActivity;
import com.QuariRia.SmartLife.Activity.Part.Repairs.RepairActivity;
import com.QuariRia.SmartLife.Activity.VedioCallActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.SocketDispatcher;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseFragment;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Service.NotificationProvider;
import com.QuariRia.SmartLife.UI.AutoBanner;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.ImageUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.Utils.VibratorUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ListDataParse;
import com.QuariRia.SmartLife.data.net.model.Goods;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.QuariRia.SmartLife.model.VedioCallModel;
import com.QuariRia.SmartLife.module.homepage.GoodsShowItemModel;
import com.QuariRia.SmartLife.module.homepage.GoodsShowViewBinder;
import com.QuariRia.SmartLife.module.mseeage.MessageCenterActivity;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.youth.banner.listener.OnBannerListener;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;
import com.zhangke.websocket.WebSocketSetting;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is handed out by getInstance through InstanceHolder. The same object also
 * serves as the banner click listener.
 */
public class CommunityFragment extends BaseFragment implements OnBannerListener {

    /**
     * Assigned each time initKeys builds the key list. The scroll and touch listeners on recyKeys
     * read it to find the key currently in view.
     */
    LinearLayoutManager llMgrKeys;
    @BindView(R.id.btn_msg)
    ImageButton btnMsg;
    @BindView(R.id.btn_service)
    ImageButton btnService;
    /**
     * Sent as door_id in every opendoor message. It is set when the user taps an approved row in
     * the neighbourhood list.
     */
    public static volatile String strDoorUid;
    /**
     * Null means no unit has been chosen yet. In that case GetPartListShowInHomeFinished picks the
     * first approved neighbourhood by itself. Once set, that handler only asks for keys again.
     */
    public static volatile String strUnitUid;
    /**
     * The key image of the last tapped key. handlerKeyAction case 2 stops its shake and swaps its
     * picture when the door opens.
     */
    ImageView imgOpendTarget = null;
    public static String strPartUid;
    /**
     * These two defaults are written back on logout. tvPartName shows the name and carries the
     * description as its tag, and the part-list dialog compares both to mark the current row.
     */
    public static String strPartName = "选择小区";
    public static String strPartDesc = "当前用户无小区";
    /**
     * Filled from the visitor-password reply in GenerateVisitorPwdFinished and shown as the
     * message text of the open-failure dialog.
     */
    public static String strDoorPwd = "";
    /**
     * Dialled by the service button only when, with spaces removed, it has at least six
     * characters.
     */
    public static String strPartPhone = "";
    /**
     * Set from the "type" of the key in view while the carousel scrolls, with 1 as the fallback.
     * It is saved as api_request_data_type before gate control or part selection.
     */
    public static int iPartType = 0;
    @BindView(R.id.banner_top)
    View vBanner;
    @BindView(R.id.img_show_part)
    ImageView imgSelectPart;
    @BindView(R.id.tv_part_name)
    public TextView tvPartName;
    @BindView(R.id.recy_keys)
    RecyclerView recyKeys;
    @BindView(R.id.ll_key_points)
    LinearLayout llKeyPoints;
    /**
     * The module tiles check bHasValidPart and bHasSelectPart together. In this class only
     * bHasSelectPart is set, when a neighbourhood row is tapped.
     */
    public static volatile boolean bHasPart = false;
    public static volatile boolean bHasValidPart = false;
    public static volatile boolean bHasSelectPart = false;
    CommonAdapter<JSONObject> adapter;
    CommonAdapter<Pair<String, Pair<Integer, Integer>>> adapterModule;
    @BindView(R.id.recy_module)
    RecyclerView recyModules;
    AutoBanner banner;
    @BindView(R.id.cl_optimization)
    ConstraintLayout clOptimizationNoData;
    @BindView(R.id.cl_no_key)
    ConstraintLayout clNoKey;
    @BindView(R.id.cl_community_activity)
    ConstraintLayout clCommunityActivityNoData;
    @BindView(R.id.recy_community_activity)
    RecyclerView recyActivities;
    BaseDialog dialogList;
    @BindView(R.id.img_location)
    ImageView imgLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.tv_temp_wind)
    TextView tvTempWind;
    @BindView(R.id.tv_red_point)
    TextView tvRedPoint;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.img_key_config)
    ImageView imgKeyConfig;
    @BindView(R.id.img_key_help)
    ImageView imgKeyHelp;
    @BindView(R.id.recy_optimization)
    RecyclerView recyOpt;

    @BindView(R.id.dsv_main)
    ScrollView svMain;

    /**
     * Set only when an open attempt fails, so that the next GenerateVisitorPwdFinished shows the
     * password dialog. It is cleared as soon as it is used, so password replies asked for
     * elsewhere do not pop the dialog.
     */
    boolean bShouldOpenPwdDialog = false;

    /**
     * Replaced with a new list, never changed in place, on each GetActivityListFinished. It holds
     * at most two activities, and its size decides which layout initCommunityActivity uses.
     */
    volatile List<JSONObject> lstDataActivity;
    /**
     * Rebuilt on every initKeys call. One indicator dot is inflated for each key added, so list
     * index i matches child i of llKeyPoints, and the scroll listener relies on that.
     */
    List<JSONObject> lstKeys;
    /**
     * Returns the single instance held by InstanceHolder instead of creating a new fragment.
     */
    public static final CommunityFragment getInstance() {
        return InstanceHolder.getInstance();
    }
    /**
     * Rows for the module grid: a name, paired with a background drawable and an icon drawable.
     */
    List<Pair<String, Pair<Integer, Integer>>> mDataModule;

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout._fragment_community, container, false);
    }


    /**
     * Neighbourhood id of the last tapped key, as a string, passed along to runOpenDoorTask.
     */
    String biotope = "";
    /*处理图片加载*/
    Handler handlerImg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 301: {
                    try {
                        Pair<File, ImageView> pair = (Pair<File, ImageView>) msg.obj;
                        File file = pair.first;
                        if (file == null || !file.exists() || file.length() == 0) {
                            Message.obtain(this, 302, msg.obj).sendToTarget();
                            break;
                        }
                        ImageView img = pair.second;
                        img.setImageBitmap(
                                Functions.makeRoundCorner(
                                        BitmapFactory.decodeStream(
                                                new FileInputStream(file))));
                    } catch (Exception ignored) {
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initView(View view) {
        try {
            // Opening the message centre needs a login. It passes along the unread counts that
            // getNoReadMessage stored.
            btnMsg.setOnClickListener(v -> {
                if (isLogin(0)) {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class)
                            .putExtra("system_number", system_number)
                            .putExtra("shop_number", shop_number));
                }

            });
            btnService.setOnClickListener(v -> {
                // Spaces are removed before the length check, so "123 456" becomes "123456", which
                // has six characters and dials. ACTION_DIAL only opens the dialer with the number
                // filled in, so this path does not need the call permission.
                if (strPartPhone != null && strPartPhone.replaceAll("\\ ", "").length() >= 6) {
                    startActivity(new Intent(Intent.ACTION_DIAL) {
                        {
                            setData(Uri.parse("tel:" + strPartPhone));
                        }
                    });
                } else {
                    ZsjrApplication.Toasts("当前小区未留下联系方式~");
                }
            });
            ((RelativeLayout.LayoutParams) view.findViewById(R.id.constraintLayout).
                    getLayoutParams()).topMargin = getStatusBarHeight();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Pull-to-refresh is allowed only while the page is within 10dp of the top. For example,
        // scrollY 0 enables it and scrollY 300px disables it, so pulling down mid-page scrolls
        // instead of refreshing. Returning false leaves the touch to the ScrollView.
        svMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSmartRefreshLayout.setEnabled(svMain.getScrollY() < AppUtils.dp2px(getContext(), 10));
                return false;
            }
        });
        try {
            // Tells other EventBus subscribers that locating is starting, but only when the
            // location permission is already granted.
            if (AndPermission.hasPermission(getContext(), Permission.LOCATION)) {
                EventBus.getDefault().post(new EventBusBean<>(null, 0, null, Constants.EventBus.RequestLocatePermisstionStarted));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        tvPartName.setText(strPartName);
        tvPartName.setTag(strPartDesc);
        try {
            // Each section is set up in its own try block, so if the module grid fails, the
            // activities and goods sections still get set up.
            initModules();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            initCommunityActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            initJiaRuiOpt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mSmartRefreshLayout.setEnabled(true);
        // A refresh without a login ends at once, marked as failed. Otherwise the stored phone
        // number is copied into the username request key and the part list is asked for.
        // GetPartListShowInHomeFinished then ends the refresh and asks for keys. The goods list
        // reloads at the same time.
        onRefreshListener = refreshLayout -> {
            if (!isLogin(1)) {
                refreshLayout.finishRefresh(false);
                return;
            }
            {
                bIsGetPartData = false;
                LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetPartListShowInHomeStarted));
                getHomepageShops();
            }
        };
        // Runs before the loop below, so the "OpenDoor" socket exists by the time the loop first
        // calls getWebSocket.
        initSocket();
        // A background loop that runs once per second. It ends when the fragment has no context or
        // the stored token is empty. While the socket is down it clears isSocketLogin and
        // reconnects. Once connected but not logged in, it sends login again every second until
        // procMessage sees a successful login reply.
        new Thread(() -> {
            while (getContext() != null) {
                try {
                    Thread.sleep(1000);
                } catch (Exception ignored) {
                }
                String token = (String) LSSpUtil.get("user_token", "");
                boolean isLogin = token != null && !"".equals(token);
                if (!isLogin) {
                    break;
                }
                if (!WebSocketHandler.getWebSocket("OpenDoor").isConnect()) {
                    isSocketLogin = false;
                    WebSocketHandler.getWebSocket("OpenDoor").reconnect();
                    continue;
                }
                if (!isSocketLogin) {
                    login();
                }

            }
        }).start();

        // Alarm-usage attributes, used only by the video-call vibration on API 21 and above. On
        // older versions the field stays null and the vibrate overload without attributes is used.
        if (Build.VERSION.SDK_INT >= 21) {
            audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();
        }

        // Code 1 passes the -1 filter in onEventMainThread. That branch starts a new location
        // request only when isRefreshLocation is false. The field starts true, so this first post
        // does nothing until a location result or failure has cleared it.
        if (AndPermission.hasPermission(getContext(), Permission.LOCATION)) {
            EventBus.getDefault().post(new EventBusBean<>(null, 1, null, Constants.EventBus.RequestLocatePermisstionFinished));
        }

    }

    /**
     * Reads msg.system_number and msg.shop_number as strings and turns them into ints for the
     * message button. The red dot shows only when their sum is above zero. For example 0 and 3
     * give 3, and the dot is shown. A failed request hides the dot.
     */
    private void getNoReadMessage() {
        if (!isLogin(1)) {
            return;
        }
        ZsjrClinet.getInstance().GetRedPointState("", new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                Log.d("getNoReadMessage", msg.toString());
                try {
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    system_number = Integer.parseInt(jsonObject.optJSONObject("msg").optString("system_number"));
                    shop_number = Integer.parseInt(jsonObject.optJSONObject("msg").optString("shop_number"));
                    if (system_number + shop_number > 0) {
                        tvRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        tvRedPoint.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Object msg) {
                tvRedPoint.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        tvPartName.setText(strPartName); // 退出房屋后回到首页：显示“选择小区”
        tvPartName.setTag(strPartDesc);
        getNoReadMessage();
    }

    @Override
    public void initData() {

    }

    public void refreshRedPoint(boolean bHasRedPoint) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 1234 is for the call permission and only warns when it is missing, then returns
        // without calling super. Request 1235 is for location: when granted it runs
        // refreshLocation again, which now skips the permission request and posts the locate
        // event.
        if (requestCode == 1234) {
            if (!AndPermission.hasPermission(getContext(), "android.permission.CALL_PHONE")) {
                ZsjrApplication.Toasts("当前未获取到拨打电话权限，请手动设置应用权限后重试！");
            }
            return;
        } else if (requestCode == 1235) {
            if (!AndPermission.hasPermission(getContext(), Permission.LOCATION)) {
                ZsjrApplication.Toasts("当前未获取到定位权限，请手动设置应用权限后重试！");
                return;
            }
            refreshLocation();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Three parallel arrays indexed 0 to 4 describe the tiles. Each tile's position is stored as
     * the tag of its clickable view, and the shared listener reads that tag to choose where to go.
     */
    private void initModules() {
        int[] modulesDrawableBgID = {
                R.drawable._bg_modules_1,
                R.drawable._bg_modules_2,
                R.drawable._bg_modules_3,
                R.drawable._bg_modules_4,
                R.drawable._bg_modules_5
        };
        int[] modulesDrawableResID = {
                R.drawable.more_search__2,
                R.drawable.advice,
                R.drawable. the_repair,
                R.drawable.property_pay_cost,
                R.drawable.all
        };
        String[] modulesCHNames = {
                "公告",
                "反馈",
                "报修",
                "缴费",
                "全部"
        };
        /**
         * 0→公告
         * 1→反馈
         * 2→报修
         * 3→物业缴费
         * 4→全部
         */
        View.OnClickListener modulesLsnr = v -> {
            if (!isLogin(0)) {
                return;
            }
            // Tile 4, the "all modules" tile, is always allowed. Any other tile needs both a valid
            // and a selected neighbourhood. For example, with bHasValidPart true and
            // bHasSelectPart false, tapping tile 2 opens DefaultActivity with that tile's name and
            // a "not joined yet" notice.
            if ((int) v.getTag() != 4 && (!bHasValidPart | !bHasSelectPart)) {
                startActivity(new Intent(getContext(), DefaultActivity.class) {
                    {
                        putExtra("ModuleName", modulesCHNames[(int) v.getTag()]);
                        putExtra("ModuleInfo", "您还未加入小区~");
                    }
                });
            } else {
                switch ((int) v.getTag()) {
                    case 0:
                        startAct(AnnouncementActivity.class);
                        break;

                    case 1:
                        startAct(FeedBackActivity.class);
                        break;

                    case 2:
                        startAct(RepairActivity.class);
                        break;

                    case 3:
                        startAct(BillActivity.class);
                        break;

                    case 4:
                        startAct(CommunityAllModulesActivity.class);
                        break;
                }
            }
        };
        // The loop bound of 5 must match the length of the three arrays above. A longer bound
        // would read past their ends.
        mDataModule = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            mDataModule.add(new Pair<>(modulesCHNames[i], new Pair<>(modulesDrawableBgID[i], modulesDrawableResID[i])));
        }
        // Five columns, so all five tiles fit on one row.
        recyModules.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyModules.setAdapter(adapterModule = new CommonAdapter<Pair<String, Pair<Integer, Integer>>>(getActivity(), R.layout._item_module, mDataModule) {
            @Override
            protected void convert(ViewHolder holder, Pair<String, Pair<Integer, Integer>> data, int position) {
                holder.setText(R.id.tv_name, data.first);
                holder.setBackgroundRes(R.id.ll_bg_main, data.second.first);
                holder.setImageDrawable(R.id.img_icon, getResources().getDrawable(data.second.second));
                holder.setOnClickListener(R.id.layout_property, modulesLsnr);
                // Stores the position that modulesLsnr casts back to an int.
                holder.setTag(R.id.layout_property, position);
            }
        });
        adapterModule.notifyDataSetChanged();
    }

    /**
     * The instance is created when the holder class is first used. The synchronized getter builds
     * a new one only if the field has somehow become null, and otherwise returns the same object
     * every time.
     */
    private static class InstanceHolder {
        private static CommunityFragment instance = new CommunityFragment();

        private synchronized static CommunityFragment getInstance() {
            if (instance == null) {
                instance = new CommunityFragment();
            }
            return instance;
        }
    }

    /**
     * Only a reply with code 200 fills the list. Each item with an "id" (-100 is the sentinel for
     * "no id") is added together with one indicator dot, and the first dot is turned blue. A null
     * bean, as on logout, throws inside the outer try and is swallowed. An empty JSONObject falls
     * back to code 400. Both cases leave lstKeys empty and show the no-key panel.
     */
    private void initKeys(EventBusBean bean) {
        lstKeys = new ArrayList<>();
        try {
            if (FJson.getJsonValue(bean.getTag(), "code", 400) == 200) {
                // The old dots are removed only on a successful reply. On any other reply they
                // stay, but the empty-list branch below hides the whole row of dots.
                llKeyPoints.removeAllViews();
                JSONArray array = FJson.getJsonValue(bean.getTag(), "data", new JSONArray());
                for (int i = 0, ni = array.length(); i < ni; i++) {
                    try {
                        JSONObject json = array.getJSONObject(i);
                        int type = FJson.getJsonValue(json, "id", -100);
                        if (type != -100) {
                            lstKeys.add(json);
                            llKeyPoints.addView(View.inflate(getContext(), R.layout._item_key_point, null), new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                                {
                                    setMargins(AppUtils.dp2px(getContext(), 2.5f), 0, AppUtils.dp2px(getContext(), 2.5f), 0);
                                }
                            });
                        }
                    } catch (JSONException ex) {
                    }
                }
                if (llKeyPoints.getChildCount() > 0) {
                    llKeyPoints.getChildAt(0).findViewById(R.id.v_bg).setBackgroundResource(R.drawable._bg_key_point_blue);
                }
            }
        } catch (Exception ex) {
        }
        // With no keys, the help and config icons, the carousel and the dots are hidden and the
        // no-key panel is shown. Otherwise everything is shown the other way round.
        if (lstKeys.size() == 0) {
            imgKeyHelp.setVisibility(View.GONE);
            imgKeyConfig.setVisibility(View.GONE);
            clNoKey.setVisibility(View.VISIBLE);
            recyKeys.setVisibility(View.GONE);
            llKeyPoints.setVisibility(View.GONE);
        } else {
            llKeyPoints.setVisibility(View.VISIBLE);
            imgKeyHelp.setVisibility(View.VISIBLE);
            imgKeyConfig.setVisibility(View.VISIBLE);
            clNoKey.setVisibility(View.GONE);
            recyKeys.setVisibility(View.VISIBLE);
            // The snap helper makes each swipe stop on exactly one key.
            pagerSnapHelper.attachToRecyclerView(recyKeys);
            recyKeys.setLayoutManager(llMgrKeys = new LinearLayoutManager(getContext()) {
                {
                    setOrientation(LinearLayoutManager.HORIZONTAL);
                }
            });
            // onScrollStateChanged records which key is first visible. onScrolled updates
            // iPartType from the key in view. When the first visible index changes, it paints
            // every dot gray and then the matching dot blue, which works because dot i belongs to
            // key i.
            recyKeys.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int iLastPosition = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    iLastPosition = llMgrKeys.findFirstVisibleItemPosition();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.e("onScrolled", String.format("dx:%d dY:%d", dx, dy));
                    iPartType = FJson.getJsonValue(lstKeys.get(llMgrKeys.findFirstVisibleItemPosition()), "type", 1);
                    if (llMgrKeys.findFirstVisibleItemPosition() != iLastPosition) {
                        iLastPosition = llMgrKeys.findFirstVisibleItemPosition();
                        for (int i = 0, n = llKeyPoints.getChildCount(); i < n; i++) {
                            llKeyPoints.getChildAt(i).findViewById(R.id.v_bg).setBackgroundResource(R.drawable._bg_key_point_gray);
                        }
                        llKeyPoints.getChildAt(llMgrKeys.findFirstVisibleItemPosition()).findViewById(R.id.v_bg).setBackgroundResource(R.drawable._bg_key_point_blue);
                    }
                }
            });
            // Makes the carousel wrap around: a leftward drag (x falling) while the last key is in
            // view jumps back to key 0. For example, with 3 keys and index 2 showing, a left drag
            // calls scrollToPosition(0). fDownX is reset after each move event, so each event is
            // compared only with the one before it.
            recyKeys.setOnTouchListener(new View.OnTouchListener() {

                float fDownX;
                float fUpX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            fDownX = event.getX();
                            break;
                        default:
                            fUpX = event.getX();
                            if (fUpX - fDownX < 0) {
                                if (llMgrKeys.findFirstVisibleItemPosition() == lstKeys.size() - 1) {
                                    llMgrKeys.scrollToPosition(0);
                                }
                            }
                            fDownX = event.getX();
                    }
                    return false;
                }
            });
            recyKeys.setAdapter(adapter = new CommonAdapter<JSONObject>(getContext(), R.layout.item_main_keys, lstKeys) {
                @Override
                protected void convert(ViewHolder holder, JSONObject data, int position) {
                    // The label reads neighbourhood name plus, in brackets, the key's "position",
                    // then its "name" if position is missing, then a generic word for "key" if
                    // both are missing.
                    holder.setText(R.id.tv_part_info, String.format("%s(%s)", strPartName,
                            FJson.getJsonValue(data, "position", FJson.getJsonValue(data, "name", "钥匙"))
                    ));

                    holder.setOnClickListener(R.id.img_key_bg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One 5-second lock is shared by all keys. The timestamp starts 5000
                            // ms in the past, so the first tap is allowed. A second tap within 5 s
                            // of the first is refused with a toast.
                            if (System.currentTimeMillis() - lLastDoorOpenTimeInMillis < 5000) {
                                ZsjrApplication.Toasts("有其他钥匙正在执行开门动作，请稍后再试！");
                                return;
                            }
                            try {
                                startShakeByPropertyAnim(v);
                                // Remembers the view, the time and the neighbourhood before the
                                // attempt. initSocket runs again to reinstall the listener, and
                                // then the worker thread does connect, login and open.
                                imgOpendTarget = holder.getView(R.id.img_key_bg);
                                lLastDoorOpenTimeInMillis = System.currentTimeMillis();
                                biotope = String.valueOf(FJson.getJsonValue(data, "neighbourhood_id", 0));
                                initSocket();
                                Log.e("openDoor", data.toString());
                                runOpenDoorTask(FJson.getJsonValue(data, "device_sn", ""),biotope);

                                // Five seconds after the tap, the flags are checked in order:
                                // connected, logged in, a reply received, success reported. Any
                                // failure shows its own toast, then asks for a visitor password
                                // with type "1", and that reply will open the dialog. A success
                                // stores the door details and posts LoginByPasswordFinished. The
                                // success toast itself comes earlier, from handlerKeyAction case
                                // 2.
                                new Handler().postDelayed(() -> {
                                    v.clearAnimation();
                                    boolean isOpenedDoor = false;
                                    try {
                                        if (!WebSocketHandler.getWebSocket("OpenDoor").isConnect()) {
                                            ZsjrApplication.Toasts("无法与门禁服务器通信，开门失败！");
                                        } else if (!isSocketLogin) {
                                            ZsjrApplication.Toasts("无法登录到门禁服务器，开门失败！");
                                        } else if (!isHasOpenResult) {
                                            ZsjrApplication.Toasts("无法获取到门禁服务器开门信息，开门失败！\n\n可能因网络延迟问题，开门结果以实际为准！");
                                        } else if (!isOpenDoor) {
                                            ZsjrApplication.Toasts("开门失败！\n\n可能因网络延迟问题，开门结果以实际为准！");
                                        } else {
                                            isOpenedDoor = true;
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                    // 开门未成功时申请访客密码
                                    if (!isOpenedDoor) {
                                        bShouldOpenPwdDialog = true;
                                        LSSpUtil.put("api_request_data_type", "1");
                                        EventBus.getDefault().
                                                post(new EventBusBean<>(0, 0, null, Constants.EventBus.GenerateVisitorPwdStarted));
                                    } else {
                                        // The neighbourhood id, door id (-999999 if missing) and
                                        // device serial of the key that worked are stored as
                                        // request parameters for whoever handles
                                        // LoginByPasswordFinished.
                                        LSSpUtil.put("api_request_data_neighbourhood_id", String.valueOf(FJson.getJsonValue(data, "neighbourhood_id", "0")));
                                        LSSpUtil.put("api_request_data_door_id", String.valueOf(FJson.getJsonValue(data, "id", -999999)));
                                        LSSpUtil.put("api_request_data_device_sn", FJson.getJsonValue(data, "device_sn", ""));
                                        EventBus.getDefault().post(new EventBusBean<>(null, 0, null, Constants.EventBus.LoginByPasswordFinished));
                                    }
                                }, 5000);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    });
                }
            });
        }
    }

    @OnClick(R.id.img_key_help)
    public void showKeyHelp() {
        // Tells the user to swipe left or right to switch between keys.
        ZsjrApplication.Toasts("当您持有多个钥匙时，左右滑动来切换钥匙！");
    }

    /**
     * Saves the current neighbourhood id and key type as request parameters before opening gate
     * control, which reads them from storage.
     */
    @OnClick(R.id.img_key_config)
    public void showKeyConfig() {
        LSSpUtil.put("api_request_data_neighbourhood_id", strPartUid);
        LSSpUtil.put("api_request_data_type", String.valueOf(iPartType));
        startAct(GateControlActivity.class);
    }

    /**
     * The dialog is built only once and kept. Later calls just put the newest password into its
     * text view and show it again if it is hidden. Touching outside does not close it, so the user
     * has to tap its button.
     */
    public void showOpenFailDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogStyle);
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_fail, null);

            alertDialog = builder.setView(dialogView).create();
            alertDialog.setCanceledOnTouchOutside(false);
            TextView msg = (TextView) dialogView.findViewById(R.id.text_msg);
            msg.setText(strDoorPwd);

            final View
                    btn = dialogView.findViewById(R.id.text_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            ((TextView) alertDialog.findViewById(R.id.text_msg)).setText(strDoorPwd);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Starts the key's shake animation. The 5-second check or the success handler clears it later.
     */
    private void startShakeByPropertyAnim(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            view.startAnimation(animation);
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    private AlertDialog alertDialog;
    private AudioAttributes audioAttributes;

    /**
     * Sends a login frame that carries the stored token. No reply comes back here: procMessage
     * sets isSocketLogin when the server answers.
     */
    private void login() {
        WebSocketHandler.getWebSocket("OpenDoor").send(String.format(
                "{\"type\": \"login\",\"token\":\"%s\"}", LSSpUtil.get("user_token", "")));
    }

    /**
     * Sends an opendoor frame with the device serial, the static strDoorUid as door_id, call_type
     * "0" and an empty face_url.
     */
    private void openDoor(String devUid, String partUid) {
        String sendData = String.format(
                "{\"type\":\"opendoor\",\"device_sn\":\"%s\",\"door_id\":\"%s\",\"call_type\":\"%s\",\"face_url\":\"%s\"}",
                devUid, strDoorUid, "0", ""
        );
        Log.e("openDoor", "openDoor->" + devUid + "  " + sendData);

        WebSocketHandler.getWebSocket("OpenDoor").send(sendData);
    }

    /**
     * These three flags are written by the socket listener and by the worker thread, and read on
     * the main thread, which is why they are volatile. isHasOpenResult and isOpenDoor are cleared
     * at the start of every open attempt.
     */
    private volatile boolean isHasOpenResult = false;
    private volatile boolean isOpenDoor = false;
    private volatile boolean isSocketLogin = false;

    /**
     * Starts 5000 ms in the past so the 5-second tap lock is already open when the screen first
     * shows.
     */
    volatile long lLastDoorOpenTimeInMillis = System.currentTimeMillis() - 5000;
    private Thread threadRunOpenDoorTask;
    /**
     * Kept so that the next initSocket call can remove this listener before adding a new one.
     * Without that, each incoming message would be handled once for every registration.
     */
    private SimpleListener simpleListener;

    /**
     * Builds the connection settings and registers, or registers again, the manager named
     * "OpenDoor". It then swaps in a fresh listener and starts the connection. It is called from
     * initView, on every key tap and on every visitor-password reply, so the code below must be
     * able to run many times.
     */
    private void initSocket() {
        WebSocketSetting socketSetting = new WebSocketSetting();
        //设置连接的url
        socketSetting.setConnectUrl(Constants.doorWsUrl());
        //设置连接超时时间
        socketSetting.setConnectTimeout(15000);
        //设置心跳间隔时间
        socketSetting.setConnectionLostTimeout(60);
        //设置断开后的重连次数
        socketSetting.setReconnectFrequency(60);
        //设置消息分发器
        socketSetting.setResponseProcessDispatcher(new SocketDispatcher());
        //设置接收到消息后是否开启子线程来处理
        socketSetting.setProcessDataOnBackground(true);
        //设置当网络断开时客户端停止重连，网络重新连接时立即重连
        socketSetting.setReconnectWithNetworkChanged(true);


        //初始化名为 OpenDoor 的 WebSocketManager 对象
        WebSocketManager manager = WebSocketHandler.initGeneralWebSocket("OpenDoor", socketSetting);

        // On the first call no listener has been stored yet, so any error from removing it is
        // ignored.
        try {
            WebSocketHandler.getWebSocket("OpenDoor").removeListener(simpleListener);
        } catch (Exception ignored) {
        }
        //客户端已经连接服务器监听
        WebSocketHandler.getWebSocket("OpenDoor").addListener(simpleListener = new SimpleListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                Log.e("SocketonMessage", "onConnected");
            }

            @Override
            public void onDisconnect() {
                isSocketLogin = false;
                Log.e("SocketonMessage", "onDisconnect");
                super.onDisconnect();
            }

            // With code 200, a "login" reply marks the socket as logged in. An "opendoor" reply
            // marks success and, if it comes within 5 s of the tap, runs the success UI. With any
            // other code, "login" clears the login flag and "opendoor" marks failure. Push,
            // video_call and stop_video_call are acted on only when the code is not 200, because
            // the first switch does not know those types.
            private void procMessage(String message) {
                final int TypeUnknown = -1;
                final int TypeLogin = 0;
                final int TypeOpenDoor = 1;
                final int TypePush = 2;
                final int TypeIsCallIng = 3;
                final int TypeStopVideoCall = 4;
                try {
                    JSONObject json = FJson.getJsonObject(message);
                    // The code is converted through String.valueOf, so numeric and string codes
                    // are both accepted: {"code":200} and {"code":"200"} both give 200, and a
                    // missing code gives 400.
                    int code = Integer.valueOf(String.valueOf(FJson.getJsonValue(json, "code", "400")));
                    String type = FJson.getJsonValue(json, "type", "");
                    Log.e("SocketonMessage", "procMessage    " + message);
                    if (code == 200) {
                        int Type = TypeUnknown;
                        switch (type) {
                            case "login":
                                Type = TypeLogin;
                                break;
                            case "opendoor":
                                Type = TypeOpenDoor;
                                break;
                        }
                        switch (Type) {
                            case TypeLogin:
                                isSocketLogin = true;
                                isHasOpenResult = true;
                                break;
                            case TypeOpenDoor:
                                isHasOpenResult = true;
                                isOpenDoor = true;
                                // For example, a tap at t=0 with a success reply at 1.2 s gives
                                // 1200 < 5000, so the vibration, toast and key picture run. A
                                // reply at 6 s still sets the flags but shows nothing.
                                if (System.currentTimeMillis() - lLastDoorOpenTimeInMillis < 5000) {
                                    Message.obtain(handlerKeyAction, 2).sendToTarget();
                                }
                                break;
                        }
                    } else {
                        int Type = TypeUnknown;
                        // Stays true only for "login" and for unknown types. Unknown types then
                        // match no case and are ignored.
                        boolean bDealParent = true;
                        switch (type) {
                            case "login":
                                Type = TypeLogin;
                                break;
                            case "opendoor":
                                Type = TypeOpenDoor;
                                bDealParent = false;
                                break;
                            case "video_call":
                                Type = TypeIsCallIng;
                                bDealParent = false;
                                break;
                            case "stop_video_call":
                                Type = TypeStopVideoCall;
                                bDealParent = false;
                                break;
                            case "push":
                                Type = TypePush;
                                bDealParent = false;
                                break;
                        }
                        if (bDealParent) {
                            switch (Type) {
                                case TypeLogin:
                                    isSocketLogin = false;
                                    isHasOpenResult = true;
                                    break;
                            }
                        } else {
                            switch (Type) {
                                case TypeOpenDoor:
                                    isHasOpenResult = true;
                                    isOpenDoor = false;
                                    break;
                                case TypePush:
                                    // The current time in milliseconds, cut down to an int, is
                                    // used as the notification id, so each push gets its own
                                    // notification instead of replacing the last one.
                                    NotificationProvider.getInstance().createNotify(
                                            getActivity(),
                                            (int) System.currentTimeMillis(),
                                            FJson.getJsonValue(json, "title", ""),
                                            FJson.getJsonValue(json, "content", "")
                                    );
                                    break;
                                // 视频拨打
                                case TypeIsCallIng:
                                    // An incoming call is passed on as an EventbusModel carrying
                                    // the raw message. A notification is shown, the ringing media
                                    // starts, and the phone vibrates in an 800 ms pause / 1000 ms
                                    // buzz pattern. Repeat index 1 makes it loop from the first
                                    // buzz until something cancels it.
                                    VedioCallModel model = getGson().fromJson(message, VedioCallModel.class);
                                    EventBus.getDefault().post(new EventbusModel("video_call", message));
                                    Log.e("video_call", model.getChannelName());
                                    NotificationProvider.getInstance().createNotify(
                                            getActivity(),
                                            (int) System.currentTimeMillis(),
                                            "视频呼叫",
                                            FJson.getJsonValue(json, "message", "")
                                    );
                                    ZsjrApplication.getCallMedia().start();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        ZsjrApplication.getVibrate().
                                                vibrate(new long[]{800, 1000, 800, 1000, 800, 1000}, 1, audioAttributes);
                                    } else {
                                        ZsjrApplication.getVibrate().
                                                vibrate(new long[]{800, 1000, 800, 1000, 800, 1000}, 1);
                                    }
                                    break;
                                // If the call screen is not open, the ringing and vibration are
                                // stopped here. If it is open, the stop is forwarded to it as an
                                // event.
                                case TypeStopVideoCall:
                                    if (!VedioCallActivity.isRunning) {
                                        ZsjrApplication.getVibrate().cancel();
                                        ZsjrApplication.getCallMedia().stop();
                                    } else {
                                        EventBus.getDefault().post(new EventbusModel("stop_video_call", ""));
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Text frames and binary frames both go through procMessage before the base listener
            // is called.
            @Override
            public <T> void onMessage(String message, T data) {
                Log.e("SocketonMessage", message);
                procMessage(message);
                super.onMessage(message, data);
            }

            @Override
            public <T> void onMessage(ByteBuffer bytes, T data) {
                Log.e("SocketonMessage", bytes.toString());
                procMessage(bytes.toString());
                super.onMessage(bytes, data);
            }
        });

        try {
            //调用 WebSocketManager 的 start 方法连接 WebSocket 服务器
            manager.start();
        } catch (Exception ignored) {
        }


    }


    /**
     * Any earlier worker is stopped first, inside try blocks because the field is null before the
     * first tap. The result flags are then cleared, so a late reply to an earlier attempt is not
     * counted. Each of the three waits (connect, login, result) polls every 100 ms. If clNoKey is
     * null, every wait ends at once.
     */
    private void runOpenDoorTask(String devUid, String partUid) {
        try {
            threadRunOpenDoorTask.stop();
        } catch (Exception ignored) {
        }
        try {
            threadRunOpenDoorTask.interrupt();
        } catch (Exception ignored) {
        }
        isHasOpenResult = false;
        isOpenDoor = false;
        threadRunOpenDoorTask = new Thread(() -> {
            int cnt = 0;
            try {
                // 每一步最多等待约 8 秒，超时则放弃
                while (!(clNoKey == null || WebSocketHandler.getWebSocket("OpenDoor").isConnect())) {
                    // cnt is tested before it is incremented, so the loop sleeps 81 times (cnt 0
                    // to 80) before cnt reaches 81 and the thread returns. That is about 8.1 s per
                    // phase, and a timeout ends the thread without any message.
                    if (cnt++ > 80) {
                        return;
                    }
                    Thread.sleep(100);
                }
                cnt = 0;
                // Cleared before sending login, so the wait below needs a fresh login reply rather
                // than an older one.
                isSocketLogin = false;
                login();
                while (!(clNoKey == null || isSocketLogin)) {
                    if (cnt++ > 80) {
                        return;
                    }
                    Thread.sleep(100);
                }
                cnt = 0;
                openDoor(devUid, partUid);
                while (!(clNoKey == null || isHasOpenResult)) {
                    if (cnt++ > 80) {
                        return;
                    }
                    Thread.sleep(100);
                }
            } catch (Exception ex) {
            }

        });
        threadRunOpenDoorTask.start();
    }

    /**
     * With no activities, only the placeholder is shown. Otherwise the list asks its parent not to
     * steal touches, so horizontal swipes are not taken by the ScrollView. Attaching the
     * PagerSnapHelper to a list that already has a fling listener throws IllegalStateException,
     * which happens on repeated calls and is caught.
     */
    private void initCommunityActivity() {
        if (lstDataActivity == null || lstDataActivity.size() == 0) {
            clCommunityActivityNoData.setVisibility(View.VISIBLE);
            recyActivities.setVisibility(View.GONE);
            return;
        }
        clCommunityActivityNoData.setVisibility(View.GONE);
        recyActivities.setVisibility(View.VISIBLE);

        recyActivities.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        try {
            new PagerSnapHelper().attachToRecyclerView(recyActivities);
        } catch (IllegalStateException ignored) {
        }

        // One activity uses a single-column grid and the detailed item layout. Two activities use
        // a horizontal list with the compact layout.
        recyActivities.setLayoutManager(lstDataActivity.size() == 1 ?
                new GridLayoutManager(getContext(), 1) :
                new LinearLayoutManager(getActivity()) {
                    {
                        setOrientation(LinearLayoutManager.HORIZONTAL);
                    }
                });

        CommonAdapter<JSONObject> adapterActivity =
                new CommonAdapter<JSONObject>(getActivity(),
                        lstDataActivity.size() == 1 ?
                                R.layout._item_main_activity_detail :
                                R.layout._item_main_activity,
                        lstDataActivity) {
                    @Override
                    protected void convert(ViewHolder holder, JSONObject data, int position) {
                        ImageView[] imgs = new ImageView[]{
                                holder.getView(R.id.img_default0),
                                holder.getView(R.id.img_default1),
                                holder.getView(R.id.img_default2),
                        };
                        // Only in the single-item layout, every layout pass forces the item to
                        // full width and wrapped height.
                        if (lstDataActivity.size() == 1) {
                            View vM = holder.getView(R.id.layout_property);
                            vM.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right,
                                                           int bottom, int oldLeft, int oldTop,
                                                           int oldRight, int oldBottom) {
                                    ViewGroup.LayoutParams layoutParams = vM.getLayoutParams();
                                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    vM.setLayoutParams(layoutParams);
                                }

                            });
                        }
                        holder.getView(R.id.layout_property).setBackgroundResource(R.drawable._bg_ffffff_with_shadow);
                        ImageView imgBg = holder.getView(R.id.img_bg);
                        imgBg.setImageResource(R.drawable._bg_act_top_white);
                        try {
                            // The cover URL comes from the first "cover" entry's "value". Glide's
                            // get() blocks, so the 80×80 download runs on its own thread and the
                            // image is set through imgBg.post on the UI thread. The corner radius
                            // is 4dp for one item and 6dp for two.
                            String url = FJson.getJsonValue(data, "cover", new JSONArray()).getJSONObject(0).getString("value");

                            new Thread(
                                    () -> {
                                        try {
                                            File file = Glide.with(getContext()).load(url).downloadOnly(80, 80).get();
                                            imgBg.post(() -> {
                                                if (file != null && file.length() > 0) {
                                                    try {
                                                        imgBg.setImageBitmap(
                                                                ImageUtils.toRoundCorner(
                                                                        BitmapFactory.decodeFile(file.getAbsolutePath()),
                                                                        AppUtils.dp2px(getContext(), lstDataActivity.size() == 1 ? 4 : 6), 3
                                                                )
                                                        );
                                                        holder.getView(R.id.layout_property).setBackgroundResource(R.drawable._bg_ffffff_with_shadow);
                                                    } catch (Exception ignored) {
                                                    }
                                                }

                                            });
                                        } catch (Exception ignored) {
                                        }
                                    }).start();
                        } catch (Exception ignored) {
                        }
                        // "enrolment" may arrive as a string or as a number, so the string form is
                        // parsed first and the int read is the fallback. Both failing leaves 0.
                        int joinNums = 0;
                        try {
                            joinNums = Integer.valueOf(FJson.getJsonValue(data, "enrolment", "0"));//参加人数
                        } catch (Exception ex) {
                            try {
                                joinNums = FJson.getJsonValue(data, "enrolment", 0);//参加人数
                            } catch (Exception ignored) {
                            }
                        }
                        // The cases fall through on purpose: 0 hides all three avatars, 1 hides
                        // slots 1 and 2, 2 hides slot 2, and 3 or more hides none.
                        switch (joinNums) {
                            case 0:
                                imgs[0].setVisibility(View.INVISIBLE);
                            case 1:
                                imgs[1].setVisibility(View.INVISIBLE);
                            case 2:
                                imgs[2].setVisibility(View.INVISIBLE);
                        }
                        try {
                            JSONArray arrayImgs = FJson.getJsonValue(data, "user_head_image", new JSONArray());
                            // The number of avatars loaded is the smallest of the URL count, the
                            // join count and 3. For example, 5 URLs with joinNums 2 load only the
                            // first two. Empty URLs are skipped.
                            for (int i = 0, ni = Math.min(Math.min(arrayImgs.length(), joinNums), 3); i < ni; i++) {
                                try {
                                    String url = arrayImgs.getString(i);
                                    ImageView img = imgs[i];

                                    if (url.length() > 0) {
                                        new Thread(
                                                () -> {
                                                    try {
                                                        File file = Glide.with(getContext()).load(url).downloadOnly(80, 80).get();
                                                        img.post(() -> {
                                                            if (file != null && file.length() > 0) {
                                                                try {
                                                                    img.setImageBitmap(
                                                                            Functions.makeRoundCorner(
                                                                                    BitmapFactory.decodeStream(
                                                                                            new FileInputStream(file))));
                                                                } catch (Exception ignored) {
                                                                }
                                                            }

                                                        });
                                                    } catch (Exception ignored) {
                                                    }
                                                }).start();

                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar.MONTH counts from zero, so January gives index 0 and picks
                            // the first of the twelve month names. tv_date gets the day of the
                            // month. A start time that cannot be parsed leaves both fields as they
                            // were.
                            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(FJson.getJsonValue(data, "start_time", "")));
                            holder.setText(R.id.tv_month, new String[]{
                                    "一月",
                                    "二月",
                                    "三月",
                                    "四月",
                                    "五月",
                                    "六月",
                                    "七月",
                                    "八月",
                                    "九月",
                                    "十月",
                                    "十一月",
                                    "十二月"
                            }[calendar.get(Calendar.MONTH)]);
                            holder.setText(R.id.tv_date, String.valueOf(calendar.get(Calendar.DATE)));
                        } catch (Exception ignored) {
                        }
                        // Indexed by isAdd: 0 is a red "join" button, 1 is a gray "joined" button,
                        // and 2 is a gray "take a look" button. The text and colour arrays below
                        // use the same index. A value outside 0 to 2 throws, the throw is caught,
                        // and the row keeps its layout defaults.
                        int[]
                                DrawblesID = new int[]{
                                R.drawable.btn_main_act_red,
                                R.drawable.btn_main_act_gray,
                                R.drawable.btn_main_act_gray
                        };
                        // Fallback values used when a field is missing. Each field is first read
                        // one way and then the other way, because the server may send it as a
                        // number or as a string.
                        int
                                iActType = 1,  //活动种类
                                isAdd = 1,
                                time_status = 3,
                                is_end = 1,
                                full = 0;
                        try {
                            isAdd = FJson.getJsonValue(data, "is_add", 1);
                        } catch (Exception ex) {
                            try {
                                isAdd = Integer.valueOf(FJson.getJsonValue(data, "is_add", "1"));
                            } catch (NumberFormatException ignored) {

                            }
                        }
                        try {
                            time_status = Integer.valueOf(FJson.getJsonValue(data, "time_status", 3));
                        } catch (Exception ex) {
                            try {
                                time_status = Integer.valueOf(FJson.getJsonValue(data, "time_status", "3"));
                            } catch (Exception ignored) {

                            }
                        }
                        try {
                            is_end = Integer.valueOf(FJson.getJsonValue(data, "is_end", "1"));
                        } catch (Exception ex) {
                            try {
                                is_end = (int) FJson.getJsonValue(data, "is_end", is_end);
                            } catch (Exception ignored) {

                            }
                        }
                        try {
                            full = Integer.valueOf(FJson.getJsonValue(data, "full", 0));
                        } catch (Exception ex) {
                            try {
                                full = Integer.valueOf(FJson.getJsonValue(data, "full", "0"));
                            } catch (Exception ignored) {

                            }
                        }
                        // Each of the three checks shows a status badge; time_status 3 comes last,
                        // so its picture wins when several apply. Each also turns an unjoined
                        // state (isAdd 0) into 2. For example, is_end 1 with isAdd 0 gives 2, the
                        // deadline badge and a gray "take a look". is_end 1 with isAdd 1 keeps
                        // "joined" and hides the badge below.
                        if (full == 0) {
                            if (isAdd == 0) {
                                isAdd = 2;
                            }
                            holder.setVisible(R.id.img_join_status, true);
                            holder.setImageResource(R.id.img_join_status, R.drawable.join_act_status_full);
                        }
                        if (is_end == 1) {
                            if (isAdd == 0) {
                                isAdd = 2;
                            }
                            holder.setVisible(R.id.img_join_status, true);
                            holder.setImageResource(R.id.img_join_status, R.drawable.join_deadline);//报名截止！
                        }
                        if (time_status == 3) {
                            if (isAdd == 0) {
                                isAdd = 2;
                            }
                            holder.setVisible(R.id.img_join_status, true);
                            holder.setImageResource(R.id.img_join_status, R.drawable.act_end);
                        }
                        if (isAdd != 2) {
                            holder.setVisible(R.id.img_join_status, false);

                        }
                        try {
                            holder.setBackgroundRes(R.id.tv_btn_join_act, DrawblesID[isAdd]);
                        } catch (Exception ignored) {
                        }
                        try {
                            holder.setText(R.id.tv_btn_join_act, new String[]{"去参与", "已参与", "去看看"}[isAdd]);
                        } catch (Exception ignored) {
                        }

                        int ColorBLUE = Color.parseColor("#3E92E5");
                        int ColorRED = Color.parseColor("#EB5B58");
                        int ColorGRAY = Color.parseColor("#D9D9D9");
                        try {
                            holder.setTextColor(R.id.tv_btn_join_act, new int[]{ColorRED, ColorGRAY, ColorGRAY}[isAdd]);
                        } catch (Exception ignored) {
                        }

                        // Decides which detail screen a tap opens: the user's own activity view
                        // when joined, the general one otherwise.
                        final boolean isJoinedAct = isAdd == 1;
                        holder.setText(R.id.tv_title, FJson.getJsonValue(data, "title", ""));//活动主题
                        ((TextView) holder.getView(R.id.tv_title)).setEllipsize(TextUtils.TruncateAt.END);
                        holder.setText(R.id.tv_address, String.format("地址：%s", FJson.getJsonValue(data, "place", "")));//地点
                        ((TextView) holder.getView(R.id.tv_address)).setEllipsize(TextUtils.TruncateAt.END);
                        holder.setText(R.id.tv_end_time, String.format("报名截止：%s", FJson.getJsonValue(data, "end_time", "")));//时间
                        ((TextView) holder.getView(R.id.tv_end_time)).setEllipsize(TextUtils.TruncateAt.END);
                        holder.setText(R.id.tv_join_nums, FJson.getJsonValue(data, "enrolment", ""));//参加人数
                        try {
                            try {
                                //活动种类
                                iActType = Integer.valueOf(FJson.getJsonValue(data, "type", "1"));
                            } catch (Exception ex) {
                                try {
                                    iActType = FJson.getJsonValue(data, "type", 1);
                                } catch (Exception ignored) {
                                }
                            }
                            // Only type 0 shows the community-activity badge. Other types leave
                            // the badge as the layout or an earlier binding left it.
                            switch (iActType) {
                                case 0: {
                                    //社区活动
                                    holder.setVisible(R.id.img_act_type, true);
                                    holder.setImageResource(R.id.img_act_type, R.drawable.main_act_community_activity);
                                    break;
                                }
                            }
                        } catch (NumberFormatException e) {

                        }

                        // The ActivityID extra uses "id", then "activity_id", then "-999999" when
                        // both are missing.
                        View.OnClickListener listenerJumpToDetail = v ->
                                startActivity(new Intent(getContext(), isJoinedAct ? MineActDetailActivity.class : ActDetailActivity.class) {
                                    {
                                        putExtra("ActivityID", (String) FJson.getJsonValue(data, "id",
                                                FJson.getJsonValue(data, "activity_id", "-999999")
                                        ));
                                    }
                                });
                        holder.setOnClickListener(R.id.layout_property, listenerJumpToDetail);
                        holder.setOnClickListener(R.id.tv_btn_join_act, listenerJumpToDetail);
                        holder.setOnClickListener(R.id.layout_property, listenerJumpToDetail);
                    }
                };
        recyActivities.setAdapter(adapterActivity);
        adapterActivity.notifyDataSetChanged();
    }

    /**
     * Sets the activity page back to 1, asks for the list again, resets the neighbour fragment's
     * data and switches the pager to page 2.
     */
    @OnClick({R.id.tv_go_activities, R.id.tv_btn_more_activity})
    public void onShowMoreActivityClicked() {
        String neighbourhoodId = (String) LSSpUtil.get("api_request_data_neighbourhood_id", strPartUid);
        LSSpUtil.put("api_request_data_page", String.valueOf(1));
        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetActivityListStarted));
        NeighborFragment.getInstance().resetData();
        FragmentsActivity.instance.viewPager.setCurrentItem(2, true);
    }

    private BaseTypeAdapter goodsShowAdapter = new BaseTypeAdapter();
    private PagerSnapHelper   pagerSnapHelper = new PagerSnapHelper();
    /**
     * The placeholder stays visible until getHomepageShops reports a non-empty result. The goods
     * grid is a vertical two-column grid with 8dp of space on each side of every item.
     */
    private void initJiaRuiOpt() {

        clOptimizationNoData.setVisibility(View.VISIBLE);
        goodsShowAdapter.register(GoodsShowItemModel.class, new GoodsShowViewBinder());
        recyOpt.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            {
                setOrientation(RecyclerView.VERTICAL);
            }
        });
        recyOpt.setAdapter(goodsShowAdapter);
        recyOpt.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(PixelUtils.dp2px(8), 0, PixelUtils.dp2px(8), 0);
            }
        });

        getHomepageShops();
    }

    /**
     * The neighbourhood id comes from storage, "0" if none. The "data" array is parsed into Goods
     * and wrapped as GoodsShowItemModel items, and the placeholder hides only when at least one
     * item exists. A failed request leaves the previous items and placeholder as they are.
     */
    private void getHomepageShops() {
        String neighbourhoodId = (String) LSSpUtil.get("api_request_data_neighbourhood_id", "0");
        ZsjrClinet.getInstance().getHomepageShops(neighbourhoodId, new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                Type listType = new TypeToken<List<Goods>>() {
                }.getType();
                List<Goods> data = new ListDataParse<Goods>().getData(listType, msg.toString(), "data");
                Items items = new Items();
                for (Goods goods : data) {
                    items.add(new GoodsShowItemModel(goods));
                }
                goodsShowAdapter.setData(items);
                clOptimizationNoData.setVisibility(ListUtils.isNotEmpty(items) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(int code, Object msg) {

            }
        });
    }

    @OnClick({R.id.tv_goto_more_optimization, R.id.tv_btn_more_opt})
    public void onShowMoreOptClicked() {
        // Switches the pager to page 1.
        FragmentsActivity.instance.viewPager.setCurrentItem(1, true);
    }

    /**
     * The banner view is created only once and cleared on every call. Then one image is added for
     * each "image" field in "data". An entry that fails is skipped, and the rest are still added.
     */
    private void initBanner(JSONObject data) {
        if (banner == null) {
            banner = new AutoBanner(getContext()).initBanner(vBanner);
        }
        banner.clear();
        try {
            JSONArray array = FJson.getJsonValue(data, "data", new JSONArray());
            for (int i = 0, ni = array.length(); i < ni; i++) {
                try {
                    banner.addBannerItemWithRectRadios(FJson.getJsonValue(array.getJSONObject(i), "image", ""));
                } catch (Exception ignored) {

                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void OnBannerClick(int position) {
        // position counts from zero, so the message shows position + 1. The first banner reads as
        // number 1.
        ZsjrApplication.Toasts(String.format("你点击了第%d个Banner", position + 1));
    }

    @OnClick(R.id.ll_location)
    public void refreshLocation() {

        ZsjrClinet.getInstance().GetActivityList("api_request_data_neighbourhood_id", "0", new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object msg) {
                Log.e("GetActivityListsss", msg.toString());
            }

            @Override
            public void onFailure(int code, Object msg) {
                Log.e("GetActivityListsss", msg.toString());

            }
        });
        // Without permission it asks with request code 1235, and onRequestPermissionsResult calls
        // back here once the user grants it. With permission it posts the locate event, which
        // restarts locating when isRefreshLocation is false.
        if (!AndPermission.hasPermission(getContext(), Permission.LOCATION)) {
            requestPermissions(Permission.LOCATION, 1235);
            return;
        }
        EventBus.getDefault().post(new EventBusBean<>(null, 1, null, Constants.EventBus.RequestLocatePermisstionFinished));
    }

    /**
     * 点击切换小区
     */
    @OnClick({R.id.img_show_part, R.id.tv_part_name})
    public void showPartList() {
        // Without a login, a toast asks the user to log in first, and the key area is reset: the
        // empty JSONObject has no code, so initKeys treats it as a failed reply and shows the
        // no-key panel.
        if (!isLogin(0)) {
            ZsjrApplication.Toasts("请先登录！");
            initKeys(new EventBusBean<>(new JSONObject(), 0, null, null));
            return;
        }
        // The popup asks for the part list in BindDialog. The reply reaches onHandleMessage
        // through GetPartListShowInHomeFinished, which sends it to dialogList.handler as message
        // 0. The spinner shown in BindView stays until that reply arrives.
        dialogList =
                new BaseDialog(getContext()).setDialogConfig(new BaseDialog.DialogConfig() {
                    RecyclerView recyMain;
                    TextView tvConfigPart;
                    ImageView imgConfigPart;
                    ConstraintLayout clEmpty;
                    DialogProgress dialogProgress;
                    Dialog dialog;

                    @Override
                    public void BindView(View v) {
                        dialogProgress = new DialogProgress(getContext());
                        dialogProgress.show();
                        recyMain = v.findViewById(R.id.recy_rooms);
                        tvConfigPart = v.findViewById(R.id.tv_config_part);
                        tvConfigPart.setOnClickListener(view -> {
                            startAct(RoomListActivity.class);
                        });
                        imgConfigPart = v.findViewById(R.id.img_set);
                        imgConfigPart.setOnClickListener(view -> {
                            startAct(RoomListActivity.class);
                        });
                        clEmpty = v.findViewById(R.id.cl_empty);
                        clEmpty.setVisibility(View.GONE);
                    }

                    @Override
                    public void BindDialog(AlertDialog dialog) {
                        this.dialog = dialog;
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable._bg_part_list);
                        LSSpUtil.put("api_request_data_username", LSSpUtil.get("constants_user_phone", ""));
                        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetPartListShowInHomeStarted));
                    }

                    @Override
                    public boolean onHandleMessage(Message msg) {
                        boolean bHasEnsure = false;
                        List<JSONObject> lstDatas = new ArrayList<>();
                        try {
                            switch (msg.what) {

                                case 0: {
                                    Log.e("GetOpenDoorKeys1234", "1");
                                    try {
                                        EventBusBean bean = (EventBusBean) msg.obj;
                                        // A code of 400 shows the empty panel. Otherwise only rows
                                        // with examine_status 0 or 1 are kept, and a row with no
                                        // status defaults to 2 and is dropped.
                                        if (FJson.getJsonValue(bean.getTag(), "code", 400) == 400) {
                                            clEmpty.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                        JSONArray array = FJson.getJsonValue(bean.getTag(), "data", new JSONArray());
                                        for (int i = 0, ni = array.length(); i < ni; i++) {
                                            try {
                                                JSONObject json = array.getJSONObject(i);
                                                int type = FJson.getJsonValue(json, "examine_status", 2);
                                                if (type == 0 || type == 1) {
                                                    lstDatas.add(json);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        if (lstDatas.size() > 0) {
                                            if (recyMain.getRecycledViewPool() != null) {
                                                // Setting the pool size for view type 0 to zero
                                                // means rows are never reused from the pool. Each
                                                // row is inflated fresh, without listeners or
                                                // visibility left over from another row.
                                                recyMain.getRecycledViewPool().setMaxRecycledViews(0, 0);
                                            }
                                            LinearLayoutManager llMgr;
                                            recyMain.setLayoutManager(llMgr = new LinearLayoutManager(getContext()));
                                            CommonAdapter<JSONObject> adapter =
                                                            new CommonAdapter<JSONObject>(getContext(), R.layout._item_part_list_in_home, lstDatas) {
                                                                @Override
                                                                protected void convert(ViewHolder holder, JSONObject data, int position) {
                                                                    Log.e("convert", data.toString());
                                                                    try {
                                                                        holder.setText(R.id.tv_part_name, FJson.getJsonValue(data, "name", ""));
                                                                        holder.setText(R.id.tv_part_info, FJson.getJsonValue(data, "door_name", ""));
                                                                        // Pending rows (status 0) get a gray name and a
                                                                        // "reviewing" label and no click handler. Approved
                                                                        // rows show a check mark when both their name and
                                                                        // door name match the current selection, and tapping
                                                                        // one selects it.
                                                                        if (FJson.getJsonValue(data, "examine_status", 0) != 1) {
                                                                            holder.setText(R.id.tv_part_status, "(审核中)");
                                                                            holder.setTextColor(R.id.tv_part_name, Color.parseColor("#999999"));
                                                                            holder.setVisible(R.id.tv_part_status, true);
                                                                        } else {
                                                                            holder.setVisible(
                                                                                    R.id.imgSelectedItem,
                                                                                    (FJson.getJsonValue(data, "name", "")).equals(strPartName) &&
                                                                                            (FJson.getJsonValue(data, "door_name", "")).equals(strPartDesc));
                                                                            // Tapping updates the static selection, stores the
                                                                            // neighbourhood, unit and type as request
                                                                            // parameters, and asks for this neighbourhood's
                                                                            // keys. If the pager is not already on page 2, it
                                                                            // also asks for the activity list again. Then the
                                                                            // popup closes.
                                                                            holder.setOnClickListener(R.id.layout_property, v -> {
                                                                                tvPartName.setText(strPartName = FJson.getJsonValue(data, "name", ""));
                                                                                tvPartName.setTag(strPartDesc = FJson.getJsonValue(data, "door_name", ""));
                                                                                strPartUid = String.valueOf(FJson.getJsonValue(data, "id", 0));
                                                                                bHasSelectPart = true;
                                                                                strDoorUid = FJson.getJsonValue(data, "door_id", "");
                                                                                strUnitUid = FJson.getJsonValue(data, "unit_id", "");
                                                                                Log.e("GetOpenDoorKeys1234", data.toString());
                                                                                strPartPhone = FJson.getJsonValue(data, "service_phone", "");
                                                                                strPartName = FJson.getJsonValue(data, "name", "选择小区");
                                                                                strPartDesc = FJson.getJsonValue(data, "door_name", "当前用户无小区");
                                                                                LSSpUtil.put("api_request_data_neighbourhood_id", strPartUid);
                                                                                LSSpUtil.put("api_request_data_unit_id", strUnitUid);
                                                                                LSSpUtil.put("api_request_data_type", String.valueOf(iPartType));
                                                                                EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetOpenDoorKeysStarted));
                                                                                if (FragmentsActivity.instance.viewPager.getCurrentItem() != 2) {
                                                                                    String neighbourhoodId = (String) LSSpUtil.get("api_request_data_neighbourhood_id", strPartUid);
                                                                                    LSSpUtil.put("api_request_data_page", String.valueOf(1));
                                                                                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetActivityListStarted));
                                                                                }
                                                                                dialog.dismiss();
                                                                            });
                                                                        }
                                                                        // Only statuses 0 and 1 reach this list, so only
                                                                        // case 0 can match here: it colours the "reviewing"
                                                                        // label red.
                                                                        switch (FJson.getJsonValue(data, "examine_status", 0)) {
                                                                            case 0:
                                                                            case 2:
                                                                                holder.setVisible(R.id.tv_part_status, true);
                                                                                holder.setTextColor(R.id.tv_part_status, Color.RED);
                                                                                holder.setText(R.id.tv_part_status, "(审核中)");
                                                                                break;
                                                                            case 3:
                                                                                holder.setVisible(R.id.tv_part_status, true);
                                                                                holder.setText(R.id.tv_part_status, "已拒绝");
                                                                                break;
                                                                        }

                                                                    } finally {
                                                                        // The finally block keeps the row visible even if
                                                                        // binding throws partway through.
                                                                        holder.setVisibility(R.id.layout_property, View.VISIBLE);
                                                                    }
                                                                }
                                                            };
                                            recyMain.setAdapter(configAdapter(adapter));
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            }
                        } catch (Exception ignored) {

                        } finally {
                            try {
                                dialogProgress.dismiss();
                            } catch (Exception ignored) {
                            }
                            // Runs after every message, so the spinner always closes. The empty
                            // panel shows whenever no row was kept.
                            clEmpty.setVisibility((lstDatas == null || lstDatas.size() == 0) ? View.VISIBLE : View.GONE);
                        }
                        return bHasEnsure;
                    }

                    @Override
                    public void configLayout(WindowManager.LayoutParams params) {
                        // The popup is one third of the base height and two thirds of the base
                        // width. It is pinned top-left, 18dp from the left and 40dp below the
                        // neighbourhood icon.
                        params.height = BaseDialog.HEIGHT / 3;
                        params.width = (BaseDialog.WIDTH / 3) * 2;
                        params.gravity = Gravity.LEFT | Gravity.TOP;

                        params.x = AppUtils.dp2px(getContext(), 18);
                        params.y = ((int) imgSelectPart.getY()) + AppUtils.dp2px(getContext(), 40);
                    }
                }
        ).setRootView(R.layout._dialog_part_list)
                .setAllowDismissWhenTouchOutside(true)
                .showPopupWindow();
    }

    /**
     * Cleared when a pull-to-refresh starts and set again when the part list arrives.
     */
    private boolean bIsGetPartData = false;
    private boolean bIsGetKeyData = false;
    private boolean bIsGetActData = false;
    /**
     * True while a location request is running. It blocks a new request until GetLocationFinished
     * sets it back to false.
     */
    boolean isRefreshLocation = true;
    /**
     * Unread counts from getNoReadMessage, passed to the message centre.
     */
    private int system_number = 0;
    private int shop_number = 0;

    /**
     * Message 0 shows the progress dialog and message 1 hides it. Message 2 shows door-open
     * success: a 200 ms vibration, a toast, the shake stopped and a result picture. The timestamp
     * is set to now minus 3500, so the 5-second lock opens after 1.5 s instead of 5 s, and the
     * picture goes back to the key icon after the same 1500 ms.
     */
    Handler handlerKeyAction = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    DialogProgress.dismissDialog();
                    break;
                }
                case 0: {
                    DialogProgress.showDialog(getActivity(), "");
                    break;
                }
                case 2: {
                    VibratorUtil.vibrate(mContext, 200);
                    ZsjrApplication.Toasts("开门成功！");
                    try{imgOpendTarget.clearAnimation();}catch (Exception ignored){}
                    try{ imgOpendTarget.setImageResource(R.drawable.key_gif_jieguo);}catch (Exception ignored){}
                    lLastDoorOpenTimeInMillis = System.currentTimeMillis() - 3500;
                    postDelayed(() -> {
                        try {
                            imgOpendTarget.setImageResource(R.drawable.home_key_icon);
                        } catch (Exception ignored) {

                        }
                    }, 1500);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The last city weather was asked for. It is cleared when a new location request starts, so
     * the next result always counts as a new city and asks for weather again.
     */
    String lastWeatherCity = null;

    /**
     * Every *Finished result arrives here on the main thread and is dispatched by its event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        switch ((Constants.EventBus) bean.getType()) {
            case GetBannersFinished:
                try {
                    initBanner((JSONObject) bean.getTag());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            case GetActivityListFinished:
                // The result code is read from "status", then "code", with "400" as the fallback.
                // Only 200 fills the list, from data.list. The finally block always redraws the
                // section, so a failed reply shows the placeholder.
                lstDataActivity = new ArrayList<>();
                try {
                    switch (Integer.valueOf(
                            FJson.getJsonValue(bean.getTag(), "status", FJson.getJsonValue(bean.getTag(), "code", "400"))
                    )) {
                        case 200: {
                            try {
                                JSONArray array = FJson.getJsonValue(
                                        FJson.getJsonValue(bean.getTag(), "data", new JSONObject())
                                        , "list", new JSONArray());
                                for (int i = 0, ni = array.length(); i < ni; i++) {
                                    try {
                                        JSONObject json = array.getJSONObject(i);
                                        if (json.length() > 0) {
                                            lstDataActivity.add(json);
                                            // Collecting stops once two non-empty activities are
                                            // held. For example, from five entries only the first
                                            // two non-empty ones are kept.
                                            if (lstDataActivity.size() > 1) {
                                                break;
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                            break;
                        }
                    }
                } catch (Exception ignored) {

                } finally {
                    initCommunityActivity();
                }


                return;

            case RequestLocatePermisstionFinished:
                // Code -1 is ignored. Otherwise, when no request is running, the cached city is
                // cleared, the location icon turns into a spinner, the text changes to a
                // "locating" message and both weather lines are hidden. Then GetLocationStarted is
                // posted and isRefreshLocation is set to true, so repeated triggers wait for the
                // result.
                if (bean.getCode() != -1) {
                    if (!isRefreshLocation) {
                        lastWeatherCity = null;
                        imgLocation.setImageDrawable(getResources().getDrawable(R.drawable.community_location_refresh));

                        imgLocation.getLayoutParams().width = AppUtils.dp2px(getContext(), 10);
                        imgLocation.setLayoutParams(imgLocation.getLayoutParams());
                        Animation rotate = AnimationUtils.loadAnimation(CommunityFragment.getInstance().getContext(), R.anim.location_refresh_rotate_anim);
                        if (rotate != null) {
                            imgLocation.startAnimation(rotate);
                        } else {
                            imgLocation.setAnimation(rotate);
                            imgLocation.startAnimation(rotate);
                        }
                        tvLocation.setText("正在定位...");
                        tvWeather.setVisibility(View.GONE);
                        tvTempWind.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EventBusBean<>(null, 0, null, Constants.EventBus.GetLocationStarted));
                        isRefreshLocation = true;
                    }
                    return;
                }
                return;
            case GetLocationFinished:
                // Code 0 with a city that differs from lastWeatherCity stops the spinner, shows
                // province·city and asks for the weather. Code 0 with the same city or with no
                // city returns without any change. Every other code shows the failure state and
                // allows a new request.
                switch (bean.getCode()) {
                    case 0: {
                        BDLocation location = (BDLocation) bean.getTag();
                        boolean hasLocation = location != null && location.getCity() != null;
                        boolean bIsNewCity = hasLocation && (lastWeatherCity == null || !lastWeatherCity.equals(location.getCity()));
                        if (bIsNewCity) {
                            lastWeatherCity = location.getCity();
                            isRefreshLocation = false;
                            imgLocation.clearAnimation();
                            imgLocation.getLayoutParams().width = AppUtils.dp2px(getContext(), 7);
                            imgLocation.setLayoutParams(imgLocation.getLayoutParams());
                            imgLocation.setImageDrawable(getResources().getDrawable(R.mipmap.community_location));
                            tvLocation.setText(String.format("%s·%s", location.getProvince(), location.getCity()));
                            EventBus.getDefault().post(new EventBusBean<>(location.getCity(), 0, null, Constants.EventBus.GetWeatherReportStarted));
                        }
                    }
                    return;
                }
                imgLocation.clearAnimation();
                imgLocation.getLayoutParams().width = AppUtils.dp2px(getContext(), 10);
                imgLocation.setLayoutParams(imgLocation.getLayoutParams());
                imgLocation.setImageDrawable(getResources().getDrawable(R.drawable.community_location_refresh));
                tvLocation.setText("定位失败");
                tvWeather.setVisibility(View.GONE);
                tvTempWind.setVisibility(View.GONE);

                isRefreshLocation = false;
                return;
            case GetWeatherReportFinished:
                // Expects the map keys Weather, Temperature, WindDirection and WindPower. The wind
                // value keeps only the text after the last '[' and before the next ']': "a[b]c"
                // gives "b" and "x[y" gives "y". A missing wind value throws and hides only the
                // temperature/wind line.
                Map<String, String> data = (Map<String, String>) bean.getTag();
                try {
                    tvWeather.setText(String.format("天气情况：%s", data.get("Weather")));
                    tvWeather.setVisibility(View.VISIBLE);
                    try {
                        String strWindPower = data.get("WindPower");
                        if (strWindPower.contains("[")) {
                            strWindPower = strWindPower.substring(strWindPower.lastIndexOf('[') + 1);
                            if (strWindPower.contains("]")) {
                                strWindPower = strWindPower.substring(0, strWindPower.indexOf(']'));
                            }
                        }
                        tvTempWind.setText(String.format("室外温度：%s°c    |    室外风况：%s%s", data.get("Temperature"), data.get("WindDirection"), strWindPower));
                        tvTempWind.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        tvTempWind.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    tvWeather.setVisibility(View.GONE);
                    tvTempWind.setVisibility(View.GONE);
                }
                break;
            case GetPartListShowInHomeFinished: {
                Log.e("GetPartListShow123", bean.getTag().toString());
                // With no unit chosen, the first row whose examine_status is not 0 is used; a
                // missing status reads as 0 and is skipped too. Its ids are saved and keys are
                // requested. Otherwise keys are requested for the current selection. In both cases
                // the refresh then ends and the reply is passed to the popup's handler, which
                // fails quietly if the popup was never built.
                if (strUnitUid == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getTag().toString());
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            if (object.optInt("examine_status") == 0) {
                                continue;
                            }
                            int neighbourhood_id = object.optInt("id");
                            int unitId = object.optInt("unit_id");
                            strUnitUid = unitId + "";
                            LSSpUtil.put("api_request_data_neighbourhood_id", neighbourhood_id + "");
                            LSSpUtil.put("api_request_data_unit_id", unitId + "");
                            EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetOpenDoorKeysStarted));
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetOpenDoorKeysStarted));
                }
                bIsGetPartData = true;
                mSmartRefreshLayout.finishRefresh();
                try {
                    Message.obtain(dialogList.handler, 0, bean).sendToTarget();
                } catch (Exception ignored) {

                }
                if (!isLogin(1)) {
                    initKeys(new EventBusBean<>(new JSONObject(), 0, null, null));
                }
                break;
            }
            case GetOpenDoorKeysFinished:
                Log.e("GetOpenDoorKeys123", bean.getTag().toString());
                initKeys(bean);

                break;
            case GenerateVisitorPwdFinished:

                // Runs only after a failed open attempt. The password is read from data.key, and
                // the socket listener is reinstalled before the dialog opens.
                if (bShouldOpenPwdDialog) {
                    bShouldOpenPwdDialog = false;
                    initSocket();
                    strDoorPwd = FJson.getJsonValue(FJson.getJsonValue(bean.getTag(), "data", new JSONObject()), "key", "??????");
                    showOpenFailDialog();
                }
                break;
            // Logout puts back the default name and description, clears the key area (a null bean
            // leads to the no-key panel), and reloads the goods for whatever neighbourhood id is
            // still stored.
            case LogoutStarted: {
                strPartName = "选择小区";
                strPartDesc = "当前用户无小区";
                tvPartName.setText(strPartName);
                tvPartName.setTag(strPartDesc);
                initKeys(null);
                getHomepageShops();
            }
            break;
        }
    }
}
