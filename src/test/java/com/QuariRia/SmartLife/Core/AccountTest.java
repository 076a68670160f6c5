package com.QuariRia.SmartLife.Core;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.QuariRia.SmartLife.Core.Constants.EventBus.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 注册、登录、读取用户信息：和登录界面一样，参数放进 LSSpUtil，再发 xxxStarted 事件，经 DataFactory 和 ZsjrClinet 到服务器。 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private TestServer.Events events;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void listen() {
        events = new TestServer.Events();
    }

    @After
    public void stop() {
        events.close();
    }

    private JSONObject call(Constants.EventBus started, Constants.EventBus finished) {
        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, started));
        return (JSONObject) events.await(finished).getTag();
    }

    @Test
    public void registersSetsPasswordLogsInAndReadsUserInfo() throws Exception {
        String phone = "13900001111";
        LSSpUtil.put("api_request_data_username", phone);
        assertEquals(200, call(GetVerificationCodeForRegisterStarted, GetVerificationCodeForRegisterFinished).getInt("code"));
        LSSpUtil.put("api_request_data_verification", TestServer.smsCode(phone));
        assertEquals(200, call(RegisterByVerificationCodeStarted, RegisterByVerificationCodeFinished).getInt("code"));
        assertTrue(!((String) LSSpUtil.get("user_token", "")).isEmpty());

        LSSpUtil.put("api_request_data_password", "pass1234");
        assertEquals(200, call(ChangePasswordStarted, ChangePasswordFinished).getInt("code"));

        LSSpUtil.clearAll(); // 退出登录
        LSSpUtil.put("api_request_data_username", phone);
        LSSpUtil.put("api_request_data_password", "pass1234");
        assertEquals(200, call(LoginByPasswordStarted, LoginByPasswordFinished).getInt("code"));
        assertEquals(phone, LSSpUtil.get("constants_user_phone", ""));

        assertEquals(200, call(GetUserInfoStarted, GetUserInfoFinished).getInt("code"));
        assertEquals("用户1111", LSSpUtil.get("constants_user_nick_name", ""));
    }

    @Test
    public void avatarGoesUpAsAFileAndIsServedBack() throws Exception {
        LSSpUtil.put("user_token", TestServer.get().login("13800000001"));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        byte[] bytes = "jpeg-bytes".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        JSONObject[] answer = new JSONObject[1];
        ZsjrClinet.getInstance().ModifyUserIcon(photo.getPath(), new ZsjrClientListener() {
            @Override
            public void onSuccess(int code, Object result) { answer[0] = (JSONObject) result; }

            @Override
            public void onFailure(int code, Object error) { answer[0] = new JSONObject(); }
        });
        TestServer.until(() -> answer[0] != null);
        String url = answer[0].getString("data");
        assertTrue(url.startsWith(TestServer.get().url()));
        Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        assertArrayEquals(bytes, served.body().bytes());
    }

    @Test
    public void anUnreachableServerGivesFailureMinusOne() {
        String url = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        int[] code = {0};
        try {
            ZsjrClinet.getInstance().GetCityList(new ZsjrClientListener() {
                @Override
                public void onSuccess(int statusCode, Object result) { code[0] = statusCode; }

                @Override
                public void onFailure(int statusCode, Object error) { code[0] = statusCode; }
            });
            TestServer.until(() -> code[0] != 0);
        } finally {
            System.setProperty("api.base.url", url);
        }
        assertEquals(-1, code[0]);
    }

    @Test
    public void wrongCodeOrPasswordIsRefusedAndLeavesNoSession() throws Exception {
        String phone = "13900002222";
        LSSpUtil.clearAll();
        LSSpUtil.put("api_request_data_username", phone);
        call(GetVerificationCodeForRegisterStarted, GetVerificationCodeForRegisterFinished);
        String code = TestServer.smsCode(phone);
        LSSpUtil.put("api_request_data_verification", code.equals("000000") ? "111111" : "000000");
        JSONObject answer = call(RegisterByVerificationCodeStarted, RegisterByVerificationCodeFinished);
        assertEquals(400, answer.getInt("code"));
        assertTrue(answer.getString("data").contains("验证码"));
        assertEquals("", LSSpUtil.get("user_token", ""));

        LSSpUtil.put("api_request_data_username", "13800000000");
        LSSpUtil.put("api_request_data_password", "wrong");
        assertEquals(400, call(LoginByPasswordStarted, LoginByPasswordFinished).getInt("code"));
        LSSpUtil.put("api_request_data_username", "13800000009"); // 已停用的账号
        LSSpUtil.put("api_request_data_password", "abc123");
        assertEquals(405, call(LoginByPasswordStarted, LoginByPasswordFinished).getInt("code"));
        assertEquals("", LSSpUtil.get("user_token", ""));
    }
}
