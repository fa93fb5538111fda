/*
 * Waits 278 ms, resets the session, and then clears the refreshing flag.
 */
package com.alrivik.chat_native.contentview.newsession

import kotlinx.coroutines.delay

internal suspend fun NewSessionVModel.checkAndRefreshAfterDelay() {
    delay(278)
    resetSession()
    isRefreshing = false
}
