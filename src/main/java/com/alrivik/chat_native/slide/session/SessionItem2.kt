/*
 * Defines the closed set of entries that SessionHistoryAdapter renders; timestamp, highlighted and
 * failed are mutable so the adapter can change items in place before it notifies the list.
 */
package com.alrivik.chat_native.slide.session

sealed class SessionItem2 {
    class SessionRowItem constructor(
        val title: String,
        val sessionData: ChatSessionInfo,
        var timestamp: Long,
        var highlighted: Boolean,
    ) : SessionItem2()

    class TimeItem constructor(val text: String) : SessionItem2()
    class EmptyItem constructor(message: String = "") : SessionItem2()
    class LoadingItem constructor(var failed: Boolean = false) : SessionItem2()
}
