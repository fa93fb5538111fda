/*
 * Marks picInfo as failed for any status pair it receives, without reading the pair.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class StatusPairCollector(val pageVModel: PageVModel) : FlowCollector<Pair<LoadStatus, LoadStatus>> {
    override suspend fun emit(value: Pair<LoadStatus, LoadStatus>) {
        pageVModel.picInfo.onLoadFailure()
    }
}
