/*
 * Keeps the display copy of one QA request as a QcQAUnit in uiData and passes its changes to six
 * listener lists. The initial unit comes from config.payload or is built from
 * config.questionRequest. bindSendTask attaches a send task, fills statistics and derived fields
 * from the task's current state, and registers this object as its listener, so prepare, request,
 * response and error events then flow through the handle methods. Every write to uiData goes
 * through updateData, which drops data with an older service timestamp or a lower resId unless
 * allResource forces the swap. Listener lists change only under lock, terminal events detach the
 * task, and release runs dispose callbacks, clears every list and cancels the scope.
 */
package com.bririlin.qc.core.qa

import chatdata.ChatMessage
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcFeedbackStatus
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQAStatistics
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.bririlin.qc.service.QcSendKey
import com.bririlin.qc.service.send.PrepareEvent
import com.bririlin.qc.service.send.PrepareStart
import com.bririlin.qc.service.send.QcQASendTask
import com.bririlin.qc.service.send.PreparePartial
import com.bririlin.qc.service.send.QcQASendListener
import com.bririlin.qc.net.ChatResponse
import app.chat.element.QcQaBean
import com.bririlin.qc.service.send.prepare.UploadProgressEvent
import com.bririlin.qc.service.send.prepare.UploadInitProgressEvent
import com.bririlin.qc.utils.forEachSnapshot
import com.bririlin.qc.utils.truncate
import logging.LogHub
import hg.JsonProvider
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import logging.DebugLevel
import logging.InfoLevel
import logging.Logger
import app.chat.model.ClassRegistry
import app.chat.model.QaRequestResult
import app.qa.QcAttachment
import app.chat.model.QcQuestion
import app.qa.QcResponseCommunication
import app.chat.model.RequestError
import app.qa.SessionInfo
import resource.ResourceInfoCodec
import resource.ResourceInfoItem

/**
 * QcQAUiState 的实现类（封装于 Core 层，外部不可直接访问）。
 *
 * 负责维护 QA 请求的 UI 层状态，接收 SendTask 的生命周期事件，
 * 并通过 QcQAUIState.MainListener / DataListener 通知监听者。
 */
internal class QcQAUiStateImpl(
    private val context: QaSessionHolder,
    private val session: SessionInfo,
    config: QcQAConfig,
) : QcMutableQAState, QcQASendListener {

    /**
     * Tag for every chat-tracker line and for the info log in handleResponsePartial.
     */
    companion object {
        private const val TAG = "QcQAUiState"
    }

    /**
     * Jobs launched here stop when release cancels this scope. Handlers that use withContext run
     * in the caller's coroutine instead, so the cancel does not reach them.
     */
    private val scope = MainScope()

    /**
     * Each list changes only inside synchronized(lock). Notifications read the lists through
     * forEachSnapshot with the same lock, or through the copy made in notifyStateChanged.
     */
    private val mainListeners = mutableListOf<QcQAUIState.MainListener>()
    private val dataListeners = mutableListOf<QcQAUIState.DataListener>()
    private val stateListeners = mutableListOf<QcQAUIState.StateListener>()
    private val disposeCallbacks = mutableListOf<QcQAUIState.DisposeCallback>()
    private val feedbackListeners = mutableListOf<QcQAUIState.FeedbackListener>()
    private val textListeners = mutableListOf<QcQAUIState.TextListener>()

    private val lock = Any()
    /**
     * Flipped once by getAndSet in release, so a second release returns at once.
     */
    private val released = atomic(false)

    /**
     * Set by bindSendTask and cleared by finishSendTask or release. hasSendTask reports whether it
     * is set.
     */
    private var sendTask: QcQASendTask? = null
    /**
     * Changed in place through its setters. getStatistics hands out this same instance.
     */
    private var statistics: QcQAStatistics = QcQAStatistics()

    /**
     * 最终给 UI 使用的展示态数据。
     *
     * - 实时发送时由服务底座不断更新
     * - 对外始终表现为单一 QcQAUnit 实体
     */
    private var uiData: QcQAUnit

    init {
        // Only logs. When payload is null, the !! on questionRequest below still requires a
        // request to be present.
        if (config.payload == null && config.questionRequest == null){
            LogHub.e("payload and questionRequest is null", null)
        }

        // config.payload wins when present. Otherwise a fresh IDLE unit with no answers is built from
        // the request, stamped with the local clock.
        uiData = config.payload ?: run {
            config.questionRequest!!.let {
                // The local creation time of the built unit. The server update timestamp is not
                // set here.
                val localTs = Clock2.getDefault().currentTimeMillis()
                // 初始化默认的 Create Time
                val defaultAnswers = mutableListOf<QcAttachment>()
                // A fresh unit starts IDLE with an empty answer list and copies its identity and
                // scene fields from the request.
                QcQAUnit(
                    requestId = it.requestId,
                    requestAgentType = it.requestAgentType,
                    questions = it.questions,
                    sceneParam = it.sceneParam,
                    scene = it.scene,
                    subScene = it.subScene,
                    from = it.from,
                    answers = defaultAnswers,
                    localCreateTimestamp = localTs,
                    requestStatus = QcQAUIState.MainState.IDLE,
                    topicId = it.topicId,
                    aiToolScene = it.aiToolScene,
                )
            }
        }
    }

    // ==================== QcQAUiState 主、数据、生命周期管理 ====================

    override val data: QcQAUnit
        get() = uiData

    /**
     * Read live from uiData, so the value follows each accepted updateData.
     */
    override val requestId: String
        get() = uiData.requestId

    override val mainState: QcQAUIState.MainState
        get() = uiData.requestStatus

    override fun getStatistics(): QcQAStatistics = statistics

    /**
     * Built anew on every call from the session id and the current request id.
     */
    override fun getRequestKey(): QcSendKey = QcSendKey(
        sessionId = session.sessionId,
        reqId = uiData.requestId
    )

    override fun hasSendTask(): Boolean = sendTask != null

    fun getContext(): QaSessionHolder = context

    // ==================== 更新 QcQAUnit ====================
    override fun updateSyncData(qa: QcQAUnit, allResource: Boolean): QcUpdateResult {
        val newData: QcQAUnit = qa
        val serviceUpdateTime = newData.serviceUpdateTimestamp
        val uiDataUpdateTime = uiData.serviceUpdateTimestamp
        // The sync copy goes on when forced, when either timestamp is missing, or when it is
        // strictly newer. For example, 200 against 150 passes, while 100 or 150 against 150 is
        // skipped. A copy that passes still meets updateData's own checks. The result never
        // reports a state change, even if the status differs.
        if (allResource || serviceUpdateTime == null || uiDataUpdateTime == null || serviceUpdateTime > uiDataUpdateTime) {
            val dataChange = updateData(newData, allResource)
            context.getChatTracker()?.log(TAG, "${logPrefix()} update sync data=${qa.toShortSummary()} change=${dataChange}")
            return QcUpdateResult(dataChange, false)
        } else {
            context.getChatTracker()?.log(TAG, "${logPrefix()} not update older sync data=${qa.toShortSummary()}, ")
            return QcUpdateResult(false, false)
        }
    }

    override fun updateSyncDataAndNotify(qa: QcQAUnit, forceRefresh: Boolean) {
        // Main.immediate runs the update at once when the caller is already on the main thread.
        // Only data listeners hear the change; state listeners are not told even if requestStatus
        // moved.
        scope.launch(Dispatchers.Main.immediate) {
            val ret = updateSyncData(qa, forceRefresh)
            if (ret.isDataChange) {
                dataListeners.forEachSnapshot(lock) { it.onDataChanged(uiData) }
            }
        }
    }

    override fun updateFeedbackState(data: String?) {
        // A null string clears feedbackStatus. dbData gets the raw string only when dbData already
        // exists.
        scope.launch(Dispatchers.Main) {
            val feedbackStatus: QcFeedbackStatus? = data?.let { ClassRegistry.toFeedbackStatus(it) }
            // The copy keeps the current timestamp and resId, so whether anything changed comes
            // down to plain equality.
            val changed = updateData(
                qa = uiData.copy(
                    feedbackStatus = feedbackStatus,
                    dbData = uiData.dbData?.copy(feedback = data)
                ))
            Logger.log(DebugLevel, "zy_chat", "updateFeedbackState uiData=${uiData.hashCode()}")
            // Only feedback listeners are told. Data listeners are not.
            if (changed) {
                feedbackListeners.forEachSnapshot(lock) {
                    it.onFeedbackChanged(data)
                }
            }
        }
    }

    // ==================== 监听器管理 ====================

    override fun addMainListener(listener: QcQAUIState.MainListener) {
        // add allows duplicates. The set variants check contains first, so a listener added both
        // ways can be called twice.
        synchronized(lock) { mainListeners.add(listener) }
    }

    override fun removeMainListener(listener: QcQAUIState.MainListener) {
        synchronized(lock) { mainListeners.remove(listener) }
    }

    /** Add Data Change Listener */
    override fun addDataListener(listener: QcQAUIState.DataListener) {
        synchronized(lock) { dataListeners.add(listener) }
    }

    override fun removeDataListener(listener: QcQAUIState.DataListener) {
        synchronized(lock) { dataListeners.remove(listener) }
    }

    /** Registers [listener] once; listeners set earlier stay registered. */
    override fun setDataListener(listener: QcQAUIState.DataListener) {
        synchronized(lock) { if (!dataListeners.contains(listener)) dataListeners.add(listener) }
    }

    /** Registers [listener] once; it hears the answer text of every partial response. */
    override fun setTextListener(listener: QcQAUIState.TextListener) {
        // Removing works the same for listeners added through either set or add.
        synchronized(lock) { if (!textListeners.contains(listener)) textListeners.add(listener) }
    }

    override fun removeTextListener(listener: QcQAUIState.TextListener) {
        synchronized(lock) { textListeners.remove(listener) }
    }

    /** Registers [listener] once; listeners set earlier stay registered. */
    override fun setStateListener(listener: QcQAUIState.StateListener) {
        synchronized(lock) { if (!stateListeners.contains(listener)) stateListeners.add(listener) }
    }

    override fun addStateListener(listener: QcQAUIState.StateListener) {
        synchronized(lock) { stateListeners.add(listener) }
    }

    override fun removeStateListener(listener: QcQAUIState.StateListener) {
        synchronized(lock) { stateListeners.remove(listener) }
    }

    override fun addFeedbackListener(listener: QcQAUIState.FeedbackListener) {
        synchronized(lock) { feedbackListeners.add(listener) }
    }

    override fun removeFeedbackListener(listener: QcQAUIState.FeedbackListener) {
        synchronized(lock) { feedbackListeners.remove(listener) }
    }

    override fun bindSendTask(sendTask: QcQASendTask): QcUpdateResult {
        // Binding the same task again reports no change and adds no second listener.
        if (this.sendTask == sendTask) return QcUpdateResult(false, false)
        // Compared against the status held before any update. It is returned as the state change
        // even if updateData later turns down newData.
        val stateChange = uiData.requestStatus != sendTask.state
        var newData = uiData.copy(requestStatus = sendTask.state)
        // 构建统计
        statistics.setStarted(true)
        statistics.setStartTimestamp(sendTask.startTime)
        statistics.setRequestTimestamp(sendTask.requestTimestamp)
        statistics.setState(sendTask.state)
        this.sendTask = sendTask
        context.getChatTracker()?.log(TAG, "${logPrefix()} bindSendTask: ${sendTask.state}")
        // From here the task's events reach the on* callbacks below until finishSendTask or
        // release removes this listener.
        sendTask.addListener(this)
        val curState = sendTask.state
        // When binding during upload, the task's items become a resource_infos list that is
        // written into the metaData of each image question.
        if (curState == QcQAUIState.MainState.PREPARE) {
            val prepareResources = sendTask.getItems()
            if (prepareResources != null) {
                // An item counts as finished once progress reaches total. Progress 5 of total 5 is
                // finished; 3 of 5 is not.
                val imageInfo = prepareResources.map {
                    ResourceInfoItem(
                        isFinished = it.progress >= it.total,
                        key = it.id,
                        progress = it.progress,
                    )
                }
                val jsonArray: JsonArray = ResourceInfoCodec.toJsonArray(imageInfo, ignoreNullFields = true)
                val metaData: Map<String, JsonArray> = mapOf("resource_infos" to jsonArray)
                // Encodes to an object with a single resource_infos array. updateResourceInfos
                // writes the same shape, and handlePreparePartial parses it back.
                val data = JsonProvider.json().encodeToString(MapSerializer(String.serializer(), JsonArray.serializer()), metaData)
                val newQuestions = newData.questions?.map { item ->
                    when (item.mimeType) {
                        QcMimeType.IMAGE.type -> {
                            item.copy(metaData = data)
                        }
                        else -> item.copy()
                    }
                }
                newData = newData.copy(questions = newQuestions)
            }
        } else if (curState == QcQAUIState.MainState.COMPLETE || curState == QcQAUIState.MainState.ERROR) {
            // A finished task counts as requested. The error is copied only when the task is in
            // ERROR and actually holds an error.
            statistics.setRequested(true)
            if (sendTask.state == QcQAUIState.MainState.ERROR) {
                val err = sendTask.error
                if (err != null) {
                    newData = newData.copy(requestStatus = sendTask.state, error = err)
                }
            }
        } else if (curState == QcQAUIState.MainState.SENDING || curState == QcQAUIState.MainState.RECEIVING) {
            statistics.setRequested(true)
            // During SENDING or RECEIVING, the answers and communication already received are
            // copied over, so a late bind shows the partial answer. communicationResId becomes
            // resId, which updateData later uses to order updates.
            val requestResult = sendTask.lastRequest
            if (requestResult != null) {
                val responseCommunication = QcResponseCommunication(
                    disconnectionSignal = requestResult.communication?.disconnectionSignal,
                    resId = requestResult.communication?.communicationResId,
                    isAsyncCard = requestResult.communication?.asyncCard
                )
                newData = newData.copy(answers = requestResult.answers,
                    responseCommunication = responseCommunication
                )
            }
        }
        // Nothing is sent to listeners here. The caller passes the returned QcUpdateResult to
        // applyUpdateResult.
        val change = updateData(qa = newData)
        // stateChange comes from the comparison made before the update. change is whatever
        // updateData returned.
        return QcUpdateResult(change, stateChange)
    }

    /**
     * Tells data listeners about the current uiData without changing it.
     */
    override fun forceNotifySync() {
        scope.launch(Dispatchers.Main.immediate) {
            dataListeners.forEachSnapshot(lock) { it.onDataChanged(uiData) }
        }
    }

    override fun release() {
        // 避免重复释放
        if (released.getAndSet(true)) return
        context.getChatTracker()?.log(TAG, "${logPrefix()} ui state release")
        // 通知释放回调
        disposeCallbacks.forEachSnapshot(lock) { it.onDispose() }
        synchronized(lock) {
            mainListeners.clear()
            dataListeners.clear()
            feedbackListeners.clear()
            stateListeners.clear()
            textListeners.clear()
            disposeCallbacks.clear()
        }
        // Detaching stops further task events from landing on a released state.
        sendTask?.removeListener(this)
        sendTask = null
        // After this, launches in this scope never run their block, so later calls to
        // updateSyncDataAndNotify, updateFeedbackState or the launch-based handlers do nothing.
        scope.cancel()
    }

    // ==================== QcQASendStateListener 实现 ====================

    override suspend fun onPrepareStart(task: QcQASendTask, event: PrepareStart) {
        handlePrepareStart(event)
    }

    override suspend fun onPreparePartial(task: QcQASendTask, event: PreparePartial) {
        handlePreparePartial(event)
    }

    override suspend fun onPrepareError(task: QcQASendTask, error: RequestError, record: QcQaBean) {
        handlePrepareError(error, record)
    }

    override suspend fun onRequestStart(task: QcQASendTask, record: QcQaBean) {
        handleRequestStart(record)
    }

    override suspend fun onStateChanged(task: QcQASendTask, state: QcQAUIState.MainState) {
        // Only the statistics see this. UI state moves through the handle methods instead.
        statistics.setState(state)
    }

    override suspend fun onResponsePartial(
        task: QcQASendTask,
        response: ChatResponse,
        isFirstPack: Boolean,
        onHandled: (Map<String, String>) -> Unit
    ) {
        // handleResponsePartial uses withContext, so onHandled is called only after the UI update
        // and the listener calls are done. Its map is always empty.
        handleResponsePartial(response.toQaResponse(task.requestId))
        onHandled(emptyMap())
    }

    override suspend fun onResponseComplete(
        task: QcQASendTask,
        response: ChatResponse,
        onHandled: (Map<String, String>) -> Unit
    ) {
        // No record is passed, so dbData keeps its current value.
        handleResponseComplete(response.toQaResponse(task.requestId), null)
        onHandled(emptyMap())
    }

    // Prepare failures arrive through onPrepareError, so errors here belong to the response step.
    override suspend fun onResponseError(task: QcQASendTask, error: RequestError) {
        // errorStep becomes RECEIVING, which lets state listeners get onErrorStep.
        handleResponseError(QcQAUIState.ErrorStep.RECEIVING, error, null)
    }

    suspend fun handleRequestStart(bean: ChatMessage?) {
        // Launched rather than awaited, so this suspend call returns before the update runs.
        scope.launch(Dispatchers.Main) {
            sendTask?.also {
                statistics.setStartTimestamp(it.startTime)
                statistics.setRequestTimestamp(it.requestTimestamp)
            }
            context.getChatTracker()?.log(TAG, "${logPrefix()} handle request start")
            // The record's request messages replace the questions when given. Without a record,
            // the current questions stay.
            val questions = bean?.requestMessages ?: uiData.questions
            val change = updateData(qa = uiData.copy(
                questions = questions, fromDB = false, requestStatus = QcQAUIState.MainState.SENDING
            ))
            // State listeners hear SENDING only when the data actually changed; dispatchState has
            // no SENDING callback anyway. onRequestStart goes out in either case.
            if (change) {
                notifyStateChanged(uiData.requestStatus)
            }
            mainListeners.forEachSnapshot(lock) { it.onRequestStart() }
        }
    }

    suspend fun handleResponsePartial(result: QaRequestResult) {
        withContext(Dispatchers.Main) {
            // True when the status is not yet RECEIVING, so only the first partial, or one after
            // another state, notifies state listeners.
            val isReceiving = (uiData.requestStatus != QcQAUIState.MainState.RECEIVING)
            // 构建 Communication 实体
            val responseCommunication = result.communication?.let {
                QcResponseCommunication(
                    disconnectionSignal = it.disconnectionSignal,
                    resId = it.resId,
                    isAsyncCard = it.asyncCard
                )
            }
            // Each partial replaces the whole answer list with the answers from the result rather
            // than appending. A lower resId than the current one is turned down by updateData.
            val change = updateData(
                qa = uiData.copy(
                    fromDB = false,
                    answers = result.answers,
                    requestStatus = QcQAUIState.MainState.RECEIVING,
                    responseCommunication = responseCommunication
                )
            )
            Logger.log(DebugLevel, "zy_chat", "handleResponsePartial uiData=${uiData.hashCode()}")
            // The tracker logs only the first package. The info log below runs for every partial.
            if (result.isFirstPackage) {
                context.getChatTracker()?.log(TAG, "${logPrefix()} handle response partial[${result.communication?.disconnectionSignal}] answer=${result.answers?.size} data_change:$change state_change:$isReceiving")
            }
            Logger.log(InfoLevel, TAG, "${logPrefix()} handle response partial[${result.communication?.disconnectionSignal}] answer=${result.answers?.size} data_change:$change state_change:$isReceiving")
            // The notice goes out even when updateData turned the partial down, because the flag
            // was computed before the update.
            if (isReceiving) {
                notifyStateChanged(uiData.requestStatus)
            }
            mainListeners.forEachSnapshot(lock) { it.onResponsePartial(result) }
            // Text listeners get the content of the last answer, or null when there are no
            // answers.
            textListeners.forEachSnapshot(lock) { it.onTextChanged(result.answers?.lastOrNull()?.content) }
        }
    }
    suspend fun handlePreparePartial(partial: PrepareEvent) {
        scope.launch(Dispatchers.Main) {
            // Progress that arrives after the state has left PREPARE is dropped, and
            // onPreparePartial is not called.
            if (uiData.requestStatus != QcQAUIState.MainState.PREPARE) {
                return@launch
            }
            if (partial is UploadProgressEvent) {
                val newResource = partial.progress
                // 从 metaData 中获取 resource_infos，然后更新
                var resourceInfos: JsonArray? = null
                // Progress is read from the first question's metaData. If that holds no
                // resource_infos array, nothing is rewritten, but listeners are still told.
                val originMetaData = uiData.questions?.get(0)?.metaData
                val jsonObject: JsonObject? = originMetaData?.let { str -> JsonProvider.json().parseToJsonElement(str).jsonObject }
                if (jsonObject != null) {
                    val infos = jsonObject["resource_infos"]
                    if (infos is JsonArray) {
                        resourceInfos = infos
                    }
                }
                if (resourceInfos != null) {
                    val oldQuestions = JsonProvider.json().decodeFromJsonElement(ListSerializer(ResourceInfoItem.serializer()), resourceInfos)
                    val newQuestions = oldQuestions.map { res ->
                        if (res.key == newResource.id) {
                            res.copy(isFinished = newResource.progress >= newResource.total, progress = newResource.progress)
                        } else res
                    }
                    val newResourceInfos: JsonArray = ResourceInfoCodec.toJsonArray(newQuestions, ignoreNullFields = true)
                    updateResourceInfos(newResourceInfos, allResource = true)
                }
            }
            mainListeners.forEachSnapshot(lock) { it.onPreparePartial() }
        }
    }
    suspend fun handlePrepareStart(start: PrepareStart) {
        scope.launch(Dispatchers.Main) {
            context.getChatTracker()?.log(TAG, "${logPrefix()} handle prepare start")
            // Only an UploadInitProgressEvent seeds the resource list. Other start events just
            // notify main listeners.
            if (start is UploadInitProgressEvent) {
                val imageInfo = start.listProgress.map {
                    ResourceInfoItem(
                        isFinished = it.progress >= it.total,
                        key = it.id,
                        progress = it.progress,
                    )
                }
                val jsonArray: JsonArray = ResourceInfoCodec.toJsonArray(imageInfo, ignoreNullFields = true)
                updateResourceInfos(jsonArray, allResource = false)
            }
            mainListeners.forEachSnapshot(lock) { it.onPrepareStart() }
        }
    }

    suspend fun handlePrepareError(error: RequestError, data: ChatMessage?) {
        withContext(Dispatchers.Main) {
            // True when not already in ERROR, so a repeated error does not re-notify state
            // listeners.
            val isError = (uiData.requestStatus != QcQAUIState.MainState.ERROR)
            // 处理失败
            val change = updateData(
                qa = uiData.copy(
                    fromDB = false,
                    requestStatus = QcQAUIState.MainState.ERROR,
                    error = error,
                    errorStep = null,
                    dbData = data ?: uiData.dbData
                )
            )
            context.getChatTracker()?.log(TAG, "${logPrefix()} handle prepare error: $error data_change:$change state_change:$isError")
            if (isError) {
                notifyStateChanged(uiData.requestStatus)
            }
            mainListeners.forEachSnapshot(lock) { it.onPrepareError(error) }
            // Runs after the listeners, so they still see the task bound while they handle the
            // error.
            finishSendTask()
        }
    }

    suspend fun handleResponseComplete(result: QaRequestResult, data: ChatMessage?) {
        withContext(Dispatchers.Main) {
            // True when not already COMPLETE, which guards against notifying the completion twice.
            val isComplete = (uiData.requestStatus != QcQAUIState.MainState.COMPLETE)
            // 构建 Communication 实体
            val responseCommunication = result.communication?.let {
                QcResponseCommunication(
                    disconnectionSignal = it.disconnectionSignal,
                    resId = it.resId,
                    isAsyncCard = it.asyncCard
                )
            }
            // Completion clears any earlier error and errorStep and stores the final answers.
            val change = updateData(
                qa = uiData.copy(
                    fromDB = false,
                    answers = result.answers,
                    requestStatus = QcQAUIState.MainState.COMPLETE,
                    error = null,
                    errorStep = null,
                    responseCommunication = responseCommunication,
                    dbData = data ?: uiData.dbData
                )
            )
            Logger.log(DebugLevel, "zy_chat", "handleResponseComplete uiData=${uiData.hashCode()}")
            // 构建统计
            statistics.setCompleteTimestamp(Clock2.getDefault().currentTimeMillis())
            context.getChatTracker()?.log(TAG, "${logPrefix()} handle response total finish answer=${result.answers?.size} data_change:$change state_change:$isComplete ${uiData.toDetailedSummary()}")
            if (isComplete) {
                notifyStateChanged(uiData.requestStatus)
            }
            mainListeners.forEachSnapshot(lock) { it.onResponseComplete(result) }
            finishSendTask()
        }
    }

    suspend fun handleResponseError(step: QcQAUIState.ErrorStep, error: RequestError, data: ChatMessage?) {
        withContext(Dispatchers.Main) {
            // Same guard as in handlePrepareError. Unlike that path and completion, fromDB is left
            // as it was.
            val isError = (uiData.requestStatus != QcQAUIState.MainState.ERROR)
            // 处理失败
            val change = updateData(
                qa = uiData.copy(
                    requestStatus = QcQAUIState.MainState.ERROR,
                    error = error,
                    errorStep = step,
                    dbData = data ?: uiData.dbData
                )
            )
            context.getChatTracker()?.log(TAG, "${logPrefix()} handle response error: $error step:${step} data_change:$change state_change:$isError")
            if (isError) {
                notifyStateChanged(uiData.requestStatus)
            }
            mainListeners.forEachSnapshot(lock) { it.onResponseError(step, error) }
            finishSendTask()
        }
    }

    /**
     * Moves the unit to RECEIVING. State listeners hear it only if the data changed, then
     * onResponseStart always goes out.
     */
    fun handleResponseStart() {
        scope.launch(Dispatchers.Main) {
            context.getChatTracker()?.log(TAG, "${logPrefix()} handle response start")
            val change = updateData(
                qa = uiData.copy(
                    fromDB = false,
                    requestStatus = QcQAUIState.MainState.RECEIVING,
                )
            )
            if (change) {
                notifyStateChanged(uiData.requestStatus)
            }
            mainListeners.forEachSnapshot(lock) { it.onResponseStart() }
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 简洁的状态通知方法。
     */
    private fun notifyStateChanged(state: QcQAUIState.MainState) {
        // 先在锁内拷贝，再在锁外回调
        val listeners = synchronized(lock) { ArrayList(stateListeners) }
        // Callbacks run outside the lock, so a listener may add or remove listeners without
        // deadlocking.
        for (listener in listeners) {
            dispatchState(listener, state)
        }
    }

    /**
     * Tells one state listener that the QA entered [state], through the callback of that state;
     * PREPARE and SENDING have none.
     */
    private fun dispatchState(listener: QcQAUIState.StateListener, state: QcQAUIState.MainState) {
        when (state) {
            QcQAUIState.MainState.IDLE -> listener.onIdle()
            // The result carries only the current answers, with no communication or other fields.
            QcQAUIState.MainState.RECEIVING -> listener.onMessage(QaRequestResult(answers = uiData.answers))
            QcQAUIState.MainState.COMPLETE -> {
                listener.onComplete()
                listener.onFinish()
            }
            QcQAUIState.MainState.ERROR -> {
                val step = uiData.errorStep
                val error = uiData.error
                // onErrorStep needs both a step and an error. Prepare errors leave the step null,
                // so they produce only onError and onFinish.
                if (step != null && error != null) listener.onErrorStep(step, error)
                listener.onError()
                listener.onFinish()
            }
            QcQAUIState.MainState.PREPARE, QcQAUIState.MainState.SENDING -> Unit
        }
    }

    /**
     * Only detaches the task. The status already set by the caller stays in uiData.
     */
    private fun finishSendTask() {
        context.getChatTracker()?.log(TAG, "${logPrefix()} handle request total finish data=${uiData.toDetailedSummary()} ")
        sendTask?.removeListener(this)
        sendTask = null
    }

    private fun logPrefix(): String {
        // Both ids go through truncate with a limit of 6 to keep the prefix short.
        return "[${truncate(context.getSessionKey().sessionId, 6)}|${truncate(uiData.requestId, 6)}]"
    }

    /**
     * The single gate for writes to uiData. It returns true only when uiData was replaced.
     */
    fun updateData(qa: QcQAUnit, allResource: Boolean = false): Boolean {
        // A forced update replaces any data that differs and skips both ordering checks below.
        if (allResource && uiData != qa) {
            context.getChatTracker()?.log(TAG, "${logPrefix()} force sync refresh")
            uiData = qa
            return true
        }
        val newTime = qa.serviceUpdateTimestamp
        val curTime = uiData.serviceUpdateTimestamp
        // Older server data is refused. For example, new 100 against current 150 returns false. A
        // missing timestamp on either side skips this check.
        if (newTime != null && curTime != null && newTime < curTime) {
            context.getChatTracker()?.log(TAG, "${logPrefix()} not update older data cur_time=${curTime} new_time=${newTime}")
            return false
        }
        // 用 resId 判断是否可以更新数据
        val curResId = uiData.responseCommunication?.resId
        val newResId = qa.responseCommunication?.resId
        // A response with a lower resId than the one shown is refused. If either resId is null,
        // the check is skipped.
        if (curResId != null && newResId != null && curResId > newResId) {
            context.getChatTracker()?.log(TAG, "${logPrefix()} not update older cur_res=${curResId} new_res=${newResId}")
            return false
        }
        // Data-class equality, so an identical copy reports no change and listeners are not told.
        return if (uiData != qa) {
            uiData = qa
            return true
        } else false
    }

    /** update [QcQuestion] 字段 [questions] 中 metaData 字段的 资源数据进度 */
    private fun updateResourceInfos(resourceInfos: JsonArray, allResource: Boolean) {
        // Wraps the array as the resource_infos object that handlePreparePartial expects to parse.
        val metaData: Map<String, JsonArray> = mapOf("resource_infos" to resourceInfos)
        val data = JsonProvider.json().encodeToString(MapSerializer(String.serializer(), JsonArray.serializer()), metaData)
        // Every image question gets the same metaData string, which holds all resources.
        val newQuestions = uiData.questions?.map { item ->
            when (item.mimeType) {
                QcMimeType.IMAGE.type -> {
                    item.copy(metaData = data)
                }
                else -> item.copy()
            }
        }
        // The result is ignored and no data listener is told. Callers only send their prepare
        // callbacks to main listeners.
        updateData(
            qa = uiData.copy(
                questions = newQuestions,
                fromDB = false,
            )
        )
    }

    /**
     * Runs on the caller's thread without launching. It is meant for the result of bindSendTask or
     * updateSyncData. Data listeners are told first, then state listeners with the current status.
     */
    fun applyUpdateResult(result: QcUpdateResult) {
        if (result.isDataChange) {
            dataListeners.forEachSnapshot(lock) { it.onDataChanged(uiData) }
        }
        if (result.isStateChange) {
            notifyStateChanged(uiData.requestStatus)
        }
    }

}
