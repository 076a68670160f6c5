/*
 * Holds app-wide static values: the last door passwords shown, the server and door websocket
 * addresses, and the event types carried by EventBusBean. Both addresses are read from JVM system
 * properties on every call, with a built-in fallback when the property is unset.
 */
package com.QuariRia.SmartLife.Core;

public class Constants {
    // 门禁界面最近一次显示的开门密码（左右两半）及其更新时间
    public static String passwordLeft;
    public static String passwordRright;
    public static String passwordTime;

    // 后台地址（系统属性 api.base.url，默认为代码原地址）
    public static String apiBaseUrl() {
        // The value must end with a slash, since callers append paths such as "weather" and
        // "zsjr/" straight onto it.
        return System.getProperty("api.base.url", "https://api.lifeapp.example/");
    }

    // 门禁 websocket 地址（系统属性 door.ws.url）
    public static String doorWsUrl() {
        return System.getProperty("door.ws.url", "wss://ws.gate-service.example");
    }

    // EventBusBean.type：每个经 EventBus 的接口一对 xxxStarted / xxxFinished
    public enum EventBus {
        /**
         * DataFactory gets the reply type for a Started constant by replacing "Started" with
         * "Finished" in its name. Every Started constant that it maps to an API therefore needs a
         * Finished partner spelled the same way. ActivityProgresStarted, for example, yields
         * ActivityProgresFinished, and a missing partner makes valueOf throw
         * IllegalArgumentException.
         */
        LoginByPasswordStarted, LoginByPasswordFinished,
        LoginByVerificationCodeStarted, LoginByVerificationCodeFinished,
        GetVerificationCodeForRegisterStarted, GetVerificationCodeForRegisterFinished,
        RegisterByVerificationCodeStarted, RegisterByVerificationCodeFinished,
        ChangePasswordStarted, ChangePasswordFinished,
        GetUserInfoStarted, GetUserInfoFinished,
        /**
         * LogoutStarted has no Finished partner; DataFactory handles it before any API lookup, so
         * no reply name is ever derived for it.
         */
        LogoutStarted,
        ChangeUserNameStarted, ChangeUserNameFinished,
        ChangeUserSexStarted, ChangeUserSexFinished,
        ChangeUserBirthStarted, ChangeUserBirthFinished,
        ChangeUserPhoneStarted, ChangeUserPhoneFinished,
        ChgPhoneVerifyCodeStarted, ChgPhoneVerifyCodeFinished,
        GetChgPhoneVerifyCodeStarted, GetChgPhoneVerifyCodeFinished,
        UploadFaceStarted, UploadFaceFinished,
        GetPartListShowInHomeStarted, GetPartListShowInHomeFinished,
        JoinPartStarted, JoinPartFinished,
        GetCityListStarted, GetCityListFinished,
        SearchCityStarted, SearchCityFinished,
        GetBuildingListStarted, GetBuildingListFinished,
        GetUnitListStarted, GetUnitListFinished,
        GetRoomListStarted, GetRoomListFinished,
        GetUserRoomListStarted, GetUserRoomListFinished,
        GetRoomMemberStarted, GetRoomMemberFinished,
        QuitRoomStarted, QuitRoomFinished,
        DeleteRoomMemberStarted, DeleteRoomMemberFinished,
        GetOpenDoorKeysStarted, GetOpenDoorKeysFinished,
        GenerateVisitorPwdStarted, GenerateVisitorPwdFinished,
        ShareSmsToVisitorStarted, ShareSmsToVisitorFinished,
        GetVisitorLogStarted, GetVisitorLogFinished,
        GetFaceInfoStarted, GetFaceInfoFinished,
        GetFaceIDStarted, GetFaceIDFinished,
        DeleteFaceStarted, DeleteFaceFinished,
        GetBannersStarted, GetBannersFinished,
        GetActivityListStarted, GetActivityListFinished,
        GetActivityDetailStarted, GetActivityDetailFinished,
        GetActivityJoinInfoStarted, GetActivityJoinInfoFinished,
        JoinActivityStarted, JoinActivityFinished,
        CancelActivityStarted, CancelActivityFinished,
        ActivityProgresStarted, ActivityProgresFinished,
        /**
         * DataFactory answers the permission request itself and posts GetLocationStarted when
         * permission is held; neither pair, nor the weather pair, has an entry in its API table.
         */
        RequestLocatePermisstionStarted, RequestLocatePermisstionFinished,
        GetLocationStarted, GetLocationFinished,
        GetWeatherReportStarted, GetWeatherReportFinished
    }
}
