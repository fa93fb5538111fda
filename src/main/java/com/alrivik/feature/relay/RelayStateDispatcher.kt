/*
 * Applies one upload state to the relay task when invoked as a no-argument function, which makes
 * it easy to pass as a callback. Idle, started and progress states set a matching task state and
 * notify observers. The id state only records the upload id. Success reports completion with a
 * computed speed and starts a request carrying the elapsed time. Failure resets the task and drops
 * its observers.
 */
package com.alrivik.feature.relay

import com.ucweb.common.util.thread.ThreadManager

class RelayStateDispatcher(
    private val state: UploadState,
    private val presenter: MultiDeviceRelayTask,
    private val data: RelayData,
    private val startTime: Long
) : () -> Unit {

    override fun invoke() {
        val state = this.state
        if (state is UploadState.UploadIdle) {
            presenter.state = TaskState.IDLE
            presenter.notifyState(state)
        } else if (state is UploadState.UploadStarted) {
            presenter.state = TaskState.START
            presenter.notifyState(state)
        } else if (state is UploadState.UploadId) {
            presenter.taskId = state.uploadId
        } else if (state is UploadState.UploadSuccess) {
            // Speed stays 0.0 while the task's active flag is set; otherwise it is bytes per
            // second, e.g. 10,000,000 bytes over 4000 ms gives 2,500,000.
            val socketActive: Boolean = presenter.active
            var socketSpeed = 0.0
            if (!socketActive) {
                // 每秒上传的字节数
                socketSpeed =
                    data.totalFileSize / ((System.currentTimeMillis() - startTime) / 1000.0)
            }
            presenter.onUploadSuccess(data, state.response, startTime, socketSpeed)
            val duration = (System.currentTimeMillis() - startTime).toString()
            ThreadManager.execute(ApiRequestTask("/api/v1/sync_task_init", duration))
        } else if (state is UploadState.Failed) {
            presenter.state = TaskState.DEFAULT
            presenter.notifyState(state)
            // Observers are cleared only after they have been told about the failure.
            presenter.observers.clear()
        } else if (state is UploadState.Progress) {
            presenter.state = TaskState.UPLOADING
            // Progress clears the active flag, so a success that follows computes a real speed
            // instead of 0.0.
            presenter.active = false
            presenter.notifyState(state)
        }
    }
}
