package app.callback2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Receives an event name and its parameters; both are declared non-null.
 */
public interface EventCallback {
    /**
     * 事件回调函数
     * 
     * @param event  事件名称
     * @param params 事件参数
     */
    void onEvent(@NotNull String event, @NotNull Map<String, ?> params);
}
