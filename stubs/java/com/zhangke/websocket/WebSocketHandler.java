// Stand-in for zhangke WebSocket (com.zhangke.websocket, not served): the named connections, and the network receiver that
// reconnects them when the network comes back.
package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class WebSocketHandler {
    private static final Map<String, WebSocketManager> sWebSocketMap = new HashMap<>();

    // 同名且同地址的连接已存在时沿用它（保留其监听），地址变了则关掉旧连接另建
    public static synchronized WebSocketManager initGeneralWebSocket(String key, WebSocketSetting setting) {
        WebSocketManager manager = sWebSocketMap.get(key);
        if (manager != null) {
            String url = manager.mSetting.connectUrl;
            if (url == null ? setting.connectUrl == null : url.equals(setting.connectUrl)) return manager;
            // Dropping the old connection for a new URL is this stub's own rule; the library
            // returns the existing manager for a known key whatever the settings.
            manager.destroy();
        }
        manager = new WebSocketManager(setting);
        sWebSocketMap.put(key, manager);
        return manager;
    }

    public static synchronized WebSocketManager getWebSocket(String key) {
        return sWebSocketMap.get(key);
    }

    public static void registerNetworkChangedReceiver(Context context) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) return;
                synchronized (WebSocketHandler.class) {
                    for (WebSocketManager m : sWebSocketMap.values()) {
                        if (m.mSetting.reconnectWithNetworkChanged) m.reconnect();
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
