package com.alrivik.chat_native.contentview.markdown;

import com.alrivik.chat_native.contentview.markdown.span.CardData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Span视图模型提供者接口
 * 继承自SpanEventListener
 */
public interface SpanViewModelProvider extends SpanEventListener {
    /**
     * 获取指定ID的视图模型
     *
     * @param id 视图模型ID
     * @return 视图模型，如果不存在则返回null
     */
    @Nullable
    <VM extends CardData> VM getViewModel(@NotNull String id);

    /**
     * 观察指定ID的视图模型
     *
     * @param id 视图模型ID
     * @param viewModelCallback 视图模型回调接口
     */
    <VM extends CardData> void observeViewModel(@NotNull String id, @NotNull SpanViewModelCallback<VM> viewModelCallback);

    /**
     * Keeps {@code viewModel} as the view model of card {@code id} (of type {@code type}), so later
     * {@link #getViewModel} calls for that id find it. A null view model keeps nothing.
     */
    void putViewModel(@NotNull String type, @NotNull String id, @Nullable CardData viewModel);
}
