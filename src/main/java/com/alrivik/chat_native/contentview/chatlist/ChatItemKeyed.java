/*
 * Items that expose a non-null string key through getKey.
 */
package com.alrivik.chat_native.contentview.chatlist;

import org.jetbrains.annotations.NotNull;

public interface ChatItemKeyed {
    @NotNull
    String getKey();
}
