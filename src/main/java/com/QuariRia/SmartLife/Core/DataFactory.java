/*
 * Acts as the single EventBus subscriber that turns UI request events into ZSJR calls. A static
 * table maps each request event to a ZsjrAPI and to the keys of the stored values, read from
 * LSSpUtil under the api_request_data_ prefix, that become its form fields in order. The UI
 * therefore stores the arguments first and posts the Started event second. The reply comes back as
 * the matching Finished event with the server JSON as its tag. finish also keeps session state:
 * the token and phone after login, profile fields, and CommunityFragment's house flags.
 */
package com.QuariRia.SmartLife.Core;

import android.content.Context;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Core.ZsjrClinet.ZsjrAPI;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.data.net.net.OkHttpManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import static com.QuariRia.SmartLife.Core.Constants.EventBus.*;

// 数据工厂：把界面发出的 xxxStarted 事件转成 ZsjrClinet 请求（参数取自 LSSpUtil 的 api_request_data_*），应答作为 xxxFinished 的 tag 发回；并维护登录会话
public class DataFactory {
    /**
     * Calls answered straight to a listener instead of through events; their results skip finish,
     * so nothing is stored and no Finished event is posted.
     */
    public enum API_ZSJR {CheckUserHasValidRoom, DeleteAccount, GetChgPhoneVerifyCodeByToken}

    private static final String PFX = "api_request_data_";
    /**
     * Filled once by the static block and only read afterwards; APIS decides which events start a
     * request, KEYS which stored arguments it sends.
     */
    private static final Map<Constants.EventBus, ZsjrAPI> APIS = new HashMap<>();
    private static final Map<Constants.EventBus, String[]> KEYS = new HashMap<>();
    private static DataFactory instance;
    private static Context context;

    static {
        // Events not registered here produce no request from the table; weather, permission and
        // logout are handled in the switch of onEventMainThread instead.
        on(LoginByPasswordStarted, ZsjrAPI.LoginByPassword);
        on(LoginByVerificationCodeStarted, ZsjrAPI.LoginByVerificationCode);
        on(GetVerificationCodeForRegisterStarted, ZsjrAPI.GetVerificationCodeForRegister);
        on(RegisterByVerificationCodeStarted, ZsjrAPI.RegisterByVerificationCode);
        on(ChangePasswordStarted, ZsjrAPI.ChangePassword);
        on(GetUserInfoStarted, ZsjrAPI.GetUserInfo);
        on(ChangeUserNameStarted, ZsjrAPI.ChangeUserName);
        on(ChangeUserSexStarted, ZsjrAPI.ChangeUserSex);
        on(ChangeUserBirthStarted, ZsjrAPI.ChangeUserBirth);
        // Explicit keys only change where the values are read from; they still pair with the API's
        // fields by position, so their order must follow the API's field order.
        on(ChangeUserPhoneStarted, ZsjrAPI.ChangeUserPhone, "username", "new_ username");
        on(ChgPhoneVerifyCodeStarted, ZsjrAPI.ChgPhoneVerifyCode);
        on(GetChgPhoneVerifyCodeStarted, ZsjrAPI.GetChgPhoneVerifyCode);
        on(UploadFaceStarted, ZsjrAPI.UploadFace);
        on(GetPartListShowInHomeStarted, ZsjrAPI.GetPartListShowInHome);
        on(JoinPartStarted, ZsjrAPI.JoinPar);
        on(GetCityListStarted, ZsjrAPI.GetCityList);
        on(SearchCityStarted, ZsjrAPI.SearchCity);
        on(GetBuildingListStarted, ZsjrAPI.GetBuildingList);
        on(GetUnitListStarted, ZsjrAPI.GetUnitList);
        on(GetRoomListStarted, ZsjrAPI.GetRoomList);
        on(GetUserRoomListStarted, ZsjrAPI.GetUserRoomList);
        on(GetRoomMemberStarted, ZsjrAPI.GetRoomMember);
        on(QuitRoomStarted, ZsjrAPI.QuitRoom);
        on(DeleteRoomMemberStarted, ZsjrAPI.DeleteRoomMember);
        on(GetOpenDoorKeysStarted, ZsjrAPI.GetOpenDoorKeys);
        on(GenerateVisitorPwdStarted, ZsjrAPI.GenerateVisitorPwd);
        on(ShareSmsToVisitorStarted, ZsjrAPI.ShareSmsToVisitor, "visitor-mobile", "content", "code", "validity_at", "neighbourhood_id");
        // The page number is read from the stored log_page value but is sent under the API's page
        // field.
        on(GetVisitorLogStarted, ZsjrAPI.GetVisitorLog, "neighbourhood_id", "log_page");
        on(GetFaceInfoStarted, ZsjrAPI.GetFaceInfo);
        on(GetFaceIDStarted, ZsjrAPI.GetFaceID);
        on(DeleteFaceStarted, ZsjrAPI.DeleteFace);
        on(GetBannersStarted, ZsjrAPI.GetBanners);
        on(GetActivityListStarted, ZsjrAPI.GetActivityList);
        on(GetActivityDetailStarted, ZsjrAPI.GetActivityDetail);
        on(GetActivityJoinInfoStarted, ZsjrAPI.GetActivityJoinInfo);
        on(JoinActivityStarted, ZsjrAPI.JoinActivity);
        on(CancelActivityStarted, ZsjrAPI.CancelActivity);
        on(ActivityProgresStarted, ZsjrAPI.ActivityProgress);
    }

    // keys：LSSpUtil 中 api_request_data_ 之后的名字，默认与接口的表单字段同名
    private static void on(Constants.EventBus started, ZsjrAPI api, String... keys) {
        APIS.put(started, api);
        // With no keys given, the API's own field names are used, so username is read from
        // api_request_data_username.
        KEYS.put(started, keys.length > 0 ? keys : api.fields);
    }

    public static void init(Context ctx) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an Activity; the location permission check uses it.
        context = ctx.getApplicationContext();
        getInstance();
    }

    public static synchronized DataFactory getInstance() {
        if (instance == null) {
            instance = new DataFactory();
            // Registration happens once, together with creation, so events are received only after
            // init or a first getInstance call.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    private static String arg(String key) {
        // Any stored type is turned into text; a missing key gives null, and ZsjrClinet.send
        // leaves null values out of the request, so an unset argument is simply not sent.
        Object v = LSSpUtil.<Object>get(PFX + key, null);
        return v == null ? null : String.valueOf(v);
    }

    public static void RequestZSJRAPI(API_ZSJR api, ZsjrClientListener listener) {
        switch (api) {
            case CheckUserHasValidRoom: ZsjrClinet.getInstance().CheckUserHasValidRoom(listener); break;
            case DeleteAccount: ZsjrClinet.getInstance().DeleteAccount(listener); break;
            case GetChgPhoneVerifyCodeByToken: ZsjrClinet.getInstance().request(ZsjrAPI.GetChgPhoneVerifyCodeByToken, listener, arg("username"), arg("verification")); break;
        }
    }

    // 清除本地用户数据（注销、换手机号后）
    public static void cleanAllUserCaches() {
        // Clears every LSSpUtil entry, which includes the token, profile values and all stored
        // request arguments.
        LSSpUtil.clearAll();
        CommunityFragment.bHasPart = CommunityFragment.bHasValidPart = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // EventBusBean events whose type belongs to another enum reach this subscriber too and are
        // ignored.
        if (!(bean.getType() instanceof Constants.EventBus)) return;
        Constants.EventBus type = (Constants.EventBus) bean.getType();
        switch (type) {
            case RequestLocatePermisstionStarted: { // 有定位权限时同时开始首次定位（首页等这次定位的结果）
                boolean granted = AndPermission.hasPermission(context, Permission.LOCATION);
                // The reply carries code 0 when granted and -1 otherwise; the first location
                // request is posted only when granted.
                EventBus.getDefault().post(new EventBusBean<>(null, granted ? 0 : -1, null, RequestLocatePermisstionFinished));
                if (granted) EventBus.getDefault().post(new EventBusBean<>(null, 0, null, GetLocationStarted));
                return;
            }
            case GetWeatherReportStarted:
                getWeather(String.valueOf(bean.getTag()));
                return;
            case LogoutStarted:
                CommunityFragment.bHasPart = CommunityFragment.bHasValidPart = false;
                return;
            case LoginByPasswordFinished: // 开门成功后首页以空 tag 发出：上传开门记录
                // finish never posts this type with a null tag, since its tag is the reply JSON,
                // so a null tag can only come from another sender; replies carrying JSON end here
                // with no further work.
                if (bean.getTag() == null) ZsjrClinet.getInstance().LogDoorRecord(arg("neighbourhood_id"), arg("door_id"), arg("device_sn"), null);
                return;
        }
        // Every Finished event posted by finish also arrives here; none of them is in APIS, so
        // they stop at this lookup instead of starting new requests.
        ZsjrAPI api = APIS.get(type);
        if (api == null) return; // 定位由 LocationService 处理
        String[] keys = KEYS.get(type);
        Object[] values = new Object[keys.length];
        // Arguments are read at dispatch time, so the values stored just before posting are the
        // ones sent.
        for (int i = 0; i < keys.length; i++) values[i] = arg(keys[i]);
        // For example GetUserInfoStarted becomes GetUserInfoFinished.
        Constants.EventBus finished = Constants.EventBus.valueOf(type.name().replace("Started", "Finished"));
        // Captured now so the phone saved after a successful login is the one this request was
        // sent with, even if the stored value changes before the reply.
        String username = arg("username");
        ZsjrClinet.getInstance().request(api, new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object result) {
                // ZsjrClinet calls onSuccess only with a parsed JSONObject, so the cast holds.
                finish(finished, code, (JSONObject) result, username);
            }

            @Override
            public void onFailure(int code, Object error) {
                // Failures arrive either as the server's JSON, when the body has a non-200 code,
                // or as text, from a network error or a body that is not JSON. Text is wrapped as
                // {"code": code, "msg": text}, so finish always gets a JSONObject; a timeout, for
                // example, becomes code -1 with the exception message.
                JSONObject json = error instanceof JSONObject ? (JSONObject) error : new JSONObject();
                if (!(error instanceof JSONObject)) try {
                    json.put("code", code).put("msg", String.valueOf(error));
                } catch (JSONException ignored) {
                }
                finish(finished, code, json, username);
            }
        }, values);
    }

    // 天气：GET {api.base.url}weather?city=，data 中的 Weather/Temperature/WindDirection/WindPower 作为 Map 发出；失败时 tag 为 null
    private static void getWeather(String city) {
        HttpUrl url = HttpUrl.parse(Constants.apiBaseUrl() + "weather").newBuilder().addQueryParameter("city", city).build();
        OkHttpManager.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure posts code -1 and a null tag.
                EventBus.getDefault().post(new EventBusBean<>(null, -1, null, GetWeatherReportFinished));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every key of data is copied as a string; a body that is not JSON or has no data
                // object gives a null tag with the HTTP status as the code.
                JSONObject data = FJson.getJsonObject(response.body().string()).optJSONObject("data");
                Map<String, String> weather = null;
                if (data != null) {
                    weather = new HashMap<>();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        weather.put(key, data.optString(key));
                    }
                }
                EventBus.getDefault().post(new EventBusBean<>(weather, response.code(), null, GetWeatherReportFinished));
            }
        });
    }

    private static void finish(Constants.EventBus finished, int code, JSONObject json, String username) {
        Object tag = json;
        JSONObject data = json.optJSONObject("data");
        switch (finished) {
            case LoginByPasswordFinished:
            case LoginByVerificationCodeFinished:
            case RegisterByVerificationCodeFinished: // 会话：令牌在 data.token
                // The session is written only for code 200 with a data object; a failed login
                // leaves the earlier token in place.
                if (code == 200 && data != null) {
                    LSSpUtil.put("user_token", data.optString("token"));
                    LSSpUtil.put("constants_user_phone", username);
                }
                break;
            case GetUserInfoFinished:
                if (code == 200 && data != null) {
                    int sex = data.optInt("sex");
                    LSSpUtil.put("constants_user_nick_name", data.optString("name"));
                    LSSpUtil.put("constants_user_head_image", data.optString("head_image"));
                    // sex 1 maps to 男, 2 to 女, and anything else, including a missing field read
                    // as 0, to an empty string.
                    LSSpUtil.put("constants_user_sex", sex == 1 ? "男" : sex == 2 ? "女" : "");
                    LSSpUtil.put("constants_user_birthday", data.optString("birthday"));
                }
                break;
            case GetPartListShowInHomeFinished: { // 有房屋 / 有审核通过的房屋
                // Only a code-200 reply yields a list, so a failure clears both flags. For
                // [{examine_status:0},{examine_status:1}] both flags become true; for
                // [{examine_status:0}] only bHasPart does; for [] both become false.
                JSONArray list = code == 200 ? json.optJSONArray("data") : null;
                boolean valid = false;
                for (int i = 0; list != null && i < list.length(); i++) valid |= list.optJSONObject(i).optInt("examine_status") == 1;
                CommunityFragment.bHasPart = list != null && list.length() > 0;
                CommunityFragment.bHasValidPart = valid;
                break;
            }
            case GetVisitorLogFinished: // 记录数组以 JSON 字符串传出
                // The data value is passed on as its JSON text; when data is absent, the whole
                // reply is passed as text.
                tag = json.has("data") ? String.valueOf(json.opt("data")) : json.toString();
                break;
            case ActivityProgresFinished: // 直接传活动对象
                tag = data != null ? data : new JSONObject();
                break;
        }
        // Every reply is posted once with its code unchanged: 200 on success, otherwise the
        // server's code, the HTTP status or -1.
        EventBus.getDefault().post(new EventBusBean<>(tag, code, null, finished));
    }
}
