/*
 * Wraps a Disposable so that cancelling it also notifies the paired request's listener, once, with
 * a failed UploadResult carrying the request's data.
 */
package com.alrivik.chat.upload.serivce

import io.reactivex.disposables.Disposable
import app.chatupload.UploadRequestPair

class DisposeGuard(
    private val mDisposable: Disposable,
    private val mOnDisposeListener: UploadRequestPair
) {

    private var disposed = false

    fun dispose() {
        // If the Disposable was already disposed elsewhere, this returns before notifying, so the
        // listener gets no result.
        if (mDisposable.isDisposed) {
            return
        }
        mDisposable.dispose()

        // Report the cancellation only once
        if (!disposed) {
            disposed = true
            val response = UploadResult(
                success = false,
                -333,
                "dispose",
                errorCode = UploadErrorCode.UPLOAD_ERROR,
                data = mOnDisposeListener.request
            )
            mOnDisposeListener.listener.onComplete(response)
        }
    }

}
