/*
 * Builds the default ChatMessageConfig.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 提供对话布局工厂方法
 */
public final class ChatListLayoutFactory {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ChatMessageConfig createDefaultConfig() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (ChatMessageConfig) $surgeonFlag.surgeon$dispatch("2", new Object[0]);
        }

        // Each call returns a new ChatMessageConfig constructed with true. When $surgeonFlag
        // dispatch id "2" is supported, that result is returned instead.
        return new ChatMessageConfig(true);
    }
}
