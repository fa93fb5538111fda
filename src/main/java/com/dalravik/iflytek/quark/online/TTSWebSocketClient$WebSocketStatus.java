/*
 * Lists five connection states of the text-to-speech WebSocket client.
 */
package com.dalravik.iflytek.quark.online;

public enum TTSWebSocketClient$WebSocketStatus {
    STATUS_IDLE,
    STATUS_CONNECTING,
    STATUS_CONNECTED,
    STATUS_FAILED,
    STATUS_CLOSED;

    private TTSWebSocketClient$WebSocketStatus() {
    }
}
