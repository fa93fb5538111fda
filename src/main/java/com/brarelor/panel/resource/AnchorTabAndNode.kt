package com.brarelor.panel.resource

import kotlinx.coroutines.delay

internal suspend fun <T : Any?> FlatResourceViewModel<T>.anchorTabAndNode() {
    // Waits 30 ms first; emits nothing if tabNodeLocator or its command is null.
    delay(30L);
    tabNodeLocator?.buildCommand(uiTabFlow.value, cacheJob)?.let {
        itemChannel.emit(it.second);
    }
}
