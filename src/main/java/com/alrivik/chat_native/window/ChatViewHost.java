package com.alrivik.chat_native.window;

import com.alrivik.chat_native.contentview.ChatContentVM;
import com.alrivik.chat_native.input.model.InputBarVModel;
import com.alrivik.chat_native.topic.ChatTopicProvider;

import chatlogin.ChatLoginChecker;

import java.util.Set;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * 访问对话窗口功能的句柄。
 */
public interface ChatViewHost {

    /**
     * 获取对话内容的ViewModel
     */
    @NotNull
    ChatContentVM getContentViewModel();

    /**
     * 获取输入相关状态的ViewModel
     */
    @NotNull
    InputBarVModel getInputBarViewModel();

    /**
     * 用户登录状态
     */
    @NotNull
    ChatLoginChecker getInputState();

    /**
     * 会话相关的数据
     */
    @NotNull
    ChatTopicProvider getTopicModel();

    /**
     * 获取对话窗口的主题模式
     */
    @NotNull
    ChatViewStyle getViewStyle();

    /**
     * 获取当前正在使用的搜索模式
     */
    @NotNull
    InputSearchMode getSearchMode();

    /**
     * 设置正在使用的搜索模式
     */
    void setSearchMode(@NotNull InputSearchMode mode);

    /**
     * 分发一个对话事件
     */
    void dispatchEvent(@NotNull ChatEvent event);

    /**
     * 获取用户选中的条目的id
     */
    @NotNull
    StateFlow<Set<String>> getSelectedIds();
}
