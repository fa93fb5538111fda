package com.bririlin.qc.service

import app.chat.model.MsgShareFileService
import app.chat.model.ClientConfig
import app.chat.model.QaRequestResult
import app.chat.model.RequestError
import app.qa.ServiceHolder
import app.qa.SessionInfo
import logging.LogLevel2
import logging.Logger2
import app.qa.model.ChatMessage
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.net.QcDefaultRequestScheduler as StoreBundle
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.service.send.QcQASendTask
import com.bririlin.qc.service.send.QcSendAttach
import com.bririlin.qc.service.send.QcSendResult
import com.bririlin.qc.service.send.QcSendUpdate
import com.bririlin.qc.service.send.SendEvents
import com.bririlin.qc.service.send.SendRequest
import kotlinx.coroutines.MainScope

/**
 * Keeps at most one send task per session and request pair in the map; the map is only read or
 * changed while holding lock.
 */
class QcQASendService(
    private val config: ClientConfig,
    private val repo: QcChatRepo,
) : MsgShareFileService, QcServiceToggle {
    private val lock = Any()
    private val tasks = mutableMapOf<QcSendKey, QcQASendTask>()
    private val logger = config.callback
    private val netClient by lazy { StoreBundle() }
    private val scope = MainScope()
    private val TAG = "QcSend"

    init {
        QcGlobal.getQaSession().addListener(false, ToggleListener(::setEnabled))
    }

    private fun createTask(sessionInfo: SessionInfo, request: SendRequest): QcQASendTask {

        // The same request id in two sessions yields two separate keys and tasks.
        val key = QcSendKey(sessionInfo.sessionId, request.requestId)
        val model = QcQASendTask(
            config,
            sessionInfo,
            request,
            repo,
            scope,
            netClient
        )
        // Success, cancel and error all drop the task from the map, so a later send with this key
        // builds a fresh task. Only success and error report a result to the store.
        model.setListener(object : SendEvents {

            override suspend fun onStart(message: ChatMessage) {
                ServiceHolder.getService().store().onSendStart(key)
            }

            override suspend fun onProgress(result: QaRequestResult) {
            }

            override suspend fun onAttach(attach: QcSendAttach) {
            }

            override suspend fun onSuccess(
                result: QaRequestResult,
                message: ChatMessage
            ) {
                removeTask(key)
                ServiceHolder.getService().store().updateResult(key, true)
            }

            override suspend fun onUpdate(update: QcSendUpdate) {

            }

            override suspend fun onCancel(
                error: RequestError,
                message: ChatMessage
            ) {
                removeTask(key)
            }

            override suspend fun onError(
                step: QcQAUIState.ErrorStep,
                error: RequestError,
                message: ChatMessage
            ) {
                removeTask(key)
                ServiceHolder.getService().store().updateResult(key, false)
            }
        })
        // The task is stored only after its listener is set.
        synchronized(lock) {
            tasks[key] = model
            logger?.log(TAG, "createSendModel: $key count:${tasks.size}")
        }
        return model
    }

    fun setTaskInput(key: QcSendKey, text: String?): Boolean {
        // The lookup runs under lock, but setInput runs outside it. Returns false once the task
        // has finished and been removed.
        val model = synchronized(lock) { tasks[key] }
        return if (model != null) {
            model.setInput(text)
            true
        } else {
            false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        val values = synchronized(lock) { tasks.values }
        values.forEach { it.sendForegroundChangeEvent(enabled) }
    }

    fun getTask(key: QcSendKey): QcQASendTask? {
        synchronized(lock) { return tasks[key] }
    }

    /**
     * Returns null when no task has this key.
     */
    fun removeTask(key: QcSendKey): QcQASendTask? {
        synchronized(lock) {
            Logger2.log(LogLevel2.DEBUG, TAG, "remove send task: $key")
            return tasks.remove(key)
        }
    }

    suspend fun send(
        sessionInfo: SessionInfo,
        request: SendRequest,
        listener: QcSendTaskListener
    ): QcSendResult {
        val key = QcSendKey(sessionInfo.sessionId, request.requestId)
        // A running task with this key is reused rather than replaced.
        var model = synchronized(lock) { tasks[key] }
        if (model == null) {
            model = createTask(sessionInfo, request)
        }
        listener.onSendCancel(model)
        return model.execute(listener)
    }

}
