// Stand-in for zhangke WebSocket (com.zhangke.websocket, not served): hands what the dispatcher made of a message to the listeners.
package com.zhangke.websocket.dispatcher;

import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

public interface ResponseDelivery {
    <T> void onMessage(String message, T data);

    <T> void onMessage(ByteBuffer bytes, T data);

    void onSendDataError(ErrorResponse error);
}
