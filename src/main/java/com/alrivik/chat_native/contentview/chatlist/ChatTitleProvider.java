/*
 * Supplies a non-null title string through its single getTitle method.
 */
package com.alrivik.chat_native.contentview.chatlist;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 标题获取服务
 */
public interface ChatTitleProvider {
    @NotNull
    String getTitle();
}
