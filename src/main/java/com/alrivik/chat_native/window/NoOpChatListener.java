package com.alrivik.chat_native.window;

/**
 * 一个空的对话监听器
 */
public final class NoOpChatListener implements ChatEventListener {

}
