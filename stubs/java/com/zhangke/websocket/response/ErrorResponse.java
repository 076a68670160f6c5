// Stand-in for zhangke WebSocket (com.zhangke.websocket, not served): what failed to be sent, and why.
package com.zhangke.websocket.response;

public class ErrorResponse {
    public static final int ERROR_NO_CONNECT = 0;
    public static final int ERROR_UNKNOWN = 11;

    private final int mErrorCode;
    private final String mDescription;
    private final String mRequestData;

    public ErrorResponse(int errorCode, String description, String requestData) {
        mErrorCode = errorCode;
        mDescription = description;
        mRequestData = requestData;
    }

    @Override
    public String toString() {
        return "ErrorResponse{errorCode=" + mErrorCode + ", description='" + mDescription + "', requestData='" + mRequestData + "'}";
    }
}
