// Stand-in for zhangke WebSocket (com.zhangke.websocket, not served): the default response dispatcher, passing everything on.
package com.zhangke.websocket;

import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

public class SimpleDispatcher {

    public void onMessage(String message, ResponseDelivery delivery) {
        delivery.onMessage(message, null);
    }

    public void onMessage(ByteBuffer byteBuffer, ResponseDelivery delivery) {
        delivery.onMessage(byteBuffer, null);
    }

    public void onSendDataError(ErrorResponse error, ResponseDelivery delivery) {
        delivery.onSendDataError(error);
    }
}
