package com.alrivik.feature.quamera.tools.func

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until [observable] gives its first item and returns it; null when it completes with
 * none. An error is thrown to the caller, and cancelling the caller disposes the subscription.
 */
suspend fun <T : Any> awaitResult(observable: Observable<T>): T? = suspendCancellableCoroutine { cont ->
    var disposable: Disposable? = null
    disposable = observable.subscribe({ item ->
        disposable?.dispose()
        if (cont.isActive) cont.resume(item)
    }, { error ->
        if (cont.isActive) cont.resumeWithException(error)
    }, {
        if (cont.isActive) cont.resume(null)
    })
    cont.invokeOnCancellation { disposable?.dispose() }
}
