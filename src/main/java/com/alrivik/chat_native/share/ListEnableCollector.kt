package com.alrivik.chat_native.share

import kotlinx.coroutines.flow.FlowCollector

/**
 * Enables the share list while the selected count is positive.
 */
class ListEnableCollector(private val panel: SharePanel) : FlowCollector<Int> {
    /**
     * A count of zero or below disables the list, so sharing with nothing selected is blocked.
     */
    override suspend fun emit(value: Int) {
        panel.setEnable(value > 0)
    }
}
