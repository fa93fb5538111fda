@file:JvmName("FlowCollect")

package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collects [flow] into [collector] until it completes or the caller is cancelled. */
suspend fun <T> collectFlow(flow: Flow<T>, collector: FlowCollector<T>) {
    flow.collect(collector)
}

/** Collects [flow], handing each value to [block]. */
suspend fun <T> collectFlow(flow: Flow<T>, block: suspend (T) -> Unit) {
    flow.collect { block(it) }
}

@JvmName("collectFlowInto")
suspend fun <T> Flow<T>.collectFlow(collector: FlowCollector<T>) {
    collect(collector)
}

@JvmName("collectFlowBlock")
suspend fun <T> Flow<T>.collectFlow(block: suspend (T) -> Unit) {
    collect { block(it) }
}

suspend fun <T> Flow<T>.collectWith(collector: FlowCollector<T>) {
    collect(collector)
}

suspend fun <T> Flow<T>.collectBy(collector: FlowCollector<T>) {
    collect(collector)
}

/** Collects into [collector]; callers run it inside a lifecycle-bound block. */
suspend fun <T> Flow<T>.collectLifecycle(collector: FlowCollector<T>) {
    collect(collector)
}

suspend fun <T> Flow<T>.collectToFlow(block: suspend (T) -> Unit) {
    collect { block(it) }
}

suspend fun <T> Flow<T>.collectValues(block: suspend (T) -> Unit) {
    collect { block(it) }
}

/**
 * Collects each value into [block]; a failure of the flow or of the block ends the collection
 * quietly instead of reaching the caller. Cancellation still propagates.
 */
suspend fun <T> Flow<T>.collectSafely(block: suspend (T) -> Unit) {
    try {
        collect { block(it) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // dropped: a failing collector must not break its caller
    }
}
