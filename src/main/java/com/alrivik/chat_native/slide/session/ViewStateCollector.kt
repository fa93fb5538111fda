/*
 * Reacts to events from the view model: on Empty, it marks the session tip as pending and asks the
 * view to maybe show it.
 */
package com.alrivik.chat_native.slide.session

import ai.chat.analytics.StatsEvent
import kotlinx.coroutines.flow.FlowCollector

class ViewStateCollector(
    private val view: ChatSessionHistoryView
) : FlowCollector<StatsEvent> {
    override suspend fun emit(value: StatsEvent) {
        when (value) {
            StatsEvent.Empty -> {
                view.pendingTip = true
                view.maybeShowMoreSessionTip()
            }
        }
    }
}
