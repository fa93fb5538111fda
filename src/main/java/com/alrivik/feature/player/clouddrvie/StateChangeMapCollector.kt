/*
 * Packs the fields that define what is playing (play URL, resolution name, whether playInfo
 * exists, its objKey and its video list) into one nested pair so downstream equality checks
 * compare them together.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import kotlinx.coroutines.flow.FlowCollector

class StateChangeMapCollector(private val collector: FlowCollector<Pair<Pair<Triple<String?, String?, Boolean>, String?>, List<Resolution>?>>) :
    FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(
            Triple(
                value.playUrl,
                value.currentResolution?.name,
                value.playInfo != null // 首次请求playInfo成功，标记一下
            ) to value.playInfo?.objKey to value.playInfo?.videoList
        )
    }
}
