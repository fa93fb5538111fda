/*
 * Wraps one QcQAUIState as a holder of its current QcQAUnit and turns every state, text, data and
 * message callback it implements into a new QuestionStateInfo on a StateFlow. Each emission is
 * built the same way: the current mainState read from qcState, a second field of 0, and a total
 * one higher than the last. Collectors treat an emission as a signal and read the content through
 * value or uiState.
 */
package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.chat.model.QaRequestResult
import app.chat.model.RequestError

class ChatQAModel(private val qcState: QcQAUIState) : ValueHolder<QcQAUnit>, QcQAUIState.StateListener,
    QcQAUIState.TextListener, QcQAUIState.DataListener, AutoCloseable {

    /**
     * total代表了总共更新了多少次。
     */
    private val mutableState =
        MutableStateFlow(QuestionStateInfo(qcState.mainState, 0, 0))

    /**
     * Read-only view for collectors; because total rises on every emission, each new
     * QuestionStateInfo carries a different count from the one before it.
     */
    val state = mutableState.asStateFlow()

    /**
     * Evaluated once during construction, before the init block runs, from the state at that
     * moment; later emissions do not change it.
     */
    val isFinished: Boolean = state.value.state == QcQAUIState.MainState.COMPLETE || state.value.state == QcQAUIState.MainState.ERROR

    private fun logEvent(event: String, uiState: QcQAUIState) {
        uiState.data.answers?.forEach {
            uiState.data.toShortSummary()
            uiState.data.javaClass
            it.javaClass
        }
    }

    override fun close() {
        with(qcState) {
            setDataListener(this@ChatQAModel)
            setTextListener(this@ChatQAModel)
            addStateListener(this@ChatQAModel)
        }
    }

    /**
     * Runs after the property initializers above, and its emission takes total from 0 to 1, so the
     * first value a collector sees already counts one update.
     */
    init {
        with(qcState) {
            // 首先移除老的监听器
            removeTextListener(this@ChatQAModel)
            removeDataListener(this@ChatQAModel)
            setStateListener(this@ChatQAModel)
        }
        /**
         * 初始化状态，消息+1。
         */
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
        logEvent("init", qcState)
    }

    /**
     * The state callbacks here ignore any arguments and re-read mainState from qcState, so the
     * emitted state is whatever qcState holds when the callback runs.
     */
    override fun onIdle() {
        qcState.data.toDetailedSummary()
        qcState.mainState.toString()
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    override fun onComplete() {
        qcState.data.toDetailedSummary()
        qcState.mainState.toString()
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    override fun onFinish() {
        qcState.data.toDetailedSummary()
        qcState.mainState.toString()
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    override fun onError() {
        qcState.data.toDetailedSummary()
        qcState.mainState.toString()
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    /**
     * The step and error are not stored; readers needing them must query uiState.
     */
    override fun onErrorStep(step: QcQAUIState.ErrorStep, error: RequestError) {
        qcState.data.toDetailedSummary()
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    /**
     * Read live from qcState on each access rather than held as a snapshot, so it always reflects
     * the latest data.
     */
    val value: QcQAUnit
        get() = qcState.data

    override fun getValue2(): QcQAUnit = value

    override fun onMessageUpdate(result: QaRequestResult) {
        logEvent("onResponsePartial", qcState)
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    /**
     * The data argument is not used; consumers fetch the data through value.
     */
    override fun onDataChanged(data: QcQAUnit) {
        qcState.data.toDetailedSummary()
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    override fun onMessage(result: QaRequestResult) {
        logEvent("onResponseFinish", qcState)
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    override fun onTextChanged(text: String?) {
        qcState.data.toDetailedSummary()
        mutableState.value = QuestionStateInfo(
            qcState.mainState,
            0, state.value.total + 1
        )
    }

    val uiState: QcQAUIState
        get() = qcState
}
