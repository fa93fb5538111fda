/*
 * Wraps a flow of status pairs so collectors receive only pairs that end in FAILURE; each collect
 * call starts a new upstream collection through StatusFailureCollector.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StatusFailureFlow(val upstream: Flow<Pair<LoadStatus, LoadStatus>>) :
    Flow<Pair<LoadStatus, LoadStatus>> {
    override suspend fun collect(collector: FlowCollector<Pair<LoadStatus, LoadStatus>>) {
        upstream.collect(StatusFailureCollector(collector))
    }
}
