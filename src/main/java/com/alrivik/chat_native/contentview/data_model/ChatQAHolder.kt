package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcQAUIState
import kotlinx.coroutines.flow.StateFlow

/**
 * One question and answer round of a chat session as the session keeps it: the round's UI state
 * from the chat service, its data, and a flow of its state that moves on with every update.
 * Closing it stops the updates.
 */
interface ChatQAHolder<T> : AutoCloseable {
    val state: StateFlow<ChatQAData>

    val qaUiState: QcQAUIState

    val data: T
}
