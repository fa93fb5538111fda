/*
 * Collects close-panel events of any type, ignores each value, and closes the view pager's drawer
 * on every emission.
 */
package com.alrivik.chat_native.slide.session

import com.uc.sdk.ulog.ULog
import kotlinx.coroutines.flow.FlowCollector

internal class CloseEventCollector<T>(private val view: ChatSessionHistoryView) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        ULog.e("ChatSessionHistoryView", "closePanelEvent received")
        view.viewPager.closeDrawer()
    }
}
