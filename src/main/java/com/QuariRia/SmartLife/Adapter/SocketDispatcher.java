/*
 * Passes socket text messages through unchanged with a null error. On a send failure it delivers
 * the string "error" together with the ErrorResponse.
 */
package com.QuariRia.SmartLife.Adapter;

import com.zhangke.websocket.SimpleDispatcher;
import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;

public class SocketDispatcher extends SimpleDispatcher {
    @Override
    public void onMessage(String message, ResponseDelivery responseDelivery) {
        responseDelivery.onMessage(message,null);
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse, ResponseDelivery responseDelivery) {
        responseDelivery.onMessage("error", errorResponse);
    }
}
