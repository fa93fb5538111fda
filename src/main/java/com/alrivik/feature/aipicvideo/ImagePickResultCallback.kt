/*
 * Bridges an image picker's selection check to a suspended coroutine: the waiting continuation is
 * resumed with the first picked item, or with null when the list is null or empty.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator
import kotlinx.coroutines.CancellableContinuation

class ImagePickResultCallback(
    private val continuation: CancellableContinuation<ImagePickItem?>,
) : SelectionValidator {

    override fun validate(pickItems: List<ImagePickItem>?): Boolean {
        if (pickItems.isNullOrEmpty()) {
            continuation.resume(null, NoOpThrowableHandler)
            return false
        }
        continuation.resume(pickItems[0], NoOpThrowableHandlerAlt)
        // Both paths return false; the picked item reaches the caller only through the
        // continuation.
        return false
    }

    /**
     * Cancellation handler passed to resume; it ignores the cause.
     */
    private object NoOpThrowableHandler : Function1<Throwable, Unit> {
        override fun invoke(cause: Throwable) {
        }
    }

    private object NoOpThrowableHandlerAlt : Function1<Throwable, Unit> {
        override fun invoke(cause: Throwable) {
        }
    }
}
