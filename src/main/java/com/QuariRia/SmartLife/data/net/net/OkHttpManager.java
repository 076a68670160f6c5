/*
 * Lazily builds one shared OkHttpClient with fixed timeouts and an interceptor that adds the saved
 * login token as a Bearer header to outgoing requests.
 */
package com.QuariRia.SmartLife.data.net.net;

import com.QuariRia.SmartLife.Utils.LSSpUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Retrofit 用的 OkHttpClient：登录后带 Authorization: Bearer <user_token> */
public class OkHttpManager {
    private static OkHttpClient client;

    /**
     * Synchronized so concurrent first calls cannot build two clients. Later calls return the
     * cached instance.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The token is read on each request rather than once at build time, so a
                        // token saved at login or cleared later applies to the next call without
                        // rebuilding the client.
                        String token = LSSpUtil.get("user_token", "");
                        // With no token, the request goes out unchanged and has no Authorization
                        // header.
                        if (token != null && !token.isEmpty()) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return client;
    }
}
