/*
 * Suspend helpers for ChatSessionHistoryView: close-panel events close the drawer, the
 * more-sessions tip shows after a delay or waits for window resume, and an error state refreshes
 * the adapter's empty state after one second.
 */
package com.alrivik.chat_native.slide.session

import com.uc.sdk.ulog.ULog
import app.bridge2.FeatureFlags
import kotlinx.coroutines.delay

internal suspend fun collectCloseEvents(view: ChatSessionHistoryView) {
    ULog.i("ChatSessionHistoryView", "监听 closePanelEvent")
    view.sessionViewModel.closePanelEvent().collect(CloseEventCollector(view))
}

internal suspend fun delayAndShowMoreSessionTip(view: ChatSessionHistoryView, dt: Long) {
    // Waits out the rest of 500 ms, so dt=200 waits 300 ms; a dt of 500 or more returns at once.
    delay(500 - dt)
    // The view may have been detached or hidden during the wait.
    if (!view.isAttachedToWindow || !view.isShowing) {
        return
    }

    if (view.chatVModel.isDataReady()) {
        view.showMoreSessionTip()
    } else {
        view.registerWindowResumeToShowSessionTip()
    }
}

internal suspend fun onStateFinishError(view: ChatSessionHistoryView) {
    delay(1000)
    view.sessionAdapter.updateEmptyState(FeatureFlags.chatStreamListV2().getInt())
}

// Shows the tip once the window resumes, if a tip is still pending.
internal fun showSessionTipIfReady(view: ChatSessionHistoryView) {
    if (!view.pendingTip) return
    if (view.isAttachedToWindow && view.isShowing && view.chatVModel.isDataReady()) {
        view.showMoreSessionTip()
    }
}
