package com.bririlin.kmp.base.lifecycle

import kotlinx.coroutines.CoroutineScope

/**
 * A lifecycle that shared code can run work on: [launchScope] starts work that ends with the
 * lifecycle, [repeatOnLifecycle] runs a block each time the lifecycle reaches a state and cancels
 * it when the lifecycle falls below that state.
 */
interface LifecycleRepeater {

    fun launchScope(action: suspend CoroutineScope.() -> Unit)

    suspend fun <T> repeatOnLifecycle(state: ViewLifecycleState, block: suspend CoroutineScope.() -> T)

    /** The same as [repeatOnLifecycle]. */
    suspend fun <T> repeatOn(state: ViewLifecycleState, block: suspend CoroutineScope.() -> T) {
        repeatOnLifecycle(state, block)
    }

    /** The same as [repeatOnLifecycle]. */
    suspend fun <T> repeatWhen(state: ViewLifecycleState, block: suspend CoroutineScope.() -> T) {
        repeatOnLifecycle(state, block)
    }
}
