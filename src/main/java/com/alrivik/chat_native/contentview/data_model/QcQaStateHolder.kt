/*
 * Wraps a QcQAUIState in a StateFlow of ChatQAData snapshots so the chat list can observe one
 * question-answer exchange. The constructor registers this object as the state, data and text
 * listener. Every callback reacts the same way: it publishes a new snapshot holding the current
 * main state and a version one higher than the last. close must be called to unregister the
 * listeners.
 */
package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import java.util.Objects
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.chat.model.QaRequestResult
import app.chat.model.RequestError

class QcQaStateHolder(
    private val qcState: QcQAUIState
) : ChatQAHolder<QcQAUnit>,
    QcQAUIState.StateListener,
    ChatListViewModelContract,
    QcQAUIState.DataListener,
    QcQAUIState.TextListener,
    AutoCloseable {
    /**
     * Starts at version 0; the init block republishes it with version 1.
     */
    private val mutableState = MutableStateFlow(ChatQAData(qcState.mainState, 0, 0))
    private val stateFlow = mutableState.asStateFlow()

    /**
     * Read-only view of mutableState; only this class writes to it.
     */
    override val state: StateFlow<ChatQAData>
        get() = stateFlow
    override val qaUiState: QcQAUIState
        get() = qcState
    override val data: QcQAUnit
        get() = qcState.data

    // Captured once, before the listeners are registered
    private val finished =
        state.value.mainState == QcQAUIState.MainState.COMPLETE ||
            state.value.mainState == QcQAUIState.MainState.ERROR

    /**
     * Returns the value captured at construction, so it stays false even after this holder later
     * sees COMPLETE or ERROR.
     */
    fun isFinished() = finished

    /**
     * Runs after the property initializers above, so finished already reflects the state from
     * before registration.
     */
    init {
        qcState.addStateListener(this)
        qcState.addDataListener(this)
        qcState.setTextListener(this)
        // Re-reads mainState after the listeners are attached, so a transition that happened
        // before registration is still published.
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
        logStateChange("init", qcState)
    }

    private fun logStateChange(
        msg: String,
        state: QcQAUIState
    ) {
        state.data.answers?.forEach { answer ->
            "${msg}: ${state.data.toShortSummary()}, dataClass:${state.data::class.java.name}, answers:${answer::class.java.name}"
        }
    }

    override fun onMessageUpdate(result: QaRequestResult) {
        logStateChange("onResponsePartial", qcState)
        // Example: if the current version is 4, this publishes version 5 with the latest
        // mainState.
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }

    override fun onComplete() {
        qcState.data.toDetailedSummary()
        Objects.toString(qcState.mainState)
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }

    /**
     * The data argument is not used; the snapshot is built from qcState directly.
     */
    override fun onDataChanged(data: QcQAUnit) {
        qcState.data.toDetailedSummary()
        val newState = ChatQAData(qcState.mainState, 0, state.value.version + 1)
        mutableState.value = newState
    }

    override fun onTextChanged(content: String?) {
        qcState.data.toDetailedSummary()
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }

    /**
     * Unregisters all three listeners; afterwards the flow keeps its last published value.
     */
    override fun close() {
        qcState.removeStateListener(this)
        qcState.removeDataListener(this)
        qcState.removeTextListener(this)
    }

    override fun onFinish() {
        qcState.data.toDetailedSummary()
        Objects.toString(qcState.mainState)
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }

    override fun onError() {
        qcState.data.toDetailedSummary()
        Objects.toString(qcState.mainState)
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }

    override fun onErrorStep(step: QcQAUIState.ErrorStep, error: RequestError) {
        qcState.data.toDetailedSummary()
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }

    override fun onMessage(result: QaRequestResult) {
        logStateChange("onResponseFinish", qcState)
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }

    override fun onIdle() {
        qcState.data.toDetailedSummary()
        Objects.toString(qcState.mainState)
        mutableState.value =
            ChatQAData(qcState.mainState, 0, state.value.version + 1)
    }
}
