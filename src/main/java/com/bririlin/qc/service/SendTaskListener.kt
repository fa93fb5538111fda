/*
 * Relays how one send task ends, identified by its key, to the owning service and to the shared
 * send state tracker; progress, state changes and start are ignored.
 */
package com.bririlin.qc.service

import app.chat.element.QcQaBean
import app.chat.model.QaRequestResult
import app.chat.model.RequestError
import app.chat.model.ServiceHolder
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.service.send.MainState
import com.bririlin.qc.service.send.SendProgress
import com.bririlin.qc.service.send.TaskListener

class SendTaskListener(
    private val key: QcSendKey,
    private val service: QcQASendService
) : TaskListener {

    override suspend fun onProgress(progress: SendProgress) {
    }

    /**
     * Failure removes the task first, then reports it finished with false, in the same order that
     * success uses with true.
     */
    override suspend fun onError(step: QcQAUIState.ErrorStep, error: RequestError, bean: QcQaBean) {
        service.removeTask(key)
        ServiceHolder.getService().getSendStateTracker().onSendFinished(key, false)
    }

    /**
     * Cancellation only drops the task, and the tracker gets no finish report.
     */
    override suspend fun onCancel(error: RequestError, bean: QcQaBean) {
        service.removeTask(key)
    }

    /**
     * Stopping tells the tracker but leaves the task registered with the service.
     */
    override suspend fun onStopped(bean: QcQaBean) {
        ServiceHolder.getService().getSendStateTracker().onSendStopped(key)
    }

    override suspend fun onStateChanged(state: MainState) {
    }

    override suspend fun onStart(result: QaRequestResult) {
    }

    override suspend fun onSuccess(result: QaRequestResult, bean: QcQaBean) {
        service.removeTask(key)
        ServiceHolder.getService().getSendStateTracker().onSendFinished(key, true)
    }
}
