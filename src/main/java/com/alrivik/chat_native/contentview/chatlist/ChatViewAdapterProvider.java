/*
 * Looks up a ChatMessageViewFactory either by a string key plus message meta, or by view type.
 * Either lookup may return null.
 */
package com.alrivik.chat_native.contentview.chatlist;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description 视图构造器服务
 */
public interface ChatViewAdapterProvider {
    @Nullable
    ChatMessageViewFactory findAdapter(@NotNull String str, @NotNull ChatMessageMeta chatMessageMeta);

    @Nullable
    ChatMessageViewFactory findAdapterByType(int viewType);
}
