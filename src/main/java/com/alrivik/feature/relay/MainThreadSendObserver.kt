/*
 * Wraps a RelayObserver so every state update reaches it on the UI thread, either directly or by
 * posting.
 */
package com.alrivik.feature.relay

import com.ucweb.common.util.thread.ThreadManager

class MainThreadSendObserver(private val observer: RelayObserver) : RelayObserver {
    override fun update(state: UploadState) {
        if (ThreadManager.isMainThread()) {
            observer.update(state)
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI) {
                observer.update(state)
            }
        }
    }
}
