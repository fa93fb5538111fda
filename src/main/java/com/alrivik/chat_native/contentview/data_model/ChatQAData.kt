package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcQAUIState

/**
 * A snapshot of a QA's request state: its main state, the index of the state step and a version
 * that grows with every republished update, so equal states still count as new emissions.
 */
data class ChatQAData(
    @get:JvmName("mainStateValue")
    val mainState: QcQAUIState.MainState,
    @get:JvmName("stateIndexValue")
    val stateIndex: Int,
    val version: Int
) {
    /** The main state, under the name the message views print. */
    val status: QcQAUIState.MainState get() = mainState

    /** The question has gone out and its answer is not finished yet (SENDING or RECEIVING). */
    val isAnswering: Boolean
        get() = mainState.isAtLast(QcQAUIState.MainState.SENDING) && !mainState.isFinish()

    fun getMainState(): QcQAUIState.MainState = mainState

    fun getStateIndex(): Int = stateIndex
}
