/*
 * Tracks one send task per session and request pair, in a map guarded by a single lock. send looks
 * up or creates the task for its key and runs checkOrSend on it. Each task's listener drops its
 * own map entry when the request completes or fails, and reports success or failure for the key to
 * the resource service. setEnabled, registered at construction, forwards foreground changes to
 * every live task.
 */
package com.bririlin.qc.service

import app.chat.model.MsgShareFileService
import app.chat.model.ClientConfig
import app.chat.model.QaRequestResult
import app.chat.model.RequestError
import app.qa.SessionInfo
import logging.LogLevel2
import logging.Logger2
import app.chat.element.QcQaBean
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.net.QcDefaultRequestScheduler as StoreBundle
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.service.send.QcQASendTask
import com.bririlin.qc.service.send.PreparePartial
import com.bririlin.qc.service.send.PrepareStart
import com.bririlin.qc.service.send.QcSendResult
import com.bririlin.qc.service.send.QcQASendListener as SendEvents
import com.bririlin.qc.service.send.SendRequest
import kotlinx.coroutines.MainScope

class QcQASendService(
    private val config: ClientConfig,
    private val repo: QcChatRepo,
) : MsgShareFileService, QcServiceToggle {
    /**
     * JVM monitors are reentrant, so createTask can lock again while send already holds this lock.
     */
    private val lock = Any()
    private val tasks = mutableMapOf<QcSendKey, QcQASendTask>()
    private val logger = config.callback
    /**
     * Built on first use and shared by every task this service creates.
     */
    private val netClient by lazy { StoreBundle() }
    private val scope = MainScope()
    private val TAG = "QcSend"

    init {
        // Hooks setEnabled to the session toggle so enable changes reach tasks already running.
        QcGlobal.getQaSession().addListener(false, ToggleListener(::setEnabled))
    }

    private fun createTask(sessionInfo: SessionInfo, request: SendRequest): QcQASendTask {

        // Built the same way as in send, so these callbacks remove exactly the entry send looked
        // up.
        val key = QcSendKey(sessionInfo.sessionId, request.requestId)
        val model = QcQASendTask(
            config,
            sessionInfo,
            request,
            repo,
            scope,
            netClient
        )
        model.addListener(object : SendEvents {

            override suspend fun onRequestStart(task: QcQASendTask, record: QcQaBean) {
                // Clears any state stored for this key by an earlier attempt once the new request
                // starts.
                QcGlobal.getResourceService().removeState(key)
            }

            override suspend fun onResponsePartial(
                task: QcQASendTask,
                response: ChatResponse,
                isFirstPack: Boolean,
                onHandled: (Map<String, String>) -> Unit
            ) {
            }

            override suspend fun onPrepareStart(task: QcQASendTask, event: PrepareStart) {
            }

            override suspend fun onPreparePartial(task: QcQASendTask, event: PreparePartial) {
            }

            override suspend fun onResponseComplete(
                task: QcQASendTask,
                response: ChatResponse,
                onHandled: (Map<String, String>) -> Unit
            ) {
                // Dropping the entry first means a later send with the same key creates a fresh
                // task.
                removeTask(key)
                QcGlobal.getResourceService().updateState(key, true)
            }

            override suspend fun onStateChanged(task: QcQASendTask, state: QcQAUIState.MainState) {

            }

            // A user cancel ends as a USER_CANCEL error: the task is dropped, no result reported.
            override suspend fun onResponseError(task: QcQASendTask, error: RequestError) {
                removeTask(key)
                if (error.type != QcQARequestErrorType.USER_CANCEL) {
                    QcGlobal.getResourceService().updateState(key, false)
                }
            }

            // Unlike onResponseError, a prepare error reports failure whatever its type.
            override suspend fun onPrepareError(task: QcQASendTask, error: RequestError, record: QcQaBean) {
                removeTask(key)
                QcGlobal.getResourceService().updateState(key, false)
            }
        })
        // The task is stored only after its listener is attached, so a callback can always find
        // its entry.
        synchronized(lock) {
            tasks[key] = model
            logger?.log(TAG, "createSendModel: $key count:${tasks.size}")
        }
        return model
    }

    /**
     * Returns false when no live task has this key, e.g. after it completed or failed, so the text
     * is not forwarded.
     */
    fun setTaskInput(key: QcSendKey, text: String?): Boolean {
        val model = synchronized(lock) { tasks[key] }
        return if (model != null) {
            model.sendRunnerEvent(text)
            true
        } else {
            false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // The list is copied under the lock and the events are sent outside it, so tasks can
        // change the map meanwhile.
        val values = synchronized(lock) { tasks.values.toList() }
        values.forEach { it.sendForegroundChangeEvent(enabled) }
    }

    fun getTask(key: QcSendKey): QcQASendTask? {
        synchronized(lock) { return tasks[key] }
    }

    /**
     * Returns the removed task, or null if none was stored under the key.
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
        listener: QcQASendListener
    ): QcSendResult {
        val key = QcSendKey(sessionInfo.sessionId, request.requestId)
        // Lookup and creation happen under one lock, so concurrent sends with the same key share
        // one task.
        val model = synchronized(lock) { tasks[key] ?: createTask(sessionInfo, request) }
        listener.onSendCancel(model)
        return model.checkOrSend(listener)
    }

}
