/*
 * Builds the three EventBus event names "as_event_1", "as_event_2" and "as_event_3" once, during
 * class initialization, and hands them out through the shared instance. The names come from a
 * static counter that each generateEventName call reads and then bumps, so they depend on the
 * order in which the static fields are declared.
 */
package com.talvovex.eventbus;

import org.jetbrains.annotations.NotNull;

/**
 * 事件名称注册器
 * 用于统一管理 EventBus 的事件名称字符串
 */
public final class EventNameRegistry {
    
    @NotNull
    public static final EventNameRegistry instance = new EventNameRegistry();
    
    private static int sequence = 1;
    
    /**
     * 生成事件名称
     * 格式：as_event_1, as_event_2, ...
     */
    private String generateEventName() {
        // Post-increment returns the current value, then bumps it. The first call returns
        // "as_event_1" and leaves sequence at 2.
        return "as_event_" + sequence++;
    }
    
    /**
     * 主事件名称
     */
    @NotNull
    private static final String eventMain = instance.generateEventName();
    
    /**
     * 第二事件名称
     */
    @NotNull
    private static final String eventSecond = instance.generateEventName();
    
    /**
     * 第三事件名称
     */
    @NotNull
    private static final String eventThird = instance.generateEventName();
    
    /**
     * 获取主事件名称
     */
    @NotNull
    public String getEventMain() {
        return eventMain;
    }
    
    /**
     * 获取第二事件名称
     */
    @NotNull
    public String getEventSecond() {
        return eventSecond;
    }
    
    /**
     * 获取第三事件名称
     */
    @NotNull
    public String getEventThird() {
        return eventThird;
    }
}
