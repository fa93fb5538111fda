/*
 * Drives message phases from the QA model's state flow. Each emission refreshes the session's
 * request id, logs the state, calls syncState, then moves every message in the current list into
 * the phase matching the main state. A COMPLETE emission also reports the session change. Finally
 * the emission's index becomes selectedIndex.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.log.FallbackDelegatingLogger
import logging.Logger
import app.report.bridge.ChatSessionReporter
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.data_model.ChatQAModel

internal suspend fun ChatQAContainerViewModel.onInit3(chatQA: ChatQAModel) {
    chatQA.state.collect { questionState ->
        sessionHelper.updateRequestId(chatQA.uiState.requestId)
        Logger.log(FallbackDelegatingLogger.instance, "ChatAnswerOutputReportManager", "state: ${questionState.state} ")
        syncState()
        when (questionState.state) {
            QcQAUIState.MainState.IDLE -> {
                // Only the list as it is at this emission is updated; messages added afterwards
                // don't receive this phase.
                messageListFlow.value.forEach {
                    it.resetToIdle()
                }
            }
            QcQAUIState.MainState.COMPLETE -> {
                messageListFlow.value.forEach {
                    it.setAnswerComplete()
                }
                ChatSessionReporter.reportSessionChange(chatQA, sessionViewModel, chatScene.sceneId)
            }
            QcQAUIState.MainState.PREPARE -> {
                messageListFlow.value.forEach {
                    it.setPreparing()
                }
            }
            QcQAUIState.MainState.SENDING -> {
                messageListFlow.value.forEach {
                    it.setSending()
                }
            }
            QcQAUIState.MainState.RECEIVING -> {
                messageListFlow.value.forEach {
                    it.setReceiving()
                }
            }
            QcQAUIState.MainState.ERROR -> {
                messageListFlow.value.forEach {
                    it.onErrorReceived()
                }
            }
        }
        // Set after the phase handlers, so they still see the previous selectedIndex.
        selectedIndex = questionState.index
    }
}
