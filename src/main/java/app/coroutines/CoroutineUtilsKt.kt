@file:JvmName("CoroutineUtilsKt")

package app.coroutines

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

fun noop() {
}

/**
 * 恢复 [CancellableContinuation.resume] 但安全地忽略 `Job was cancelled` 异常.
 */
@OptIn(InternalCoroutinesApi::class)
fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    // The cancellation handler does nothing, so a value arriving after cancellation is simply
    // dropped.
    val token: Any? = tryResume(value, { noop() })
    // null may mean: 1. continuation not claimed, 2. already completed normally
    // different from `resume(value)`
    if (token != null) {
        completeResume(token)
    }
}
