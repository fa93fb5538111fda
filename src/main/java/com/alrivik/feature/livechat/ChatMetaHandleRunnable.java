package com.alrivik.feature.livechat;

import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChat.Meta;

/**
 * Binds a client and a meta so AiLiveChatClient.handleStarted can run later as a Runnable.
 */
public final class ChatMetaHandleRunnable implements Runnable {
    public final AiLiveChatClient client;
    public final LiveChat.Meta meta;

    public ChatMetaHandleRunnable(AiLiveChatClient client2, LiveChat.Meta meta2) {
        client = client2;
        meta = meta2;
    }

    @Override
    public final void run() {
        AiLiveChatClient.handleStarted(client, meta);
    }
}
