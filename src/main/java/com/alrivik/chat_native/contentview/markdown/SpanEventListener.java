package com.alrivik.chat_native.contentview.markdown;

import com.alrivik.chat_native.contentview.markdown.span.CardData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Span事件监听器接口
 */
public interface SpanEventListener {
    /**
     * Span打开时的回调
     *
     * @param owner 拥有者标识
     * @param spanId Span的唯一标识
     * @param extra 额外数据
     */
    void onSpanOpened(@NotNull String owner, @NotNull String spanId, @NotNull CardData extra);

    /**
     * Span关闭时的回调
     *
     * @param owner 拥有者标识
     * @param spanId Span的唯一标识
     * @param extra 额外数据
     */
    void onSpanClosed(@NotNull String owner, @NotNull String spanId, @NotNull CardData extra);

    /**
     * Span更新时的回调
     *
     * @param owner 拥有者标识
     * @param spanId Span的唯一标识
     * @param extra 额外数据（可能为null）
     */
    void onSpanUpdated(@NotNull String owner, @NotNull String spanId, @Nullable CardData extra);
}
