// Stand-in for zhangke WebSocket (com.zhangke.websocket, not served): the settings of one connection.
package com.zhangke.websocket;

public class WebSocketSetting {
    String connectUrl;
    int connectTimeout = 10000;
    int connectionLostTimeout = 60;
    int reconnectFrequency = 10;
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

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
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
