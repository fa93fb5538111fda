/*
 * Forwards each upload state to the observer held in a map entry. The call runs directly on the
 * main thread, or is posted to the UI thread otherwise.
 */
package com.alrivik.feature.relay

import com.alrivik.feature.relay.req.Device
import com.ucweb.common.util.thread.ThreadManager

class EntryStateObserver(private val entry: Map.Entry<Device, RelayObserver>) : RelayObserver {
    override fun update(state: UploadState) {
        // 确保回调在主线程
        if (ThreadManager.isMainThread()) {
            // entry.value is read when the update arrives, not when this wrapper is built.
            entry.value.update(state)
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI) { entry.value.update(state) }
        }
    }
}
