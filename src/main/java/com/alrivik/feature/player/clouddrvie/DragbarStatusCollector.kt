/*
 * Collects the combined dragbar status flow, ignores each value, and reports from the layout's
 * shared state: its dragging flag, play status and dragbarStatJob. Dragging reports at once with
 * false; idle playback reports true after a delay.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * 拖动条状态收集器：收到的值本身不使用，只根据 layout 的拖动标志决定
 * 立即上报，还是在播放中延时 300ms 后上报。
 */
internal class DragbarStatusCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val scope: CoroutineScope,
) : FlowCollector<Pair<Triple<PlayStatus, Boolean, Boolean>, Boolean>> {
    override suspend fun emit(value: Pair<Triple<PlayStatus, Boolean, Boolean>, Boolean>) {
        if (!layout.isDraggingDragbar) {
            // 未在拖动：播放中才统计，且延时 300ms 后再上报
            if (layout.itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING) {
                // A new delayed report starts only when none is pending, so a burst of emissions
                // within 300ms gives a single report.
                if (layout.dragbarStatJob == null || layout.dragbarStatJob?.isActive == false) {
                    val job = scope.launch {
                        delay(300)
                        layout.statDragbarStatusIfChanged(true)
                    }
                    layout.dragbarStatJob = job
                    // Clearing the field lets a later emission start the next delayed report.
                    job.invokeOnCompletion {
                        // 任务结束后清空 Job 状态
                        layout.dragbarStatJob = null
                    }
                }
            }
        } else {
            // 正在拖动：立即上报
            layout.statDragbarStatusIfChanged(false)
        }
    }
}
