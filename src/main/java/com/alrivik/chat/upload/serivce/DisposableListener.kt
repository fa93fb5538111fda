/*
 * Adapts an UploadResultObserver to UploadResultHandler by forwarding each onResult call.
 */
package com.alrivik.chat.upload.serivce

class DisposableListener(private val disposableRegister: UploadResultObserver) : UploadResultHandler {
    override fun onResult(disposable: DisposeGuard) {
        disposableRegister.onResult(disposable)
    }
}
