package com.alrivik.chat_native.contentview.markdown;

import com.alrivik.chat_native.contentview.markdown.span.CardData;

import org.jetbrains.annotations.NotNull;

/**
 * 视图模型回调接口
 *
 * @param <VM> 视图模型类型，必须是CardData的子类
 */
public interface SpanViewModelCallback<VM extends CardData> {
    /**
     * 当视图模型准备就绪时调用
     *
     * @param spanId   跨度ID
     * @param viewModel 视图模型实例
     */
    void onViewModelReady(@NotNull String spanId, @NotNull CardData viewModel);
}
