package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a flow into a collector, suspending the caller until the flow completes or the
 * calling coroutine is cancelled. Callers bind views to store state with it.
 */
object FlowCollectHelper {

    suspend fun <T> collect(flow: Flow<T>, collector: FlowCollector<T>) {
        flow.collect(collector)
    }

    suspend fun <T> collect(flow: Flow<T>, block: suspend (T) -> Unit) {
        flow.collect { block(it) }
    }

    suspend fun <T> collectFlow(flow: Flow<T>, collector: FlowCollector<T>) {
        flow.collect(collector)
    }

    suspend fun <T> collectFlow(flow: Flow<T>, block: suspend (T) -> Unit) {
        flow.collect { block(it) }
    }

    suspend fun <T> collectWith(flow: Flow<T>, collector: FlowCollector<T>) {
        flow.collect(collector)
    }

    suspend fun <T> collectTo(flow: Flow<T>, collector: FlowCollector<T>) {
        flow.collect(collector)
    }

    suspend fun <T> collectWithCollector(flowToCollect: Flow<T>, collector: FlowCollector<T>) {
        flowToCollect.collect(collector)
    }

    suspend fun <T> collectWithBlock(flowToCollect: Flow<T>, collector: FlowCollector<T>) {
        flowToCollect.collect(collector)
    }
}
