package com.alrivik.feature.aichat.vmodel

/**
 * 收集事件流，交给 [ConfirmationEventCollector] 上报统计。
 *
 * @param model 视图模型实例
 */
suspend fun collectEvents(model: AIChatConfirmationVModel) {
    // Suspends until the events flow completes or the calling coroutine is cancelled.
    model.events.collect(ConfirmationEventCollector(model))
}
