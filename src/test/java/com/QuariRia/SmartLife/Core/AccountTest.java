/*
 * Checks that a transport error reaches the listener's onFailure with status -1. The base URL
 * property is pointed at port 1 on the loopback address, GetCityList is issued, and the main
 * looper is idled until either callback writes a non-zero code. The old property value is put back
 * in finally, so later tests in the same sandbox keep the server address set by TestServer.get().
 */
package com.QuariRia.SmartLife.Core;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** 传输错误：服务器不可达时 ZsjrClinet 以 onFailure(-1) 回调（注册、登录等经界面的调用见 Activity/User 下的测试）。 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void anUnreachableServerGivesFailureMinusOne() {
        String url = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        // A one-element array lets the anonymous listener write the status. 0 means no callback
        // has come yet, which is why the wait condition tests against 0.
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
}
