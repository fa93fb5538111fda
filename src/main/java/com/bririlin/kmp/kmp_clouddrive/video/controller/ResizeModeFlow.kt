/*
 * Turns a CloudPlayerItemState flow into a flow of (resizeMode, playerTransformInfo) pairs by
 * collecting the source through ResizeModeMapCollector, which does the work of map.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 [source]，经 [ResizeModeMapCollector] 把每个 CloudPlayerItemState 映射为
 * (resizeMode, playerTransformInfo) pair 后转发给收集者。
 */
internal class ResizeModeFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<Pair<ResizeMode, PlayerTransformInfo>> {
    /**
     * Each collect call starts a new collection of source, and nothing here buffers or removes
     * duplicates, so equal pairs in a row all reach the collector.
     */
    override suspend fun collect(collector: FlowCollector<Pair<ResizeMode, PlayerTransformInfo>>) {
        source.collect(ResizeModeMapCollector(collector))
    }
}
