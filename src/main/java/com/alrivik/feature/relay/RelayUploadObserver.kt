package com.alrivik.feature.relay

import com.ucweb.common.util.thread.ThreadManager

/**
 * Hears the file upload of a relay task and hands each state, on the main thread, to a
 * [RelayStateDispatcher] for the task ([presenter]), its data and the upload's start time. It
 * overrides the last link of the observer chain, so states sent under any of its names arrive.
 */
class RelayUploadObserver(
    private val presenter: MultiDeviceRelayTask,
    private val data: RelayData,
    private val startTime: Long
) : RelayObserver {

    override fun onState(state: UploadState) {
        val dispatcher = RelayStateDispatcher(state, presenter, data, startTime)
        if (ThreadManager.isMainThread()) {
            dispatcher()
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI) { dispatcher() }
        }
    }
}
