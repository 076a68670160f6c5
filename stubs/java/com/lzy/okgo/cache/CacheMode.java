// Stand-in for OkGo (com.lzy.okgo, not served): cache modes.
package com.lzy.okgo.cache;

public enum CacheMode {
    FIRST_CACHE_THEN_REQUEST
}
