package com.alrivik.feature.livechat.tts;

/** Names the message whose TTS audio is to stop (the obj of MSG_QUARK_LIVE_TTS_STOP). */
public final class TTSMessage {
    private final int messageId;

    public TTSMessage(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
