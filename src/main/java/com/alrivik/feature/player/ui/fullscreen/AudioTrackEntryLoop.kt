/*
 * Suspends while collecting item state and returns only when the upstream flow completes or the
 * coroutine is cancelled.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** 订阅 audioState | map[audioTrackInfoList, hasPlugin] | distinctUntilChanged | render；音轨列表/插件可用性变更时刷新音轨入口。 */
internal suspend fun FullScreenManipulator.audioTrackEntryLoop() {
    // Lists compare by contents, so a new state with an equal list and flag triggers no render.
    itemStore.i()
        .map { state ->
            state.audioState.audioTrackInfoList to state.audioState.hasPlugin
        }
        .distinctUntilChanged()
        .collect(AudioTrackEntryCollector(this))
}
