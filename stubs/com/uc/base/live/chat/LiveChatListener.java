/*
 * Stand-in for the live chat SDK (com.uc.base.live.chat), a native voice-chat engine that no
 * public registry serves. This build has no native engine.
 */
package com.uc.base.live.chat;

/** Receives the events of a {@link LiveChatSession}, on the session's handler. */
public interface LiveChatListener {
    void onConnected(LiveChat.Meta meta);

    void onDisconnected(LiveChat.Meta meta);

    void onStarted(LiveChat.Meta meta);

    void onReStarted(LiveChat.Meta meta);

    void onMessage(LiveChat.Meta meta, LiveChatBlobJni blob);

    void onEnded(LiveChat.Meta meta);

    void onError(LiveChat.Meta meta);

    void onUpdated(LiveChat.Meta meta);

    void onASR(LiveChat.Status status, LiveChat.Meta meta);

    void onResponseStarted(LiveChat.Meta meta);

    void onResponseRequest(LiveChat.Meta meta);

    void onResponse(LiveChat.Meta meta);

    void onResponseMsg(LiveChat.Status status, LiveChat.Meta meta);

    void onResponseTts(LiveChat.Status status, LiveChat.Meta meta, LiveChatBlobJni blob);

    /** The measured round-trip time, in ms. */
    void onRtt(long rtt);
}
