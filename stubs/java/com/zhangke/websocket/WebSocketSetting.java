// Stand-in for zhangke WebSocket (com.zhangke.websocket, not served): the settings of one connection.
package com.zhangke.websocket;

public class WebSocketSetting {
    String connectUrl;
    int connectTimeout = 10000;
    int connectionLostTimeout = 60;
    SimpleDispatcher dispatcher = new SimpleDispatcher();
    boolean processDataOnBackground;
    boolean reconnectWithNetworkChanged;

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    /** 毫秒 */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** 心跳间隔，秒 */
    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    // 不自动重连：CommunityFragment 自己每秒 reconnect()
    public void setReconnectFrequency(int reconnectFrequency) {
    }

    public void setResponseProcessDispatcher(SimpleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }
}
