/*
 * Adds to PageHost a getter for the window's ChatContext, declared never to return null.
 */
package com.alrivik.chat_native.window;

import com.alrivik.chat_native.ChatContext;

import stat.PageHost;

import org.jetbrains.annotations.NotNull;

public interface ChatWindowContextHolder extends PageHost {
    @NotNull
    ChatContext getChatContext();
}
