/*
 * Looks up a ChatMessageHandler either by string key plus message metadata or by integer type;
 * both lookups may return null.
 */
package com.alrivik.chat_native.contentview.chatlist;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatMessageHandlerRegistry {
    @Nullable
    ChatMessageHandler findHandler(@NotNull String key, @NotNull ChatMessageMeta messageMetaInfo);

    @Nullable
    ChatMessageHandler findHandlerByType(int type);
}
