package com.alrivik.chat_native.window;

import com.alrivik.chat_native.ChatContext;

import app.camera.contract.PageInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 持有和对话相关的上下文
 */
public interface ChatContextOwner extends PageInfo {

    /**
     * 返回对话相关的上下文对象
     */
    @NotNull
    ChatContext getChatContext();
}
