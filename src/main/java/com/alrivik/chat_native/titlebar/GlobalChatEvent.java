/*
 * Shared single chat event that reports the one event name "global_event".
 */
package com.alrivik.chat_native.titlebar;

import com.alrivik.chat_native.window.ChatEvent;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 全局聊天事件（单例）
 */
public final class GlobalChatEvent extends ChatEvent {
    @NotNull
    public static final GlobalChatEvent instance = new GlobalChatEvent();

    @NotNull
    private static final List<String> globalEventNames = CollectionsKt.listOf("global_event");

    @NotNull
    @Override
    public List<String> getEventNames() {
        // Every call returns the same static list, built once when the class loads.
        return globalEventNames;
    }
}
