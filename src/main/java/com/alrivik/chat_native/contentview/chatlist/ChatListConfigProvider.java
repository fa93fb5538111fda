/*
 * Creates the default ChatMessageConfig for the chat list.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class ChatListConfigProvider {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ChatMessageConfig createDefaultConfig() {
        ISurgeon surgeon = $surgeonFlag;
        // Unless the hook handles id "2", each call returns a new ChatMessageConfig built with
        // true, so callers never share an instance.
        return InstrumentAPI.support(surgeon, "2") ? (ChatMessageConfig) surgeon.surgeon$dispatch("2", new Object[0]) : new ChatMessageConfig(true);
    }
}
