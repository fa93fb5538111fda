/*
 * Reads events from the view model's channel, updating the session list on session updates and
 * reloading history on refresh events.
 */
package com.alrivik.chat_native.history.more

import com.uc.sdk.ulog.ULog
import historylist.LoginEvent

suspend fun MoreChatHistoryListWindow.collectEvents() {
    // The loop ends only when the channel closes; until then each receive suspends the calling
    // coroutine.
    for (event in historyViewModel.eventChannel) {
        when (event) {
            is LoginEvent.SessionUpdateEvent -> {
                ULog.i("MoreChatHistoryListView", "update event, current state: $windowState")
                updateSessionList(
                    newList = event.newList,
                    deleteSessionId = event.deleteSessionId
                )
            }

            LoginEvent.RefreshEvent -> {
                ULog.i("MoreChatHistoryListView", "update event, current state: $windowState")
                // A refresh reloads with isFirstLogin set and fromWhere naming this event.
                loadHistoryData(
                    isFirstLogin = true,
                    fromLaunchRefresh = false,
                    fromWhere = "Event.Refresh"
                )
            }
        }
    }
}
