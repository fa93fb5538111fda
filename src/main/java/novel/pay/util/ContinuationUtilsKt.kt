@file:JvmName("ContinuationUtilsKt")

package novel.pay.util

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
fun <T> CancellableContinuation<T>.resume(value: T) {
    // the lambda is passed as the idempotent token
    val token = tryResume(value) {}
    // tryResume returns null when the continuation was already resumed or cancelled, and then
    // nothing more happens.
    if (token != null) {
        completeResume(token)
    }
}
