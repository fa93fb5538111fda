/*
 * Reacts to each QA state emission in a fixed order: it refreshes the feedback status from the
 * holder, logs the main state and updates the model. It then calls the matching state method on
 * every message view model in the current models list. The emission's state index is stored last.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import kotlinx.coroutines.flow.FlowCollector
import logging.LogLevel
import logging.Logger
import reporting.ChatAnswerReporter

class ChatQAInitCollector3(
    private val chatQA: QcQaStateHolder,
    private val model: ChatQAContainerViewModel
) : FlowCollector<ChatQAData> {

    override suspend fun emit(value: ChatQAData) {
        model.getChatQAUpdater().updateFeedbackStatus(chatQA.data.getFeedbackStatus())
        Logger.log(LogLevel.INFO, "ChatAnswerOutputReportManager", "state: ${value.getMainState()} ")
        model.updateState()
        // Forward the main QA state to every message view model
        when (value.getMainState()) {
            // Each branch walks the list read from the models flow's value at this moment, so
            // models added later are not touched by this emission.
            QcQAUIState.MainState.IDLE -> model.getModelsFlow().value.forEach { it.setIdle() }
            QcQAUIState.MainState.PREPARE -> {
                model.getModelsFlow().value.forEach { it.setPreparing() }
            }
            QcQAUIState.MainState.SENDING -> {
                model.getModelsFlow().value.forEach { it.setSending() }
            }
            QcQAUIState.MainState.RECEIVING -> {
                model.getModelsFlow().value.forEach {
                    it.onQAReceiving()
                }
            }
            QcQAUIState.MainState.ERROR -> {
                model.getModelsFlow().value.forEach { it.onError() }
            }
            QcQAUIState.MainState.COMPLETE -> {
                model.getModelsFlow().value.forEach { it.markComplete() }
                // The report is sent only on COMPLETE, after every model is marked complete, and
                // each COMPLETE emission reports again.
                ChatAnswerReporter.report(
                    chatQA,
                    model.getChatSessionViewModel(),
                    model.getChatContext().getSessionId()
                )
            }
        }
        // An exception thrown by a model call or by the report skips this step, leaving the
        // previous index in place.
        model.setLastStateIndex(value.getStateIndex())
    }
}
