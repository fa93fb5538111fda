/*
 * Turns each confirmation event into a stats call. Result and error events report their payload
 * together with the model's bizContext, dismiss events report only the context, and every other
 * event type is ignored. collectEvents attaches this collector to the model's events flow.
 */
package com.alrivik.feature.aichat.vmodel

import kotlinx.coroutines.flow.FlowCollector
import aichat.track.AIChatStats

/**
 * 按事件类型上报统计：结果、错误、关闭。
 */
class ConfirmationEventCollector(private val model: AIChatConfirmationVModel) :
    FlowCollector<ConfirmationEvent> {
    override suspend fun emit(value: ConfirmationEvent) {
        when (value) {
            is ConfirmationEvent.ResultEvent -> AIChatStats.trackResult(
                model.bizContext,
                value.result
            )

            is ConfirmationEvent.ErrorEvent -> AIChatStats.trackError(
                model.bizContext,
                value.error
            )

            is ConfirmationEvent.DismissEvent -> AIChatStats.trackDismiss(
                model.bizContext
            )

            else -> Unit
        }
    }
}
