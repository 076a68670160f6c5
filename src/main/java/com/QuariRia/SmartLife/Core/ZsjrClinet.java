/*
 * Sends each ZSJR request as a POST to the base address plus zsjr/ and the enum constant's name,
 * and reports the reply to a ZsjrClientListener on the main thread. ZsjrAPI lists each endpoint
 * with name/description pairs. The typed wrapper methods pass their arguments positionally to
 * request, which pairs them with the API's field names. send builds a URL-encoded form, or a
 * multipart upload when any value is an existing absolute file path. The code field in the reply
 * body decides success, with the HTTP status only as fallback.
 */
package com.QuariRia.SmartLife.Core;

import android.os.Handler;
import android.os.Looper;

import com.QuariRia.SmartLife.Activity.DebugAPIActivity.Log;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.module.order.evaluate.EvaluateActivity.GoodsEvaluateData;
import com.QuariRia.SmartLife.data.net.net.OkHttpManager;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// ZSJR 后台接口客户端：POST {api.base.url}zsjr/{ApiName}，表单字段名见 ZsjrAPI.Params（键/说明成对，"Bearer " = 用户令牌）
public class ZsjrClinet {
    /**
     * Each constant's name is also its URL path, so renaming a constant changes the endpoint it
     * calls; lower-case names such as getHomepageShops are sent exactly as written.
     */
    public enum ZsjrAPI {
        /**
         * Params alternate field name and description; only the names are sent.
         */
        LoginByPassword("密码登录", "username", "手机号", "password", "密码"),
        LoginByVerificationCode("验证码登录", "username", "手机号", "verification", "验证码"),
        GetVerificationCodeForRegister("获取注册/登录验证码", "username", "手机号"),
        RegisterByVerificationCode("验证码注册", "username", "手机号", "verification", "验证码"),
        /**
         * A "Bearer " pair marks an API that needs the user's token; it stays in Params but is
         * dropped from fields, so the first value passed to request fills the next field, username
         * here.
         */
        ChangePassword("修改密码", "Bearer ", "令牌", "username", "手机号", "password", "新密码"),
        JoinPar("申请加入小区", "Bearer ", "令牌", "name", "姓名", "username", "手机号", "idcard", "身份证号", "type", "身份(1业主2家属3租客)",
                "neighbourhood_id", "小区ID", "building_id", "楼栋ID", "unit_id", "单元ID", "door_id", "房间ID"),
        /**
         * An API with no pairs has no fields, so its request posts an empty form.
         */
        GetCityList("获取城市列表"),
        GetPartListShowInHome("获取首页小区(房屋)列表", "Bearer ", "令牌", "username", "手机号"),
        GetPartListToJoinPart("获取城市内可加入的小区", "city_name", "城市名"),
        GetBuildingList("获取楼栋列表", "neighbourhood_id", "小区ID"),
        GetUnitList("获取单元列表", "building_id", "楼栋ID"),
        GetRoomList("获取房间列表", "unit_id", "单元ID"),
        SearchCity("搜索城市", "city_name", "城市名"),
        GetUserRoomList("获取用户房屋列表", "Bearer ", "令牌", "username", "手机号"),
        ChangeUserName("修改昵称", "Bearer ", "令牌", "username", "手机号", "name", "昵称"),
        /**
         * The old phone comes first and the new one second, matching the order of the wrapper's
         * arguments.
         */
        ChangeUserPhone("修改手机号", "Bearer ", "令牌", "username", "原手机号", "new_username", "新手机号"),
        GetChgPhoneVerifyCode("校验短信验证码", "Bearer ", "令牌", "username", "手机号", "verification", "验证码"),
        GetRoomMember("获取房屋成员", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "building_id", "楼栋ID", "unit_id", "单元ID", "door_id", "房间ID"),
        ChangeUserSex("修改性别", "Bearer ", "令牌", "username", "手机号", "sex", "性别(1男2女)"),
        ChangeUserBirth("修改生日", "Bearer ", "令牌", "username", "手机号", "birthday", "生日(yyyy/MM/dd)"),
        ChgPhoneVerifyCode("发送短信验证码", "Bearer ", "令牌", "username", "手机号"),
        UploadFace("上传头像", "Bearer ", "令牌", "username", "手机号", "file", "图片路径"),
        GetUserInfo("获取用户信息", "Bearer ", "令牌", "username", "手机号"),
        QuitRoom("退出房屋", "Bearer ", "令牌", "username", "手机号", "neighbourhood_id", "小区ID", "building_id", "楼栋ID", "unit_id", "单元ID", "door_id", "房间ID"),
        DeleteRoomMember("删除房屋成员", "Bearer ", "令牌", "user_id", "成员ID", "neighbourhood_id", "小区ID", "building_id", "楼栋ID", "unit_id", "单元ID", "door_id", "房间ID"),
        ModifyUserIcon("修改用户头像", "Bearer ", "令牌", "file", "图片路径"),
        GetFaceID("获取人脸ID", "Bearer ", "令牌", "username", "手机号"),
        RegistFace("注册人脸", "Bearer ", "令牌", "file", "人脸图片路径"),
        GetOpenDoorKeys("获取开门钥匙", "Bearer ", "令牌", "unit_id", "单元ID"),
        ShareSmsToVisitor("短信分享访客密码", "Bearer ", "令牌", "mobile", "访客手机号", "content", "小区名称", "code", "访客密码", "validity_at", "有效期(时间戳)", "neighbourhood_id", "小区ID"),
        DeleteFace("删除人脸", "Bearer ", "令牌", "username", "手机号"),
        GetBanners("获取轮播图"),
        SearchPart("搜索小区", "city_name", "城市名", "keyword", "关键字"),
        GetVisitorLog("获取开门记录", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "page", "页码"),
        GenerateVisitorPwd("生成开门密码", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "username", "手机号", "type", "类型(1本人2访客)"),
        GetFaceInfo("获取人脸信息", "Bearer ", "令牌", "username", "手机号"),
        UpdateApp("检查更新", "version", "当前版本"),
        CheckUserState("检查用户状态", "Bearer ", "令牌"),
        LogDoorRecord("上传开门记录", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "门禁ID", "device_sn", "设备号"),
        GetActivityList("获取社区活动列表", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "page", "页码"),
        GetActivityDetail("获取活动详情", "Bearer ", "令牌", "activity_id", "活动ID"),
        GetActivityJoinInfo("获取我参加的活动", "Bearer ", "令牌"),
        JoinActivity("报名活动", "Bearer ", "令牌", "custom_value", "报名信息(JSON)", "neighbourhood_id", "小区ID", "activity_id", "活动ID",
                "payment_class", "支付类别", "money", "金额(元)", "payment_code", "支付方式(3免费1微信0支付宝4银联)"),
        CancelActivity("取消报名", "Bearer ", "令牌", "order_id", "报名ID"),
        ActivityProgress("活动报名进度", "Bearer ", "令牌", "activity_id", "活动ID"),
        CheckUserHasValidRoom("检查是否还有未退出的房屋", "Bearer ", "令牌"),
        DeleteAccount("注销账号", "Bearer ", "令牌"),
        UploadPlatformAdvice("提交平台意见", "Bearer ", "令牌", "content", "内容"),
        /**
         * door_id is last, so the three-value GetCommunityBulletin overload can leave it out by
         * passing null.
         */
        GetCommunityBulletin("获取社区公告", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "page", "页码", "type", "类型(空全部1紧急2通知3温馨提示)", "door_id", "房间ID"),
        /**
         * MarkCommunityBulletin, AddCountCommunityBulletin, UpdateOpenDoorPwd, AlterAllState and
         * GetAddressList send field names that their Params do not list; their wrappers give those
         * names to send directly.
         */
        MarkCommunityBulletin("公告标为已读", "Bearer ", "令牌"),
        AddCountCommunityBulletin("公告阅读数加一", "Bearer ", "令牌"),
        UploadCommunityAdvice("提交投诉建议", "Bearer ", "令牌", "content", "内容", "type", "类型(0建议1投诉)", "image", "图片路径", "door_id", "房间ID", "neighbourhood_id", "小区ID"),
        GetCommunityAdviceList("获取投诉建议列表", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "page", "页码", "door_id", "房间ID"),
        GetCommunityAdviceDetail("获取投诉建议详情", "Bearer ", "令牌", "id", "建议ID"),
        IsUrge("催促投诉建议", "Bearer ", "令牌", "id", "建议ID"),
        CancelAdvice("取消投诉建议", "Bearer ", "令牌", "id", "建议ID"),
        CreateRepairs("提交报修", "Bearer ", "令牌", "content", "内容", "neighbourhood_id", "小区ID", "door_id", "房间ID", "image", "图片路径", "visit_time", "上门时间"),
        GetRepairList("获取报修列表", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "房间ID", "page", "页码"),
        UrgeRepair("催促报修", "Bearer ", "令牌", "id", "报修ID"),
        CancelRepair("取消报修", "Bearer ", "令牌", "id", "报修ID"),
        GetRepairDetail("获取报修详情", "Bearer ", "令牌", "id", "报修ID"),
        UpdateOpenDoorPwd("更新开门密码", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "房间ID"),
        UpdateRedPoint("清除红点", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "type", "类型(system/index)"),
        GetRedPointState("获取红点状态", "Bearer ", "令牌", "neighbourhood_id", "小区ID"),
        GetSystemMsg("获取系统消息", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "房间ID", "page", "页码"),
        UpdateStatus("消息标为已读", "Bearer ", "令牌", "id", "消息ID"),
        GetMSGDetail("获取消息详情", "Bearer ", "令牌", "id", "消息ID"),
        AlterAllState("全部标为已读", "Bearer ", "令牌"),
        UserLogout("退出登录", "Bearer ", "令牌"),
        GetPartBillList("获取物业账单列表", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "房间ID", "page", "页码"),
        GetPartBillDetail("获取月账单详情", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "房间ID", "month", "月份(yyyyMM)"),
        CheckPartBillStateBeforeATime("检查之前月份是否未缴", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "房间ID", "month", "月份(yyyyMM)"),
        GetPartBillToPay("物业账单下单", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "door_id", "房间ID", "month", "月份(yyyyMM)", "payment_code", "支付方式(1微信0支付宝4银联)"),
        CheckUnPayBillList("检查未支付账单订单", "Bearer ", "令牌", "door_id", "房间ID"),
        CloseUnPayBill("取消未支付账单订单", "Bearer ", "令牌", "door_id", "房间ID"),
        GetGoodTypeList("获取商品分类"),
        GetGoodsList("获取商品列表", "type", "分类", "page", "页码"),
        GetGoodsDetail("获取商品详情", "goods_id", "商品ID"),
        GetShopDetail("获取店铺详情", "shop_id", "店铺ID"),
        GetSearchList("获取热门搜索"),
        GetShopInfo("获取店铺信息(优惠券/商品)", "Bearer ", "令牌", "shop_id", "店铺ID"),
        AddCartItems("加入购物车", "Bearer ", "令牌", "goods_id", "商品ID", "goods_price", "单价(分)", "goods_num", "数量", "shop_spec", "规格"),
        LookUpCart("查看购物车", "Bearer ", "令牌", "page", "页码"),
        DeleteCartItem("删除购物车商品", "Bearer ", "令牌", "id", "购物车ID"),
        AlterCartItem("修改购物车商品", "Bearer ", "令牌", "id", "购物车ID", "goods_price", "单价(分)", "goods_num", "数量"),
        GetAddressList("获取收货地址列表", "Bearer ", "令牌"),
        CreateAddress("新增收货地址", "Bearer ", "令牌", "name", "收货人", "phone", "电话", "province", "省,市,区", "neighbourhood_id", "小区ID",
                "building_id", "楼栋ID", "unit_id", "单元ID", "door_id", "房间ID", "address", "详细地址"),
        GetRegionInfo("获取省市区", "id", "上级ID", "type", "类型"),
        GetNewPartInfo("获取新小区信息", "Bearer ", "令牌", "neighbourhood_id", "小区ID", "building_id", "楼栋ID", "unit_id", "单元ID", "door_id", "房间ID", "username", "手机号"),
        // 以下只被直接调用（调试界面按序号反射，不在其表中）
        DelAddress("删除收货地址", "Bearer ", "令牌", "id", "地址ID"),
        GetCouponList("获取我的优惠券", "Bearer ", "令牌", "type", "类型(1未使用2已使用3已过期)", "page", "页码"),
        GetCoupon("领取优惠券", "Bearer ", "令牌", "id", "优惠券ID"),
        getHomepageShops("获取首页推荐商品", "neighbourhood_id", "小区ID"),
        applyAfterSale("申请售后", "Bearer ", "令牌", "order_id", "订单ID", "order_goods_id", "订单商品ID", "refund_money", "退款金额(元)",
                "refund_reason", "退款原因", "refund_instruction", "退款说明", "refund_type", "类型(1仅退款2退货退款)", "refund_image", "图片路径"),
        submitRefundExpress("提交退货物流", "Bearer ", "令牌", "refund_id", "售后ID", "shipping_company", "快递公司", "shipping_code", "快递单号", "image", "图片路径"),
        createEvaluate("提交商品评价", "Bearer ", "令牌", "order_id", "订单ID", "evaluate", "评价(JSON)"),
        getExpressInfo("查询物流", "Bearer ", "令牌", "shipping_code", "快递单号"),
        // DataFactory.API_ZSJR 用：注销账号前凭令牌校验短信验证码
        GetChgPhoneVerifyCodeByToken("凭令牌校验短信验证码", "Bearer ", "令牌", "username", "手机号", "verification", "验证码");

        /**
         * Desc and Params are public; fields is package-private and is read by request and by
         * DataFactory, which also uses it as its default list of stored argument keys.
         */
        public final String Desc;
        public final String[] Params;
        final String[] fields; // Params 中的字段名（不含 "Bearer "），即请求的表单字段

        ZsjrAPI(String desc, String... params) {
            Desc = desc;
            Params = params;
            List<String> names = new ArrayList<>();
            // Only even indices hold names; for ChangePassword the params Bearer, 令牌, username,
            // 手机号, password, 新密码 give fields [username, password].
            for (int i = 0; i < params.length; i += 2) if (!"Bearer ".equals(params[i])) names.add(params[i]);
            fields = names.toArray(new String[0]);
        }
    }
    /**
     * Created lazily on first use; the instance holds only the main-thread handler, so all callers
     * share one.
     */
    private static ZsjrClinet instance;
    /**
     * Bound to the main looper so every listener callback runs on the UI thread, although OkHttp
     * reports responses on its own threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ZsjrClinet getInstance() {
        if (instance == null) instance = new ZsjrClinet();
        return instance;
    }

    // 账号
    public void LoginByPassword(String username, String password, ZsjrClientListener l) { request(ZsjrAPI.LoginByPassword, l, username, password); }
    /**
     * Each wrapper passes its arguments to request in the order of the API's fields, so a new
     * parameter must take the same position as its field in Params.
     */
    public void LoginByVerificationCode(String username, String verification, ZsjrClientListener l) { request(ZsjrAPI.LoginByVerificationCode, l, username, verification); }
    public void GetVerificationCodeForRegister(String username, ZsjrClientListener l) { request(ZsjrAPI.GetVerificationCodeForRegister, l, username); }
    public void RegisterByVerificationCode(String username, String verification, ZsjrClientListener l) { request(ZsjrAPI.RegisterByVerificationCode, l, username, verification); }
    public void ChangePassword(String username, String password, ZsjrClientListener l) { request(ZsjrAPI.ChangePassword, l, username, password); }
    public void GetUserInfo(String username, ZsjrClientListener l) { request(ZsjrAPI.GetUserInfo, l, username); }
    public void ChangeUserName(String username, String name, ZsjrClientListener l) { request(ZsjrAPI.ChangeUserName, l, username, name); }
    public void ChangeUserPhone(String username, String newUsername, ZsjrClientListener l) { request(ZsjrAPI.ChangeUserPhone, l, username, newUsername); }
    public void GetChgPhoneVerifyCode(String username, String verification, ZsjrClientListener l) { request(ZsjrAPI.GetChgPhoneVerifyCode, l, username, verification); }
    public void ChangeUserSex(String username, String sex, ZsjrClientListener l) { request(ZsjrAPI.ChangeUserSex, l, username, sex); }
    public void ChangeUserBirth(String username, String birthday, ZsjrClientListener l) { request(ZsjrAPI.ChangeUserBirth, l, username, birthday); }
    public void ChgPhoneVerifyCode(String username, ZsjrClientListener l) { request(ZsjrAPI.ChgPhoneVerifyCode, l, username); }
    /**
     * UploadFace becomes multipart only when file is an absolute path to an existing file; any
     * other text is sent as a plain form value.
     */
    public void UploadFace(String username, String file, ZsjrClientListener l) { request(ZsjrAPI.UploadFace, l, username, file); }
    public void ModifyUserIcon(String file, ZsjrClientListener l) { request(ZsjrAPI.ModifyUserIcon, l, file); }
    public void CheckUserState(ZsjrClientListener l) { request(ZsjrAPI.CheckUserState, l); }
    public void CheckUserHasValidRoom(ZsjrClientListener l) { request(ZsjrAPI.CheckUserHasValidRoom, l); }
    public void DeleteAccount(ZsjrClientListener l) { request(ZsjrAPI.DeleteAccount, l); }
    public void UserLogout(ZsjrClientListener l) { request(ZsjrAPI.UserLogout, l); }
    public void UpdateApp(String version, ZsjrClientListener l) { request(ZsjrAPI.UpdateApp, l, version); }
    public void UploadPlatformAdvice(String content, ZsjrClientListener l) { request(ZsjrAPI.UploadPlatformAdvice, l, content); }

    // 小区、房屋
    public void JoinPar(String name, String username, String idcard, String type, String neighbourhoodId, String buildingId, String unitId, String doorId, ZsjrClientListener l) { request(ZsjrAPI.JoinPar, l, name, username, idcard, type, neighbourhoodId, buildingId, unitId, doorId); }
    public void GetCityList(ZsjrClientListener l) { request(ZsjrAPI.GetCityList, l); }
    public void SearchCity(String cityName, ZsjrClientListener l) { request(ZsjrAPI.SearchCity, l, cityName); }
    public void GetPartListShowInHome(String username, ZsjrClientListener l) { request(ZsjrAPI.GetPartListShowInHome, l, username); }
    public void GetPartListToJoinPart(String cityName, ZsjrClientListener l) { request(ZsjrAPI.GetPartListToJoinPart, l, cityName); }
    public void SearchPart(String cityName, String keyword, ZsjrClientListener l) { request(ZsjrAPI.SearchPart, l, cityName, keyword); }
    /**
     * username is last here, following GetNewPartInfo's field order, while QuitRoom takes it
     * first.
     */
    public void GetNewPartInfo(String neighbourhoodId, String buildingId, String unitId, String doorId, String username, ZsjrClientListener l) { request(ZsjrAPI.GetNewPartInfo, l, neighbourhoodId, buildingId, unitId, doorId, username); }
    public void GetBuildingList(String neighbourhoodId, ZsjrClientListener l) { request(ZsjrAPI.GetBuildingList, l, neighbourhoodId); }
    public void GetUnitList(String buildingId, ZsjrClientListener l) { request(ZsjrAPI.GetUnitList, l, buildingId); }
    public void GetRoomList(String unitId, ZsjrClientListener l) { request(ZsjrAPI.GetRoomList, l, unitId); }
    public void GetUserRoomList(String username, ZsjrClientListener l) { request(ZsjrAPI.GetUserRoomList, l, username); }
    public void GetRoomMember(String neighbourhoodId, String buildingId, String unitId, String doorId, ZsjrClientListener l) { request(ZsjrAPI.GetRoomMember, l, neighbourhoodId, buildingId, unitId, doorId); }
    public void QuitRoom(String username, String neighbourhoodId, String buildingId, String unitId, String doorId, ZsjrClientListener l) { request(ZsjrAPI.QuitRoom, l, username, neighbourhoodId, buildingId, unitId, doorId); }
    /**
     * userId fills user_id, the member being removed; the four location ids follow in Params
     * order.
     */
    public void DeleteRoomMember(String userId, String neighbourhoodId, String buildingId, String unitId, String doorId, ZsjrClientListener l) { request(ZsjrAPI.DeleteRoomMember, l, userId, neighbourhoodId, buildingId, unitId, doorId); }
    public void GetBanners(ZsjrClientListener l) { request(ZsjrAPI.GetBanners, l); }

    // 门禁
    public void GetFaceID(String username, ZsjrClientListener l) { request(ZsjrAPI.GetFaceID, l, username); }
    public void RegistFace(String file, ZsjrClientListener l) { request(ZsjrAPI.RegistFace, l, file); }
    public void GetFaceInfo(String username, ZsjrClientListener l) { request(ZsjrAPI.GetFaceInfo, l, username); }
    public void DeleteFace(String username, ZsjrClientListener l) { request(ZsjrAPI.DeleteFace, l, username); }
    public void GetOpenDoorKeys(String unitId, ZsjrClientListener l) { request(ZsjrAPI.GetOpenDoorKeys, l, unitId); }
    /**
     * The five values fill mobile, content, code, validity_at and neighbourhood_id in that order.
     */
    public void ShareSmsToVisitor(String mobile, String content, String code, String validityAt, String neighbourhoodId, ZsjrClientListener l) { request(ZsjrAPI.ShareSmsToVisitor, l, mobile, content, code, validityAt, neighbourhoodId); }
    public void GetVisitorLog(String neighbourhoodId, String page, ZsjrClientListener l) { request(ZsjrAPI.GetVisitorLog, l, neighbourhoodId, page); }
    public void GenerateVisitorPwd(String neighbourhoodId, String username, String type, ZsjrClientListener l) { request(ZsjrAPI.GenerateVisitorPwd, l, neighbourhoodId, username, type); }
    public void LogDoorRecord(String neighbourhoodId, String doorId, String deviceSn, ZsjrClientListener l) { request(ZsjrAPI.LogDoorRecord, l, neighbourhoodId, doorId, deviceSn); }
    /**
     * The short form always sends type "1".
     */
    public void UpdateOpenDoorPwd(String neighbourhoodId, String doorId, ZsjrClientListener l) { UpdateOpenDoorPwd(neighbourhoodId, doorId, "1", l); }
    /**
     * Uses send with its own names because type is not in UpdateOpenDoorPwd's Params; through
     * request the third value would have no field and would be dropped.
     */
    public void UpdateOpenDoorPwd(String neighbourhoodId, String doorId, String type, ZsjrClientListener l) { send(ZsjrAPI.UpdateOpenDoorPwd, new String[]{"neighbourhood_id", "door_id", "type"}, l, neighbourhoodId, doorId, type); }

    // 社区活动
    public void GetActivityList(String neighbourhoodId, String page, ZsjrClientListener l) { request(ZsjrAPI.GetActivityList, l, neighbourhoodId, page); }
    public void GetActivityDetail(String activityId, ZsjrClientListener l) { request(ZsjrAPI.GetActivityDetail, l, activityId); }
    public void GetActivityJoinInfo(ZsjrClientListener l) { request(ZsjrAPI.GetActivityJoinInfo, l); }
    /**
     * Six values, from custom_value to payment_code, in Params order; custom_value is sent exactly
     * as the caller formats it.
     */
    public void JoinActivity(String customValue, String neighbourhoodId, String activityId, String paymentClass, String money, String paymentCode, ZsjrClientListener l) { request(ZsjrAPI.JoinActivity, l, customValue, neighbourhoodId, activityId, paymentClass, money, paymentCode); }
    public void CancelActivity(String orderId, ZsjrClientListener l) { request(ZsjrAPI.CancelActivity, l, orderId); }
    public void ActivityProgress(String activityId, ZsjrClientListener l) { request(ZsjrAPI.ActivityProgress, l, activityId); }

    // 公告、投诉建议、报修
    public void GetCommunityBulletin(String neighbourhoodId, String page, String type, ZsjrClientListener l) { request(ZsjrAPI.GetCommunityBulletin, l, neighbourhoodId, page, type, null); }
    /**
     * The shorter overload passes null for door_id, which send leaves out; this one sends door_id
     * when it is given.
     */
    public void GetCommunityBulletin(String neighbourhoodId, String page, String type, String doorId, ZsjrClientListener l) { request(ZsjrAPI.GetCommunityBulletin, l, neighbourhoodId, page, type, doorId); }
    /**
     * With no id, the request carries no fields at all.
     */
    public void MarkCommunityBulletin(ZsjrClientListener l) { MarkCommunityBulletin(null, l); }
    /**
     * The id goes under neighbourhood_notice_id, a name not in Params, so send is called with it
     * directly.
     */
    public void MarkCommunityBulletin(String noticeId, ZsjrClientListener l) { send(ZsjrAPI.MarkCommunityBulletin, new String[]{"neighbourhood_notice_id"}, l, noticeId); }
    public void AddCountCommunityBulletin(ZsjrClientListener l) { AddCountCommunityBulletin(null, l); }
    public void AddCountCommunityBulletin(String id, ZsjrClientListener l) { send(ZsjrAPI.AddCountCommunityBulletin, new String[]{"id"}, l, id); }
    /**
     * A single image is wrapped in an array, so it is sent as image[] just like a list; a null
     * image sends no image field.
     */
    public void UploadCommunityAdvice(String content, String type, String image, String doorId, String neighbourhoodId, ZsjrClientListener l) { UploadCommunityAdvice(content, type, image == null ? null : new String[]{image}, doorId, neighbourhoodId, l); }
    /**
     * When any image is an existing local file, the whole request becomes multipart and each such
     * path is uploaded as a file part.
     */
    public void UploadCommunityAdvice(String content, String type, String[] images, String doorId, String neighbourhoodId, ZsjrClientListener l) { request(ZsjrAPI.UploadCommunityAdvice, l, content, type, images, doorId, neighbourhoodId); }
    public void GetCommunityAdviceList(String neighbourhoodId, String page, String doorId, ZsjrClientListener l) { request(ZsjrAPI.GetCommunityAdviceList, l, neighbourhoodId, page, doorId); }
    public void GetCommunityAdviceDetail(String id, ZsjrClientListener l) { request(ZsjrAPI.GetCommunityAdviceDetail, l, id); }
    public void IsUrge(String id, ZsjrClientListener l) { request(ZsjrAPI.IsUrge, l, id); }
    public void CancelAdvice(String id, ZsjrClientListener l) { request(ZsjrAPI.CancelAdvice, l, id); }
    public void CreateRepairs(String content, String neighbourhoodId, String doorId, String image, String visitTime, ZsjrClientListener l) { CreateRepairs(content, neighbourhoodId, doorId, image == null ? null : new String[]{image}, visitTime, l); }
    /**
     * Images follow the same rule as UploadCommunityAdvice: an array becomes repeated image[]
     * fields.
     */
    public void CreateRepairs(String content, String neighbourhoodId, String doorId, String[] images, String visitTime, ZsjrClientListener l) { request(ZsjrAPI.CreateRepairs, l, content, neighbourhoodId, doorId, images, visitTime); }
    public void GetRepairList(String neighbourhoodId, String doorId, String page, ZsjrClientListener l) { request(ZsjrAPI.GetRepairList, l, neighbourhoodId, doorId, page); }
    public void UrgeRepair(String id, ZsjrClientListener l) { request(ZsjrAPI.UrgeRepair, l, id); }
    public void CancelRepair(String id, ZsjrClientListener l) { request(ZsjrAPI.CancelRepair, l, id); }
    public void GetRepairDetail(String id, ZsjrClientListener l) { request(ZsjrAPI.GetRepairDetail, l, id); }

    // 消息
    public void UpdateRedPoint(String neighbourhoodId, String type, ZsjrClientListener l) { request(ZsjrAPI.UpdateRedPoint, l, neighbourhoodId, type); }
    public void GetRedPointState(String neighbourhoodId, ZsjrClientListener l) { request(ZsjrAPI.GetRedPointState, l, neighbourhoodId); }
    public void GetSystemMsg(String neighbourhoodId, String doorId, String page, ZsjrClientListener l) { request(ZsjrAPI.GetSystemMsg, l, neighbourhoodId, doorId, page); }
    public void UpdateStatus(String id, ZsjrClientListener l) { request(ZsjrAPI.UpdateStatus, l, id); }
    public void GetMSGDetail(String id, ZsjrClientListener l) { request(ZsjrAPI.GetMSGDetail, l, id); }
    /**
     * The short form sends type 0.
     */
    public void AlterAllState(ZsjrClientListener l) { AlterAllState(0, l); }
    /**
     * send turns the int into text, so 0 goes out as "0".
     */
    public void AlterAllState(int type, ZsjrClientListener l) { send(ZsjrAPI.AlterAllState, new String[]{"type"}, l, type); }

    // 物业账单
    public void GetPartBillList(String neighbourhoodId, String doorId, String page, ZsjrClientListener l) { request(ZsjrAPI.GetPartBillList, l, neighbourhoodId, doorId, page); }
    public void GetPartBillDetail(String neighbourhoodId, String doorId, String month, ZsjrClientListener l) { request(ZsjrAPI.GetPartBillDetail, l, neighbourhoodId, doorId, month); }
    public void CheckPartBillStateBeforeATime(String neighbourhoodId, String doorId, String month, ZsjrClientListener l) { request(ZsjrAPI.CheckPartBillStateBeforeATime, l, neighbourhoodId, doorId, month); }
    /**
     * One month is wrapped in an array, so the server always receives month[] fields; passing two
     * months sends two month[] entries.
     */
    public void GetPartBillToPay(String neighbourhoodId, String doorId, String month, String paymentCode, ZsjrClientListener l) { GetPartBillToPay(neighbourhoodId, doorId, month == null ? null : new String[]{month}, paymentCode, l); }
    public void GetPartBillToPay(String neighbourhoodId, String doorId, String[] months, String paymentCode, ZsjrClientListener l) { request(ZsjrAPI.GetPartBillToPay, l, neighbourhoodId, doorId, months, paymentCode); }
    public void CheckUnPayBillList(String doorId, ZsjrClientListener l) { request(ZsjrAPI.CheckUnPayBillList, l, doorId); }
    public void CloseUnPayBill(String doorId, ZsjrClientListener l) { request(ZsjrAPI.CloseUnPayBill, l, doorId); }

    // 商城
    public void GetGoodTypeList(ZsjrClientListener l) { request(ZsjrAPI.GetGoodTypeList, l); }
    public void GetGoodsList(String type, String page, ZsjrClientListener l) { request(ZsjrAPI.GetGoodsList, l, type, page); }
    public void GetGoodsDetail(String goodsId, ZsjrClientListener l) { request(ZsjrAPI.GetGoodsDetail, l, goodsId); }
    public void GetShopDetail(String shopId, ZsjrClientListener l) { request(ZsjrAPI.GetShopDetail, l, shopId); }
    public void GetSearchList(ZsjrClientListener l) { request(ZsjrAPI.GetSearchList, l); }
    public void GetShopInfo(String shopId, ZsjrClientListener l) { request(ZsjrAPI.GetShopInfo, l, shopId); }
    /**
     * Price and count are passed as text and sent unchanged; Params describes goods_price in fen,
     * so any conversion from yuan is up to the caller.
     */
    public void AddCartItems(String goodsId, String goodsPrice, String goodsNum, String shopSpec, ZsjrClientListener l) { request(ZsjrAPI.AddCartItems, l, goodsId, goodsPrice, goodsNum, shopSpec); }
    public void LookUpCart(String page, ZsjrClientListener l) { request(ZsjrAPI.LookUpCart, l, page); }
    public void DeleteCartItem(String id, ZsjrClientListener l) { request(ZsjrAPI.DeleteCartItem, l, id); }
    public void AlterCartItem(String id, String goodsPrice, String goodsNum, ZsjrClientListener l) { request(ZsjrAPI.AlterCartItem, l, id, goodsPrice, goodsNum); }
    /**
     * Defaults to page 1; page is not in Params, so send is given the name explicitly.
     */
    public void GetAddressList(ZsjrClientListener l) { GetAddressList(l, 1); }
    public void GetAddressList(ZsjrClientListener l, int page) { send(ZsjrAPI.GetAddressList, new String[]{"page"}, l, page); }
    public void CreateAddress(String name, String phone, String province, String neighbourhoodId, String buildingId, String unitId, String doorId, String address, ZsjrClientListener l) { request(ZsjrAPI.CreateAddress, l, name, phone, province, neighbourhoodId, buildingId, unitId, doorId, address); }
    public void GetRegionInfo(String id, String type, ZsjrClientListener l) { request(ZsjrAPI.GetRegionInfo, l, id, type); }
    public void DelAddress(String id, ZsjrClientListener l) { request(ZsjrAPI.DelAddress, l, id); }
    /**
     * type and page are ints here and are sent as their decimal text.
     */
    public void GetCouponList(int type, int page, ZsjrClientListener l) { request(ZsjrAPI.GetCouponList, l, type, page); }
    public void GetCoupon(int id, ZsjrClientListener l) { request(ZsjrAPI.GetCoupon, l, id); }
    public void getHomepageShops(String neighbourhoodId, ZsjrClientListener l) { request(ZsjrAPI.getHomepageShops, l, neighbourhoodId); }
    /**
     * Images are sent as repeated refund_image[] fields, and as file parts when they are existing
     * local paths.
     */
    public void applyAfterSale(String orderId, String orderGoodsId, String refundMoney, String refundReason, String refundInstruction, String refundType, String[] images, ZsjrClientListener l) { request(ZsjrAPI.applyAfterSale, l, orderId, orderGoodsId, refundMoney, refundReason, refundInstruction, refundType, images); }
    /**
     * company and code fill shipping_company and shipping_code; images go as image[].
     */
    public void submitRefundExpress(String refundId, String company, String code, String[] images, ZsjrClientListener l) { request(ZsjrAPI.submitRefundExpress, l, refundId, company, code, images); }
    public void getExpressInfo(String shippingCode, ZsjrClientListener l) { request(ZsjrAPI.getExpressInfo, l, shippingCode); }

    // 评价：evaluate = [{order_goods_id, evaluate, evaluation_level}]，各商品的图片为文件字段 image_<order_goods_id>[]
    public void createEvaluate(String orderId, List<GoodsEvaluateData> list, ZsjrClientListener l) {
        // Names and values are built side by side so each value keeps its index match; one image
        // field is appended per item.
        List<String> names = new ArrayList<>(Arrays.asList("order_id", "evaluate"));
        JSONArray evaluate = new JSONArray();
        // The evaluate array goes into values before it is filled, but it is the same object, so
        // send still sees every item. A JSONArray is not a Collection, so send writes it as one
        // field of JSON text, such as [{"order_goods_id":7,"evaluate":"","evaluation_level":5}].
        List<Object> values = new ArrayList<>(Arrays.asList(orderId, evaluate));
        for (GoodsEvaluateData d : list) {
            try {
                // A missing comment is sent as an empty string.
                evaluate.put(new JSONObject().put("order_goods_id", d.orderGoodsId).put("evaluate", d.evaluateContent == null ? "" : d.evaluateContent).put("evaluation_level", d.start));
            } catch (JSONException ignored) {
            }
            // For order_goods_id 7 the images go under image_7; a list or array of paths becomes
            // repeated image_7[] fields, uploaded as files when they exist locally.
            names.add("image_" + d.orderGoodsId);
            values.add(d.imagePathList);
        }
        send(ZsjrAPI.createEvaluate, names.toArray(new String[0]), l, values.toArray());
    }

    // 按 Params 中的字段名依次发送
    void request(ZsjrAPI api, ZsjrClientListener l, Object... values) {
        // Values beyond the number of fields are ignored, and fields given no value or null are
        // not sent.
        send(api, api.fields, l, values);
    }

    // null 不发送；数组/List 发成重复的 name[]；本地图片文件时改用 multipart 上传
    private void send(ZsjrAPI api, String[] names, ZsjrClientListener l, Object... values) {
        List<String[]> fields = new ArrayList<>();
        boolean multipart = false;
        for (int i = 0; i < names.length && i < values.length; i++) {
            // Object arrays, including String[], are viewed as lists so they take the same path as
            // collections.
            Object v = values[i] instanceof Object[] ? Arrays.asList((Object[]) values[i]) : values[i];
            if (v instanceof Collection) {
                // Each non-null element adds a name[] entry, so ["a", "b"] under image gives
                // image[]=a and image[]=b; an empty collection adds nothing.
                for (Object o : (Collection<?>) v) if (o != null) fields.add(new String[]{names[i] + "[]", String.valueOf(o)});
            } else if (v != null) fields.add(new String[]{names[i], String.valueOf(v)});
        }
        // A single existing local file anywhere in the fields makes the whole body multipart.
        for (String[] f : fields) multipart |= isFile(f[1]);
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] f : fields) {
                if (isFile(f[1])) b.addFormDataPart(f[0], new File(f[1]).getName(), RequestBody.create(MediaType.parse("image/*"), new File(f[1])));
                else b.addFormDataPart(f[0], f[1]);
            }
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            // Without files the body is application/x-www-form-urlencoded.
            for (String[] f : fields) b.add(f[0], f[1]);
            body = b.build();
        }
        // 令牌由 OkHttpManager 的拦截器加上
        Request request = new Request.Builder().url(Constants.apiBaseUrl() + "zsjr/" + api.name()).post(body).build();
        OkHttpManager.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is recorded with the API name and reported as code -1 with the
                // exception message as the error.
                Log.e("ZsjrClinet", api + " " + e);
                // handler.post moves the callback to the main thread; the null-listener check runs
                // there.
                handler.post(() -> { if (l != null) l.onFailure(-1, e.getMessage()); });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body, so it is read only once and the text is
                // reused below.
                String text = response.body().string();
                Log.e("ZsjrClinet", api + " " + response.code() + " " + text); // 调试界面(DebugAPIActivity)显示服务器的回答
                JSONObject json;
                try {
                    // JSONObject parsing rejects arrays and plain text alike, so a top-level array
                    // reply also takes the failure path.
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    int code = response.code();
                    // Text that is not a JSON object goes to onFailure as raw text; the code is -1
                    // for HTTP 200 and the HTTP status otherwise.
                    handler.post(() -> { if (l != null) l.onFailure(code == 200 ? -1 : code, text); });
                    return;
                }
                // The body's code field decides the result, with the HTTP status as fallback: HTTP
                // 200 with {"code":401} fails with 401, HTTP 500 with no code field fails with
                // 500, and only a final 200 calls onSuccess.
                int code = json.optInt("code", response.code());
                handler.post(() -> {
                    // A null listener is allowed; the request still runs and its reply is dropped.
                    if (l == null) return;
                    if (code == 200) l.onSuccess(code, json);
                    else l.onFailure(code, json);
                });
            }
        });
    }

    private static boolean isFile(String s) {
        // A relative path never counts, nor does a directory or a missing file; an absolute path
        // counts only while that file exists.
        return s.startsWith("/") && new File(s).isFile();
    }
}
