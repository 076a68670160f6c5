// Stand-in for OkGo (com.lzy.okgo, not served): keeps the OkHttpClient and the request settings that the application sets.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import okhttp3.OkHttpClient;

/**
 * The setters only store their values and nothing here uses them, whereas OkGo applies them to its
 * requests.
 */
public class OkGo {
    private static final OkGo sInstance = new OkGo();
    private Application mContext;
    private OkHttpClient mOkHttpClient;
    private CacheMode mCacheMode;
    private long mCacheTime = -1;
    private int mRetryCount = 3;

    public static OkGo getInstance() {
        return sInstance;
    }

    public OkGo init(Application app) {
        mContext = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }
}
