/*
 * Passes a status pair downstream only when its second status is FAILURE and drops all other
 * pairs.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class StatusFailureCollector(val downstream: FlowCollector<Pair<LoadStatus, LoadStatus>>) :
    FlowCollector<Pair<LoadStatus, LoadStatus>> {
    override suspend fun emit(value: Pair<LoadStatus, LoadStatus>) {
        // The first status is not checked, so (SUCCESS, FAILURE) passes but (FAILURE, SUCCESS)
        // does not.
        if (value.second == LoadStatus.FAILURE) {
            downstream.emit(value)
        }
    }
}
