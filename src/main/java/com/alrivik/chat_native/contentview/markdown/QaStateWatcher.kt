/*
 * Feeds the handler's message states to `QaStateAdapterRefresher`, skipping consecutive states
 * whose `qaState` is unchanged.
 */
package com.alrivik.chat_native.contentview.markdown

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 监听 qa 动画态
 */
internal suspend fun QuarkCustomBlockHandler.watchQaState() {
    messageViewModel.messageStateFlow.distinctUntilChanged { old, new -> old.qaState == new.qaState }.collect(
        QaStateAdapterRefresher(this)
    )
}
