/*
 * Pairs the thumbnail and full-image load statuses and passes the first pair showing a usable
 * image to a CombinedStatusCollector.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take

/**
 * 合并缩略图和图片的加载状态，只处理第一个满足条件的组合
 */
internal suspend fun PageVModel.collectCombinedStatus() {
    combine(picInfo.thumbLoadStatus, picInfo.loadStatus) { thumbStatus, currentStatus ->
        return@combine thumbStatus to currentStatus
    }.filter { (thumbStatus, currentStatus) ->
        thumbStatus === LoadStatus.SUCCESS || currentStatus === LoadStatus.SUCCESS || currentStatus === LoadStatus.READY_TO_DRAW
    }.take(1).collect(CombinedStatusCollector(this))
}
