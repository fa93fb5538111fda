/*
 * Checked exception that wraps a failure cause together with the WebSocket status and an
 * error-type string supplied by the thrower. Both fields have setters, so a handler can change
 * them after the exception is created.
 */
package com.dalravik.iflytek.quark.online;

public class WebsocketTTSException extends Exception {
    /**
     * These four constants name the stage that failed: connecting, internal, receiving text or
     * sending text; errorType itself accepts any string.
     */
    public static final String TYPE_EXCEPTION_CONNECT = "connect";
    public static final String TYPE_EXCEPTION_INTERNAL = "internal";
    public static final String TYPE_EXCEPTION_RECEIVE_TEXT = "receive_text";
    public static final String TYPE_EXCEPTION_SEND_TEXT = "send_text";
    private String errorType;
    private TTSWebSocketClient$WebSocketStatus status;

    public WebsocketTTSException(TTSWebSocketClient$WebSocketStatus status, String errorType, Throwable cause) {
        super(cause);
        this.status = status;
        this.errorType = errorType;
    }

    public String getErrorType() {
        return this.errorType;
    }

    public TTSWebSocketClient$WebSocketStatus getStatus() {
        return this.status;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setStatus(TTSWebSocketClient$WebSocketStatus status) {
        this.status = status;
    }
}
