/*
 * Wraps a CloudPlayerItemState flow as a cold flow of nullable PlayInfo. Each collect starts a new
 * collection of the source and maps it through PlayInfoMapCollector.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 CloudPlayerItemState 流映射为 PlayInfo 流
 */
class PlayInfoFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<PlayInfo?> {
    override suspend fun collect(collector: FlowCollector<PlayInfo?>) {
        source.collect(PlayInfoMapCollector(collector))
    }
}
