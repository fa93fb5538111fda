/*
 * Carries a topic data update notice with an optional string payload; every instance reports the
 * single event name "topic_data_need_update" through getEventNames.
 */
package com.alrivik.chat_native.slide.topic;

import com.alrivik.chat_native.window.ChatEvent;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 主题数据更新通知事件
 * 事件标识固定为 "topic_data_need_update"，可携带一个字符串数据
 */
public final class TopicDataUpdateEvent extends ChatEvent {
    // 主题数据更新事件标识（固定）
    @NotNull
    private final List<String> eventNames;

    // 事件携带的数据（可选）
    @Nullable
    private final String payload;

    /**
     * 构造方法
     * @param payload 事件携带的数据（可为null）
     */
    public TopicDataUpdateEvent(@Nullable String payload) {
        this.payload = payload;
        // Each instance builds its own one-element list with Kotlin listOf, which cannot be
        // modified, so callers must not try to add names to it.
        this.eventNames = CollectionsKt.listOf("topic_data_need_update");
    }

    @NotNull
    @Override
    public List<String> getEventNames() {
        return eventNames;
    }

    /**
     * 获取事件携带的数据
     * @return 事件数据（可能为null）
     */
    @Nullable
    public final String getPayload() {
        return payload;
    }
}
