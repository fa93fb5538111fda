package com.alrivik.chat_native.contentview.chatlist;

import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.api.QcQAUnit;
import com.alrivik.chat_native.contentview.data_model.ChatQAData;
import com.alrivik.chat_native.contentview.data_model.ChatQAHolder;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * Both getters are NotNull. They expose the message state as a StateFlow of ChatQAData, plus its
 * QcQAUIState.
 */
public interface ChatListViewModelContract extends ChatQAHolder<QcQAUnit> {
    /**
     * 当前消息的状态
     */
    @NotNull
    StateFlow<ChatQAData> getState();

    /**
     * 当前消息的UI状态
     */
    @NotNull
    QcQAUIState getQaUiState();
}
