package com.alrivik.feature.quamera.tools.func

import io.reactivex.Observable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until [observable] gives its first item and returns it; null when it completes with
 * none. An error is thrown to the caller, and cancelling the caller disposes the subscription.
 */
suspend fun <T : Any> awaitResult(observable: Observable<T>): T? = suspendCancellableCoroutine { cont ->
    // firstElement() ends the subscription after the first item, also when it arrives during subscribe.
    val disposable = observable.firstElement().subscribe(
        { item -> cont.resume(item) },
        { error -> cont.resumeWithException(error) },
        { cont.resume(null) })
    cont.invokeOnCancellation { disposable.dispose() }
}
