/*
 * Contract a chat window binds against: view models for content, input bar and topics, the view
 * style, two state flows and a readable, writable search mode. Input goes in through
 * dispatchEvent, while selected topics come out as a StateFlow of string sets, so observers always
 * have a current value to read.
 */
package com.alrivik.chat_native.window;

import com.alrivik.chat_native.contentview.ChatContentVM;
import com.alrivik.chat_native.input.model.InputBarVModel;
import com.alrivik.chat_native.topic.TopicVModel;

import java.util.Set;

import chatstate.ChatStateFlow;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

public interface ChatWindowViewModel {
    void dispatchEvent(@NotNull ChatEvent chatEvent);

    @NotNull
    ChatContentVM getContentVM();

    @NotNull
    InputBarVModel getInputBarVM();

    @NotNull
    InputSearchMode getSearchMode();

    @NotNull
    ChatViewStyle getChatViewStyle();

    @NotNull
    ChatStateFlow getSomeStateFlow();

    @NotNull
    StateFlow<Set<String>> getSelectedTopicsFlow();

    @NotNull
    TopicVModel getTopicVM();

    /**
     * Counterpart of getSearchMode; the argument is declared non-null.
     */
    void setSearchMode(@NotNull InputSearchMode inputSearchMode);
}
