/*
 * Watches the thumbnail and full load statuses together and marks picInfo failed at most once, on
 * the first pair whose full status is FAILURE.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.take

class StatusPairLauncher(val pageVModel: PageVModel) {
    suspend fun run() {
        // combine emits only after both flows have a value; take(1) stops after the first failure
        // pair so that run returns.
        StatusFailureFlow(pageVModel.picInfo.thumbLoadStatus.combine(pageVModel.picInfo.loadStatus,
            StatusPairCombiner()::invoke)).take(1)
            .collect(StatusPairCollector(pageVModel))
    }
}
