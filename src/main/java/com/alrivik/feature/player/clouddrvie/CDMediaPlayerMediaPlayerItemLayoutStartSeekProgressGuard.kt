/*
 * After a 500 ms wait, commits a still-pending seek position to the item store.
 */
package com.alrivik.feature.player.clouddrvie

import app.player.reducers.PlayerItemPatch
import kotlinx.coroutines.delay

// 拖动超过500ms没触发 seek 事件，seek会取消掉，设置播放位置为拖动后的时间
private suspend fun CDMediaPlayer.MediaPlayerItemLayout.guardSeekProgress() {
    delay(500)
    // Reached only if the wait was not cancelled, so a cancelled guard leaves the reference set.
    seekGuardJob = null
    if (pendingSeekPosition == null) return
    val videoPlayerPosition = pendingSeekPosition ?: return
    // Read before internalClearPendingSeek runs, and used to decide whether to move the current
    // position.
    val itemState = itemStore.stateFlow.value
    internalClearPendingSeek()
    itemStore.dispatch(
        // 如果没在 seeking，设置 currentVideoPosition 为 seek 后的位置
        PlayerItemPatch(
            currentVideoPosition = if (!itemState.seeking) videoPlayerPosition else null,
            seekResetProgress = videoPlayerPosition,
            pendingSeekPosition = videoPlayerPosition
        )
    )
}
