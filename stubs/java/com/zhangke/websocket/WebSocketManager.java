// Stand-in for zhangke WebSocket (com.zhangke.websocket, not served): one named connection, carried by okhttp3's WebSocket.
// Messages go through the setting's dispatcher to the listeners; listeners are called on the main thread unless the setting
// processes data on a background thread (then on okhttp's reader thread).
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;

import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketManager {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    final WebSocketSetting mSetting;
    private final List<SimpleListener> mListeners = new CopyOnWriteArrayList<>();
    private final OkHttpClient mClient;
    private volatile WebSocket mWebSocket;
    private volatile boolean mConnected, mConnecting, mDestroyed;

    private final ResponseDelivery mDelivery = new ResponseDelivery() {
        @Override
        public <T> void onMessage(String message, T data) {
            for (SimpleListener l : mListeners) l.onMessage(message, data);
        }

        @Override
        public <T> void onMessage(ByteBuffer bytes, T data) {
            for (SimpleListener l : mListeners) l.onMessage(bytes, data);
        }

        @Override
        public void onSendDataError(ErrorResponse error) {
            for (SimpleListener l : mListeners) l.onSendDataError(error);
        }
    };

    WebSocketManager(WebSocketSetting setting) {
        mSetting = setting;
        mClient = new OkHttpClient.Builder()
                .connectTimeout(setting.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(setting.connectionLostTimeout, TimeUnit.SECONDS)
                .build();
    }

    public synchronized WebSocketManager start() {
        if (mDestroyed || mConnected || mConnecting) return this;
        mConnecting = true;
        mWebSocket = mClient.newWebSocket(new Request.Builder().url(mSetting.connectUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (!current(webSocket)) {
                    webSocket.close(1000, null);
                    return;
                }
                mConnecting = false;
                mConnected = true;
                deliver(() -> {
                    for (SimpleListener l : mListeners) l.onConnected();
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (current(webSocket)) deliver(() -> mSetting.dispatcher.onMessage(text, mDelivery));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                ByteBuffer buffer = bytes.asByteBuffer();
                if (current(webSocket)) deliver(() -> mSetting.dispatcher.onMessage(buffer, mDelivery));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                lost(webSocket, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                lost(webSocket, t);
            }
        });
        return this;
    }

    private synchronized boolean current(WebSocket socket) {
        return socket == mWebSocket;
    }

    /**
     * Nothing reconnects after a drop; the library retries through its reconnect manager, but here
     * the caller must call reconnect.
     */
    private void lost(WebSocket socket, Throwable t) {
        boolean wasConnected;
        synchronized (this) {
            if (socket != mWebSocket) return;
            wasConnected = mConnected;
            mConnected = mConnecting = false;
            mWebSocket = null;
        }
        deliver(() -> {
            for (SimpleListener l : mListeners) {
                if (wasConnected) l.onDisconnect();
                else l.onConnectFailed(t);
            }
        });
    }

    public boolean isConnect() {
        return mConnected;
    }

    public WebSocketManager reconnect() {
        return start();
    }

    public void send(String text) {
        WebSocket socket = mWebSocket;
        ErrorResponse error = null;
        if (socket == null || !mConnected) error = new ErrorResponse(ErrorResponse.ERROR_NO_CONNECT, "WebSocket not connected", text);
        else if (!socket.send(text)) error = new ErrorResponse(ErrorResponse.ERROR_UNKNOWN, "WebSocket send failed", text);
        if (error != null) {
            ErrorResponse e = error;
            deliver(() -> mSetting.dispatcher.onSendDataError(e, mDelivery));
        }
    }

    public WebSocketManager addListener(SimpleListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
        return this;
    }

    public WebSocketManager removeListener(SimpleListener listener) {
        mListeners.remove(listener);
        return this;
    }

    synchronized void destroy() {
        mDestroyed = true;
        if (mWebSocket != null) mWebSocket.close(1000, null);
        mWebSocket = null;
        mConnected = mConnecting = false;
    }

    private void deliver(Runnable r) {
        if (mSetting.processDataOnBackground) r.run();
        else sMainHandler.post(r);
    }
}
