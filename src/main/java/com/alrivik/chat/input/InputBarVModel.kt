/*
 * Acts as the view model of the chat input bar: it keeps one ChatInputState flow that the view
 * renders, turns user actions and chat-window requests into state changes, and sends input to the
 * web page as bridge events. Messages from the page come back through onBridgeMessage and update
 * the same state, for example whether a reply is running, login need or send status. Picked files
 * go into the upload panel, are uploaded in a shared upload session, and their progress and
 * results are folded back into the state. One-shot UI commands travel on a shared event flow that
 * the view collects; three of them are also reported as stats. The view must be attached with
 * setChatInputBar before any path that touches the bar, and release undoes the registrations made
 * during construction.
 */
package com.alrivik.chat.input

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import notification.CardEventListener
import app.chatstate.ChatState
import app.chatstate.ChatAction
import app.chatstate.ActionResolver
import app.chatstate.ChatBarHolder
import app.chatstate.ParamsHolder
import chat.bridge.ChatFileItem
import chat.bridge.ImageSelectCallback
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.chat.ChatFileInput
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.cms.CmsSwitch
import com.alrivik.chat.input.imeani.ImeAnimationController
import com.alrivik.chat_native.input.TextInputState
import com.alrivik.chat.input.imgsug.ImageSugVModel
import com.alrivik.chat.input.multimodal.ClickEntry
import com.alrivik.chat.input.multimodal.MultimodalGuide
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.upload.ChatCameraCapture
import com.alrivik.chat.upload.DocumentPicker
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.ImageMeta
import com.alrivik.chat.upload.ImageUploadHelper
import com.alrivik.chat.upload.RestoredFile
import com.alrivik.chat.upload.UploadFile
import com.alrivik.chat.upload.UploadFileMapper
import com.alrivik.chat.upload.serivce.ChatFileUploaderFactory
import com.alrivik.chat.upload.serivce.TaskState
import com.alrivik.chat.upload.serivce.TaskFuture
import com.alrivik.chat.upload.serivce.UploadProgressListener
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat.upload.serivce.WebMsgFileUploaderWrapper
import com.alrivik.chat.web.BridgeEvent
import com.alrivik.chat.web.BridgeJsonUtil
import com.alrivik.chat.web.BridgeMessage
import com.alrivik.chat.web.BridgeMessageListener
import com.alrivik.chat.web.MessageBridge
import com.ucweb.common.util.msg.MessageDef
import debug.DevLog
import study.edit.view.HasView
import app.ai.chat.AiChatKeepAlive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import chat.login.ChatLoginGate
import mime.MimeTypeResolver
import messaging.MessageBus
import org.json.JSONArray
import org.json.JSONObject
import preview.ImagePreviewLauncher
import app.agent.ChatQuirks
import app.agent.NonNovelBizQuirk
import app.bridge2.FeatureFlags
import app.bridge2.SessionHolder
import services.VoiceServiceHolder
import stats.ChatSendStats
import stats.ChatStatsReporter
import app.toast.ToastHelper
import app.chat.config.AiChatConfig
import kotlin.math.max

/**
 * InputBarView的ViewModel
 */
class InputBarVModel(
    val windowContext: ChatWindowContext,
    private val lifecycleOwner: LifecycleOwner,
    val scope: CoroutineScope,
    // 消息桥实现，用于发送消息和注册消息监听
    val webMessageBridger: MessageBridge,
    private val keepAliveManager: AiChatKeepAlive
) : BridgeMessageListener, CardEventListener, ChatEntryManager, UploadProgressListener, ActionResolver {
    /**
     * Carries one-shot commands for the view (keyboard, show or hide the bar, login prompt). With
     * no replay and no buffer, an event emitted while nobody collects is dropped, and an emit
     * waits until current collectors take it.
     */
    private val eventFlow = MutableSharedFlow<InputBarEvents>()
    val publicEventFlow = eventFlow.asSharedFlow()
    internal val imageUploadHelper = ImageUploadHelper("image")
    internal val documentPicker = DocumentPicker()
    internal val cameraCapture = ChatCameraCapture()
    /**
     * Opens the image preview when an uploaded image in the panel is tapped.
     */
    private val imagePreviewLauncher = ImagePreviewLauncher
    val imageSugVModel = ImageSugVModel(lifecycleOwner, windowContext, scope)

    /**
     * Kept after the voice dialog opens so that release can pass the same callback back under the
     * "chat_release" key.
     */
    private var voiceCallback: ImageSelectCallback? = null
    /**
     * Set through setChatInputBar; setInputEnabled, the "hide_input_bar_bottom_more" request and
     * inspiration toggling throw if they run before it is set.
     */
    private lateinit var chatInputBar: InputBarView
    lateinit var contentPositionControl: ImeAnimationController
    /**
     * Upload session shared by every file added to the panel, created on first use in
     * onAddFileInput, stopped and cleared when the input is sent; retries only work while it is
     * set.
     */
    private var pendingUploadSession: UploadSession? = null

    /**
     * Property initializers and init blocks run top to bottom, so this block runs before
     * mutableState and fileUploader exist; it must not read state.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Tying release to the owner's destroy means the bridge listener and the action
            // binding are dropped with the screen.
            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }

            // Hides the keyboard whenever the owner stops, so it is not left open when the screen
            // comes back.
            override fun onStop(owner: LifecycleOwner) {
                sendEvent(InputBarEvents.ImeHidden)
            }
        })
        // Registers this object as the ActionResolver for the input bar key, so resolve receives
        // that key's requests.
        windowContext.sessionStore.bindAction(ChatBarHolder.getInputBar(), this)
        // 事件收集
        scope.launch {
            // Only MorePanelShow, MorePanelHide and MoreItemExposure lead to a stat; every other
            // event is ignored by trackEvent.
            eventFlow.collect { trackEvent(it) }
        }
    }

    /**
     * Built once from initialState; every change after that goes through updateUiState as a whole
     * new value.
     */
    private val mutableState = MutableStateFlow(initialState())
    val state = mutableState.asStateFlow()

    /**
     * Uses the window's own upload service when one is given and otherwise builds an uploader for
     * this biz and session; the wrapper also takes the bridge.
     */
    internal val fileUploader = WebMsgFileUploaderWrapper(
        webMessageBridger,
        windowContext.uploadService ?: ChatFileUploaderFactory.createUploader(
            windowContext.biz.bizId,
            windowContext.biz.bizName,
            windowContext.sessionId,
            windowContext.agentConfig.uploadConfig
        )
    )

    init {
        // From here on onBridgeMessage receives page messages; release undoes this registration.
        webMessageBridger.register(this@InputBarVModel)
    }

    /**
     * Built by the window's feature provider; may be null.
     */
    val featureHandler: HasView? =
        windowContext.featureProvider.handlerFactory.create(windowContext)

    /**
     * Must come after mutableState and fileUploader, because initFiles reads the panel state and
     * looks up sessions and tasks in the uploader.
     */
    init {
        val input = windowContext.chatState.pendingFileInput
        if (input != null) {
            initFiles(input)
        }
    }

    /**
     * Builds the starting state with empty text, no files and nothing in flight; only the text
     * input mode has a fallback chain.
     */
    private fun initialState(): ChatInputState {
        val textInputState = try {
            // The input mode is cached by enum name. A missing key gives null, and a name that is
            // not a TextInputState makes valueOf throw, which the catch turns into null, so both
            // fall back to the config default and then to NORMAL.
            windowContext.agentManager.cacheStore.getUserString("sp_key_input_state", null)?.let {
                TextInputState.valueOf(it)
            }
        } catch (t: Throwable) {
            null
        } ?: windowContext.agentConfig.actionDelegateConfig?.defaultInputState ?: TextInputState.NORMAL
        // Side effect: pushes the current input height to the web page as bottom insets before the
        // first state exists.
        windowContext.webBridge.setBottomInsets(windowContext.getCurrentInputHeight())
        return ChatInputState(
            multiModalState = MultiModalInputState(
                windowContext.agentConfig.modelConfig
            ),
            showLoginDialog = false,
            sendText = null,
            requesting = false,
            showSend = false,
            textInputState = textInputState,
            imeState = false,
            needLogin = false,
            inputContext = windowContext.chatState,
            uploadPanel = UploadPanelState(data = emptyList()),
            sendStatus = SendStatus.DEFAULT,
            webCoreTriggerSoftKeyboard = false,
            studyActionBarData = null
        )
    }

    /**
     * Rebuilds the files of an unsent input. Each chat item whose filePath matches a file already
     * held by a task in the old session reuses that file and is marked as not needing upload; the
     * others are mapped fresh and marked for upload. For example, items a and b with only a in the
     * old session give a reused and b to upload.
     */
    private fun initFiles(input: ChatFileInput) {
        // 恢复上一次未发送的文件输入
        val uploadSession = input.info.sessionId?.let { fileUploader.uploader.findSession(it) }
        // With no session id this list is empty, so every item is treated as a new file that needs
        // upload.
        val uploadTaskRemoteId = input.info.sessionId?.let { id -> fileUploader.getTaskFutures(id).keys.map { it.data } }.orEmpty()
        val initInputs = input.info.items.orEmpty()
            .filterIsInstance<ChatFileItem>()
            .map { item ->
                val uploaded = uploadTaskRemoteId.firstOrNull { it.filePath == item.filePath }
                if (uploaded != null) {
                    RestoredFile(uploaded, false)
                } else {
                    RestoredFile(UploadFileMapper.fromChatItem(item), true)
                }
            }
        windowContext.logTrace.i(
            "InputBarVModel",
            "init input file : sessionId: ${input.info.sessionId}, uploadSession:${uploadSession?.sessionId} total: ${initInputs.size} has_upload:${uploadTaskRemoteId.size}"
        )
        val files = initInputs.map { it.file }
        // The input's file list is replaced by the rebuilt files, reused and new alike, in item
        // order.
        input.setFiles(files)
        // With uploadDirect only the files needing upload are sent, and the upload panel is left
        // as it is; otherwise all files go to the panel and the old session is kept for the
        // uploads that onAddFileInput starts.
        if (input.info.uploadDirect) {
            // 需要主动上传的文件列表
            val direct = initInputs.filter { it.needUpload }.map { it.file }
            uploadDirect(uploadSession, input, direct)
        } else {
            pendingUploadSession = uploadSession
            onAddFileInput(input.info.type, files)
        }
    }

    /**
     * Uploads in the given session, or in a new one when there is none; the session is not stored
     * in pendingUploadSession.
     */
    private fun uploadDirect(uploadSession: UploadSession?, input: ChatFileInput, files: List<UploadFile>) {
        scope.launch {
            val session = uploadSession ?: fileUploader.createSession(null)
            val tasks = files.map { UploadTask(session = session, data = it) }
            fileUploader.uploadFiles(session, tasks)
        }
    }

    /**
     * Adds picked files to the panel as UPLOADING with zero progress, up to the limit, then starts
     * their uploads in the background. The limit is the document or the image maximum chosen by
     * type, but it is compared with all files already in the panel. Example: image max 9, 7 files
     * shown and 4 picked gives available 2, so only the first 2 are added and uploaded.
     */
    internal fun onAddFileInput(type: MoreInputType?, files: List<UploadFile>) {
        val newInputs = files.map {
            UploadFileState(
                UploadFileState.UploadingState.UPLOADING,
                0.0F,
                it
            )
        }
        val curVModelState = state.value
        val currentFiles = curVModelState.uploadPanel.data
        val maxFileNum = if (type == MoreInputType.DOCUMENT)
            windowContext.agentConfig.uploadConfig.document.maxCount
        else windowContext.agentConfig.uploadConfig.image.maxCount

        // 计算可以新增的文件数量
        val available = maxFileNum - currentFiles.size
        // Empty input or a full panel leaves state and uploads untouched; an empty LIVE pick ends
        // here.
        if (newInputs.isEmpty()) return
        if (available <= 0) return
        var toAdd = newInputs
        if (available < newInputs.size) {
            toAdd = newInputs.subList(0, available)
        }
        val labelFiles: MutableList<UploadFileState> = ArrayList()
        labelFiles.addAll(currentFiles)
        labelFiles.addAll(toAdd)
        // 首次添加文件时记录输入类型
        val restoreInputType =
            if (labelFiles.isNotEmpty() && currentFiles.isEmpty()) type else curVModelState.uploadPanel.sessionInput
        // 首次添加文件时刷新图片推荐
        if (currentFiles.isEmpty()) {
            imageSugVModel.reset()
            if (toAdd.size == 1)
                imageSugVModel.requestSug(toAdd[0].data)
            else
                imageSugVModel.clearSug()
        }
        updateUiState(
            curVModelState.copy(
                showSend = labelFiles.isNotEmpty(),
                uploadPanel = curVModelState.uploadPanel.copy(
                    sessionInput = restoreInputType,
                    data = labelFiles
                )
            )
        )
        // Each file added here is either matched to an existing task of the session that already
        // has a result, when the reuse switch is on, or uploaded anew. All resulting futures are
        // then observed so the panel shows success or failure.
        scope.launch {
            val session = pendingUploadSession ?: fileUploader.createSession(null)
            // Stored before the uploads so later adds, removes, retries and the send all use the
            // same session.
            pendingUploadSession = session
            val needUpload = ArrayList<UploadFile>()
            val futures = LinkedHashMap<UploadTask, TaskFuture>()
            for (fileState in toAdd) {
                val task = session.findTask(fileState.data.id)
                if (task?.resultDeferred != null && CmsSwitch.reuseUploadedTask()) {
                    futures[task] = TaskFuture(fileState.data, task.resultDeferred!!)
                    continue
                }
                needUpload.add(fileState.data)
            }
            val tasks = needUpload.map { UploadTask(session = session, data = it) }
            futures.putAll(fileUploader.uploadFiles(session, tasks))
            for ((task, future) in futures) {
                observeUploadFuture(task, future)
            }
            // Opens the keyboard after adding files, but only in the text mode, not in voice mode.
            if (state.value.textInputState == TextInputState.NORMAL) {
                sendEvent(InputBarEvents.ImeStart)
            }
        }
    }

    /**
     * Asks for keep-alive for 10 * 60 * 1000 ms, that is 600000 ms or ten minutes; a blank
     * notification title is passed as null.
     */
    private fun startKeepAlive() {
        val chatId = windowContext.agentConfig.recordConfig.keepAliveNotificationTitle?.ifBlank { null }
        keepAliveManager.startKeepAlive(10 * 60 * 1000L, chatId)
    }

    /**
     * Sends the typed text and panel files to the page as one "chat_input" event, then clears text
     * and files and marks a request as running. Nothing is sent while the panel says it cannot
     * send; a toast explains why instead.
     */
    private fun sendChatInput(presetScene: String? = null, extra: Map<String, Any?>? = null) {
        val curState = mutableState.value
        val files = curState.uploadPanel
        if (!files.canSend) {
            // While files are still uploading, a panel started from album or camera shows the
            // image message and any other source shows the file message; without uploading files a
            // third message is shown.
            if (state.value.uploadPanel.hasUploadingFile) {
                if (state.value.uploadPanel.sessionInput != MoreInputType.ALBUM
                    && state.value.uploadPanel.sessionInput != MoreInputType.CAPTURE
                ) {
                    ToastHelper.showToastById(
                        R.string.ai_chat_inputbar_edittext_uploading_file_can_not_send,
                        1
                    )
                } else {
                    ToastHelper.showToastById(
                        R.string.ai_chat_inputbar_edittext_uploading_image_can_not_send,
                        1
                    )
                }
            } else {
                ToastHelper.showToastById(
                    R.string.ai_chat_inputbar_edittext_can_not_send_when_uploading,
                    1
                )
            }
            return
        }
        val jsonArray = JSONArray()
        if (!curState.sendText.isNullOrEmpty()) {
            // 发送文字
            val textInput = JSONObject()
            textInput.put("mime_type", "text/plain")
            textInput.put("content", curState.sendText.toString())
            jsonArray.put(textInput)
        }
        // 发送文件数组
        curState.uploadPanel.data.forEach {
            val fileInput = JSONObject()
            fileInput.put("mime_type", MimeTypeResolver.mimeType(it.data))
            // A file with no upload result yet gets no content, because org.json drops a key whose
            // value is null.
            fileInput.put("content", it.uploadResult?.resKey)
            val meta = JSONObject()
            fileInput.put("meta", meta)
            meta.put("cache_id", it.data.cacheId)
            meta.put("file_path", it.data.filePath)
            meta.put("file_name", it.data.fileName)
            meta.put("file_size", it.data.fileSize)
            meta.put("material_id", it.uploadResult?.resKey)
            meta.put("url", it.uploadResult?.url)
            try {
                // Width and height are added only for files whose meta is ImageMeta; any failure
                // here is logged and the item is still sent.
                val imageMeta = it.data.meta as? ImageMeta
                if (imageMeta != null) {
                    meta.put("image_width", imageMeta.width)
                    meta.put("image_height", imageMeta.height)
                }
            } catch (e: Exception) {
                DevLog.logError("", e)
            }
            jsonArray.put(fileInput)
        }
        val data = JSONObject()
        data.put("chat_input_data", jsonArray)
        data.put("is_login", FeatureFlags.get().isLogin())
        if (presetScene != null) {
            data.put("preset_scene", presetScene)
        }
        // The image suggestion id travels only when files are attached and a suggestion id exists.
        if (state.value.uploadPanel.data.isNotEmpty()) {
            val ext = imageSugVModel.state.value.sugId
            if (ext != null) {
                data.put("mid_sug_id", ext)
            }
        }
        // Extra keys are written last, so they replace earlier keys of the same name; a null value
        // removes the key, as org.json does for a null put.
        extra?.forEach {
            data.put(it.key, it.value)
        }
        // Sends the study bar data and tells the view it was sent.
        if (state.value.studyActionBarData != null) {
            data.put("study_action_bar_data", curState.studyActionBarData)
            sendEvent(InputBarEvents.StudyActionBarSent)
        }
        val event = BridgeEvent("chat_input", data)
        webMessageBridger.send(event)
        // 重置当前输入状态
        this.updateUiState(
            curState.copy(
                sendText = null,
                requesting = true,
                uploadPanel = curState.uploadPanel.copy(
                    data = emptyList()
                )
            )
        )
        sendEvent(InputBarEvents.TextSubmitEvent(null))
        // 绑定当前发送的文件列表
        pendingUploadSession?.let {
            scope.launch {
                fileUploader.stopSession(it, "send")
            }
        }
        pendingUploadSession = null
        startKeepAlive()
        // Only for non-novel biz the keyboard is hidden after sending.
        if (ChatQuirks.getQuirk(NonNovelBizQuirk::class.java).isNonNovelBiz(windowContext.biz)) {
            sendEvent(InputBarEvents.ImeHidden)
        }
        // Stats run off the main thread; optString gives an empty string for any key that was not
        // written, such as a missing preset_scene.
        scope.launch(Dispatchers.Default) {
            ChatSendStats.report(windowContext, mutableMapOf<String, String>().apply {
                put("mid_sug_id", data.optString("mid_sug_id"))
                put("preset_scene", data.optString("preset_scene"))
                put("is_login", data.optString("is_login"))
            })
        }
    }

    /**
     * Sends at once when the page has not asked for login, reporting true. Otherwise it goes
     * through the login gate, whose result callback sends only on success and reports the result;
     * if the gate says the user is not logged in, the view is also told that login is required.
     */
    fun checkLoginAndSend(
        presetScene: String? = null,
        extra: Map<String, Any?>? = null,
        callback: (Boolean) -> Unit
    ) {
        // needLogin comes from the page's "chat_state_report" message.
        if (mutableState.value.needLogin) {
            val isLogin = ChatLoginGate.checkAndLogin(
                windowContext.logTrace,
                AccountDefine.LoginSource.AI_CHAT,
                null
            ) {
                afterLoginCheck(presetScene, extra, callback, it)
            }
            if (!isLogin) sendEvent(InputBarEvents.LoginRequired)
        } else {
            sendChatInput(presetScene, extra)
            callback(true)
        }
    }

    private fun afterLoginCheck(
        presetScene: String? = null,
        extra: Map<String, Any?>? = null,
        callback: (Boolean) -> Unit,
        ok: Boolean
    ) {
        if (ok) {
            sendChatInput(presetScene, extra)
        }
        callback(ok)
    }

    /**
     * Both reset helpers only clear the text and ignore the send result.
     */
    private fun resetInputStateAfterSuggestion(ignored: Boolean) {
        updateUiState(mutableState.value.copy(sendText = null))
    }

    private fun resetInputStateAfterSend(ignored: Boolean) {
        updateUiState(mutableState.value.copy(sendText = null))
    }

    /**
     * showSend is true when there is any file in the panel or non-blank text; text of only spaces
     * gives false.
     */
    private fun refreshSendableState() {
        val curState = state.value
        val containAnything = curState.uploadPanel.data.isNotEmpty()
                || !curState.sendText.isNullOrBlank()
        updateUiState(curState.copy(showSend = containAnything))
    }

    /**
     * Every update replaces the whole state, so a caller should build it from the value it just
     * read; a copy made from an older snapshot drops any change made in between.
     */
    fun updateUiState(uiState: ChatInputState) {
        mutableState.value = uiState
    }

    private fun trackEvent(event: InputBarEvents) {
        if (event is InputBarEvents.MorePanelShow) {
            ChatStatsReporter.statMorePanelShow(windowContext)
        } else if (event is InputBarEvents.MorePanelHide) {
            ChatStatsReporter.statMorePanelHide(windowContext)
        } else if (event is InputBarEvents.MoreItemExposure) {
            ChatStatsReporter.statMoreItemExposure(windowContext, event.itemType, event.itemIndex, event.extra)
        }
    }

    fun setInputEnabled(enable: Boolean) {
        chatInputBar.setOverlayShown(enable)
    }

    fun setChatInputBar(bar: InputBarView) {
        chatInputBar = bar
    }

    /**
     * Emits in a coroutine because emit suspends until collectors take the event; the returned Job
     * lets a caller wait for that.
     */
    fun sendEvent(event: InputBarEvents): Job {
        return scope.launch {
            eventFlow.emit(event)
        }
    }

    /** What the chat window asks of the bar: the keyboard, the focus, or text to send. */
    override fun dispatch(event: InputBarEvent) {
        // Showing the keyboard and focusing both map to ImeStart; submitted text keeps its voice
        // flag.
        when (event) {
            InputBarEvent.ShowKeyboard, InputBarEvent.FocusInput -> sendEvent(InputBarEvents.ImeStart)
            InputBarEvent.HideKeyboard -> sendEvent(InputBarEvents.ImeHidden)
            is InputBarEvent.TextSubmitEvent -> sendEvent(InputBarEvents.TextSubmitEvent(event.text, event.fromVoice))
        }
    }

    /**
     * Action处理
     */
    fun onAction(action: InputBarAction) {
        val currentState = state
        if (action is InputBarAction.SetText) {
            updateUiState(currentState.value.copy(sendText = action.text))
            // Runs after the text is stored, so showSend is computed from the new text.
            refreshSendableState()
        } else if (action == InputBarAction.Cancel) {
            // no-op
        } else if (action is InputBarAction.VqaBox) {
            // Sends the current text with the VQA box scene; the login result is ignored.
            checkLoginAndSend(
                presetScene = "is_chat_vqa_boxsend",
                extra = mutableMapOf<String, Any?>().apply {
                    put("send_entry", ChatStatsReporter.vqaBoxSendEntry())
                }
            ) {

            }
        } else if (action is InputBarAction.Other) {
            // no-op
        } else if (action == InputBarAction.Stop) {
            // Stop tells the page to stop, marks no request as running and ends the keep-alive
            // without waiting for the page.
            val data = JSONObject()
            data.put("event_type", "stop")
            webMessageBridger.send(BridgeEvent("chat_trigger", data))
            updateUiState(currentState.value.copy(requesting = false))
            keepAliveManager.stopKeepAlive()
        } else if (action == InputBarAction.Idle) {
            // no-op
        } else {
            handleOtherAction(action, currentState)
        }
    }

    /**
     * 处理其他 Action 逻辑
     */
    private fun handleOtherAction(action: InputBarAction, currentState: StateFlow<ChatInputState>) {
        val windowContext = this.windowContext
        when (action) {
            is InputBarAction.MultimodalClick -> when (action.type) {
                MoreInputType.ALBUM -> {
                    when (action.entry) {
                        ClickEntry.MORE_PANEL -> {
                            ChatStatsReporter.clickAlbumInMorePanel(windowContext)
                        }

                        ClickEntry.PANEL_MORE -> {
                            ChatStatsReporter.clickAlbumInPanelMore(windowContext)
                        }

                        else -> {}
                    }
                    addFile(MoreInputType.ALBUM)
                    scope.launch { MultimodalGuide.markUsed(MoreInputType.ALBUM) }
                }

                MoreInputType.CAPTURE -> {
                    when (action.entry) {
                        ClickEntry.MORE_PANEL -> {
                            ChatStatsReporter.clickCaptureInMorePanel(windowContext)
                        }

                        ClickEntry.TEXT_BAR -> {
                            ChatStatsReporter.clickCaptureInTextBar(windowContext)
                        }

                        else -> {}
                    }
                    addFile(MoreInputType.CAPTURE)
                    scope.launch { MultimodalGuide.markUsed(MoreInputType.CAPTURE) }
                }

                MoreInputType.LIVE -> {
                    ChatStatsReporter.clickLive(windowContext)
                    scope.launch { MultimodalGuide.markUsed(MoreInputType.LIVE) }
                    SessionHolder.windowOpener().openBizWebWindow(AiChatConfig.getLiveDeeplink(), true)
                }

                MoreInputType.DOCUMENT -> {
                    ChatStatsReporter.clickDocument(windowContext)
                    addFile(MoreInputType.DOCUMENT)
                }
            }

            is InputBarAction.RetryUpload -> {
                ChatStatsReporter.clickRetry(
                    windowContext,
                    action.file
                )
                val restores = listOf(action.file.data)
                pendingUploadSession?.let { session ->
                    scope.launch {
                        val tasks = restores.map { file -> UploadTask(session = session, data = file) }
                        fileUploader.uploadFiles(session, tasks).forEach { (task, future) ->
                            observeUploadFuture(task, future)
                        }
                    }
                }
            }

            is InputBarAction.SetText -> {

            }

            is InputBarAction.RemoveFile -> {
                ChatStatsReporter.clickRemoveFile(
                    windowContext,
                    action.file
                )
                val removed = mutableListOf(action.file.data)
                val toDelete = currentState.value.uploadPanel.data.filter { item ->
                    return@filter removed.contains(item.data)
                }
                val restores: MutableList<UploadFileState> = ArrayList()
                restores.addAll(currentState.value.uploadPanel.data)
                restores.removeAll(toDelete)
                // 删除掉选中的文件
                scope.launch {
                    pendingUploadSession?.let { session -> fileUploader.removeFiles(session, removed) }
                    if (restores.isEmpty()) {
                        imageSugVModel.reset()
                    }
                }
                val sessionId =
                    if (restores.isNotEmpty()) currentState.value.uploadPanel.sessionId else null
                val sourceInput =
                    if (restores.isEmpty()) null else currentState.value.uploadPanel.sessionInput
                updateUiState(
                    currentState.value.copy(
                        uploadPanel = currentState.value.uploadPanel.copy(
                            sessionId = sessionId,
                            sessionInput = sourceInput,
                            data = restores
                        )
                    )
                )
                // Runs after the panel update, so the send button follows the new file list.
                refreshSendableState()
            }

            is InputBarAction.SoftInputChange -> {
                windowContext.logTrace.i("InputBarVModel", "on soft input stateChange: ${action.show}")
                // Only records whether the soft keyboard is showing; Focus reads this value.
                updateUiState(currentState.value.copy(imeState = action.show))
            }

            is InputBarAction.VoiceStart -> {
                // Switching to voice happens only when the action says voice is enabled.
                if (action.enabled) {
                    ChatStatsReporter.clickVoiceSwitch(windowContext)
                    ChatStatsReporter.switchInputState(
                        windowContext, TextInputState.VOICE
                    )
                    updateUiState(currentState.value.copy(textInputState = TextInputState.VOICE))
                }
            }

            is InputBarAction.VoiceVisible -> {
                // Opens the voice dialog with this chat's ASR biz id; the agent id is passed only
                // in agent chat. The new listener gets the open time and is sent through the
                // message bus so the voice view can report back.
                if (action.show) {
                    ChatStatsReporter.clickVoiceStart(windowContext)
                    val startTime = System.currentTimeMillis()
                    val asrBizId = windowContext.agentConfig.agentConfig.asrBizId
                    ULog.i("InputBarVModel", "showVoiceDialog called,asrBizId=$asrBizId")
                    VoiceServiceHolder.get().showVoiceDialog(
                        1,
                        asrBizId,
                        action.source,
                        if (windowContext.isAgentChat) windowContext.agentConfig.styleConfig.agentId else null
                    )
                    voiceCallback = VoiceInputListener(this, startTime)
                    val map = mutableMapOf<String, Any>()
                    map["callback"] = voiceCallback!!
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE, 0, 0, map)
                }
            }

            is InputBarAction.Inspiration -> {
                // Showing inspiration forces text mode and asks the page to show it; the stat is
                // sent for both show and hide.
                if (action.show) {
                    updateUiState(currentState.value.copy(textInputState = TextInputState.NORMAL))
                    val data = JSONObject()
                    webMessageBridger.send(BridgeEvent("inspiration_show", data))
                }
                ChatStatsReporter.inspiration(
                    windowContext,
                    action.show,
                    false
                )
            }

            is InputBarAction.HideInspiration -> {
                val data = JSONObject()
                webMessageBridger.send(BridgeEvent("request_hide_h5_inspiration", data))
            }

            is InputBarAction.ReturnToNormal -> {
                // Leaving voice mode records the switch, returns to text mode and opens the
                // keyboard.
                ChatStatsReporter.switchInputState(
                    windowContext,
                    TextInputState.NORMAL
                )
                updateUiState(currentState.value.copy(textInputState = TextInputState.NORMAL))
                sendEvent(InputBarEvents.ImeStart)
            }

            is InputBarAction.Speech -> {
                sendEvent(InputBarEvents.SpeechStart)
            }

            is InputBarAction.FileUploadResult -> {
                // Only image files open the preview. The position is the tapped file's index in
                // the panel; a file not found gives -1, which max turns into 0, so the preview
                // starts at the first image.
                val tapped = action.state
                val idx = action.list
                if (tapped.data.fileType == FileType.image) {
                    val images = mutableState.value.uploadPanel.data
                    val position: Int = max(0, images.indexOf(tapped))
                    imagePreviewLauncher.preview(images, idx, position)
                }
            }

            is InputBarAction.Reset -> {
                ChatStatsReporter.reportInputState(currentState.value, windowContext)
            }

            is InputBarAction.VqaSend -> {
                // Stores the given text first, because sendChatInput reads the text from state.
                updateUiState(
                    state.value.copy(
                        sendText = action.text
                    )
                )
                checkLoginAndSend(
                    presetScene = "is_chat_vqa_boxsend",
                    extra = mutableMapOf<String, Any?>().apply {
                        put("send_entry", ChatStatsReporter.vqaBoxSendEntry())
                    }
                ) {

                }
            }

            is InputBarAction.SugClick -> {
                ChatStatsReporter.clickSug(
                    windowContext,
                    action.sug
                )
                updateUiState(
                    currentState.value.copy(
                        sendText = action.sug.text
                    )
                )
                // The scene carries the one-based suggestion number, e.g. index 0 gives
                // "is_chat_vqa_sug1". If no suggestion id exists, the null value removes
                // mid_sug_id from the event.
                checkLoginAndSend(
                    presetScene = "is_chat_vqa_sug" + (action.index + 1),
                    extra = mutableMapOf<String, Any?>().apply {
                        put("mid_sug_id", imageSugVModel.state.value.sugId)
                        put("send_entry", ChatStatsReporter.sugSendEntry())
                    }
                ) {
                    resetInputStateAfterSuggestion(it)
                }
            }

            is InputBarAction.Interrupt -> {
                // Asks the page to interrupt the current send; the running flag is left to the
                // page's next "chat_update".
                val data = JSONObject()
                data.put("event_type", "send_interrupt")
                webMessageBridger.send(BridgeEvent("chat_trigger", data))
            }

            is InputBarAction.Focus -> {
                // Only when web focus is enabled. The bar is hidden only if the web core had
                // already opened the keyboard and the keyboard is not showing now; a first focus
                // always passes false. The flag is then set to true.
                if (windowContext.isWebFocusEnabled) {
                    val hideInputBar = currentState.value.webCoreTriggerSoftKeyboard && !currentState.value.imeState
                    updateUiState(currentState.value.copy(webCoreTriggerSoftKeyboard = true))
                    sendEvent(InputBarEvents.HideInputBar(hideInputBar))
                }
            }

            is InputBarAction.Blur -> {
                // Blur clears the web core flag and shows the bar again.
                if (windowContext.isWebFocusEnabled) {
                    updateUiState(currentState.value.copy(webCoreTriggerSoftKeyboard = false))
                    sendEvent(InputBarEvents.ShowInputBar)
                }
            }

            is InputBarAction.StudyBar -> {
                // Forwards study bar data to the page; null data sends nothing.
                action.data?.let { data ->
                    webMessageBridger.send(BridgeEvent("updateActionBarBoard", JSONObject().apply {
                        put("study_action_bar_data", data)
                    }))
                }
            }

            is InputBarAction.ActionBar -> {
                // Publishes the bar visibility change, with whether the keyboard should stay, to
                // the session store.
                val ctx = this.windowContext
                val stateManager = ctx.sessionStore
                stateManager.applyState(
                    ChatAction(
                        name = "on_input_bar_visible_change"
                    ).apply {
                        params["show"] = action.show
                        params["soft_input_keep"] = action.keep
                    }
                )
                // 同步输入框底部高度
                val webBridge = ctx.webBridge
                // The page gets the input height as bottom insets only when the bar is shown and
                // insets are enabled for this window; otherwise it gets 0.
                if (action.show && ctx.isBottomInsetsEnabled) {
                    webBridge.setBottomInsets(ctx.getCurrentInputHeight())
                } else {
                    webBridge.setBottomInsets(0)
                }
            }

            InputBarAction.Idle -> {

            }

            InputBarAction.Stop -> {

            }

            InputBarAction.Cancel -> {

            }

            is InputBarAction.VqaBox -> {

            }

            is InputBarAction.Other -> {

            }
        }
    }

    /**
     * Runs the picker for the type in a coroutine and adds whatever comes back; a cancelled or
     * empty pick adds nothing, since onAddFileInput returns on an empty list.
     */
    private fun addFile(type: MoreInputType): Job {
        return scope.launch {
            val files = when (type) {
                MoreInputType.ALBUM -> imageUploadHelper.pickImages(windowContext)
                MoreInputType.CAPTURE -> cameraCapture.capture(windowContext)
                MoreInputType.DOCUMENT -> documentPicker.pickDocuments(windowContext)
                MoreInputType.LIVE -> emptyList()
            }
            onAddFileInput(type, files)
        }
    }

    /**
     * Waits on the main thread for the upload result. A failed or thrown wait becomes null, which
     * marks the file FAILED; a result marks it SUCCESS and stores it. The panel is read after the
     * wait, so files added or removed meanwhile are kept, and a file removed before then is simply
     * not found.
     */
    internal fun observeUploadFuture(uploadTask: UploadTask, future: TaskFuture) {
        scope.launch(Dispatchers.Main) {
            val result = runCatching { future.future.await() }.getOrNull()
            val newData = state.value.uploadPanel.data.map {
                if (it.data == future.data) {
                    it.copy(
                        state = if (result != null) UploadFileState.UploadingState.SUCCESS
                        else UploadFileState.UploadingState.FAILED,
                        uploadResult = result
                    )
                } else it
            }
            updateUiState(state.value.copy(uploadPanel = state.value.uploadPanel.copy(data = newData)))
            refreshSendableState()
        }
    }

    override fun onEvent(id: Int, data: Any?) {
    }

    /**
     * Undoes what construction set up: stops the uploader, leaves the bridge, unbinds the input
     * bar action and tells the voice view the chat is gone.
     */
    fun release() {
        windowContext.logTrace.i("InputBarVModel", "input bar destroy")
        fileUploader.release()
        webMessageBridger.unregister(this@InputBarVModel)
        windowContext.sessionStore.unbindAction(ChatBarHolder.getInputBar(), this)
        val param = hashMapOf<String, Any?>()
        // The map holds the voice callback only if the dialog was opened; the message is sent
        // either way.
        voiceCallback?.let {
            param["chat_release"] = it
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE, 0, 0, param)
        voiceCallback = null
    }

    /**
     * Answers requests bound to the input bar key. "send" stores the text and sends it through the
     * login check, "hide_input_bar_bottom_more" closes the bottom panel, and only
     * "get_bottom_insets" returns a value; every other case returns null.
     */
    override fun resolve(event: ChatState): ParamsHolder? {
        if (event.name == "send") {
            val text = event.params["text"] as? String
            // A send request with missing or empty text is ignored and nothing changes.
            if (text.isNullOrEmpty()) {
                return null
            }
            val sendEntry = event.params["send_entry"] as? String
            updateUiState(state.value.copy(sendText = text))
            // A missing send entry is put as null, which leaves send_entry out of the event.
            checkLoginAndSend(extra = mutableMapOf<String, Any?>().apply {
                put("send_entry", sendEntry)
            }) {
                resetInputStateAfterSend(it)
            }
        } else if (event.name == "hide_input_bar_bottom_more") {
            val bar = chatInputBar as? ChatInputBarLayer
            bar?.hideBottomMoreView(true)
        } else if (event.name == "get_bottom_insets") {
            return ParamsHolder().apply {
                params["bottom_insets"] = windowContext.webBridge.bottomInsets
            }
        }
        return null
    }

    /**
     * Updates progress only for the panel file equal to the given data and only while its task is
     * not finished; once finished, the entry is left for observeUploadFuture to set. A late
     * progress other than 1.0 after finish is only logged.
     */
    override fun onProgress(task: UploadTask, data: UploadFile, progress: Float) {
        val curState = this.state.value
        val files = curState.uploadPanel.data
        val newData = files.map {
            if (it.data == data) {
                if (task.state != TaskState.FINISH) {
                    it.copy(
                        state = UploadFileState.UploadingState.UPLOADING,
                        progress = progress
                    )
                } else {
                    if (progress != 1.0f) {
                        ChatTrace.i(
                            "InputBarVModel",
                            "progress after finish : ${it.data.fileName} ${it.progress}"
                        )
                        DevLog.logWarn("progress after finish : ${it.data.fileName} ${it.progress}")
                    }
                    return@map it
                }
            } else it
        }
        this.updateUiState(
            state.value.copy(
                uploadPanel = state.value.uploadPanel.copy(
                    data = newData
                )
            )
        )
    }

    /**
     * Applies page messages to the state, picked by message name. Several messages carry optional
     * fields; a missing field leaves that part of the state unchanged.
     */
    override fun onBridgeMessage(msg: BridgeMessage) {
        val currentState = state
        if (msg.name == "chat_update") {
            val data = msg.data ?: return
            // can_interrupt "true" means a reply is running and starts the keep-alive; any other
            // value ends both.
            val canInterrupt = BridgeJsonUtil.getString(data, "can_interrupt")
            if (canInterrupt != null) {
                // 更新聊天状态,true可以停止
                if (canInterrupt == "true") {
                    updateUiState(currentState.value.copy(requesting = true))
                    startKeepAlive()
                } else {
                    updateUiState(currentState.value.copy(requesting = false))
                    keepAliveManager.stopKeepAlive()
                }
            }
            // Only text/plain items count, and the last one wins; non-empty text returns the bar
            // to text mode and is submitted as voice input.
            val updateData = msg.data?.optJSONArray("update_data")
            if (updateData != null) {
                var textOutput = ""
                for (i in 0 until updateData.length()) {
                    val inputObject = updateData.optJSONObject(i) ?: continue
                    val mimeType = inputObject.optString("mime_type")
                    if (mimeType == "text/plain") { // Only handle mimeType text/plain
                        textOutput = inputObject.optString("content")
                    }
                }
                if (textOutput.isNotEmpty()) {
                    updateUiState(currentState.value.copy(textInputState = TextInputState.NORMAL))
                    sendEvent(InputBarEvents.TextSubmitEvent(textOutput, true))
                }
            }
        } else if (msg.name == "chat_input_focus") {
            val data = msg.data ?: return
            val focus = BridgeJsonUtil.getBoolean(data, "focus")
            if (focus != null) {
                if (focus) {
                    // If the web core did not open the keyboard, the native keyboard is started;
                    // otherwise the view is told the web focus opened it.
                    if (!currentState.value.webCoreTriggerSoftKeyboard) {
                        sendEvent(InputBarEvents.ImeStart)
                    } else {
                        sendEvent(InputBarEvents.WebFocusIme(true))
                    }
                } else {
                    sendEvent(InputBarEvents.ImeHidden)
                }
            }
        } else if (msg.name == "chat_state_report") {
            val data = msg.data ?: return
            val needLogin = BridgeJsonUtil.getString(data, "need_login")
            if (needLogin != null) {
                // Any value other than "true" clears the login requirement.
                updateUiState(currentState.value.copy(needLogin = needLogin == "true"))
            }
        } else if (msg.name == "h5_inspiration_show") {
            setInspirationVisible(true)
        } else if (msg.name == "h5_inspiration_hide") {
            setInspirationVisible(false)
        } else if (msg.name == "chat_input_bar_update") {
            // The hide flag and the send status are read separately; a message with only one of
            // them still runs both parts.
            val data = msg.data
            if (data != null) {
                val hideInputBar = BridgeJsonUtil.getBoolean(data, "hide")
                if (hideInputBar != null) {
                    if (hideInputBar) {
                        sendEvent(InputBarEvents.HideInputBar())
                    } else {
                        sendEvent(InputBarEvents.ShowInputBar)
                    }
                }
            }
            // A missing or unknown send_status counts as DEFAULT, so such a message resets a
            // non-default status.
            var newStatus = SendStatus.DEFAULT
            val data1 = msg.data
            if (data1 != null) {
                val sendStatus = BridgeJsonUtil.getString(data1, "send_status")
                if (sendStatus != null) {
                    newStatus = SendStatus.entries.find {
                        it.status == sendStatus
                    } ?: SendStatus.DEFAULT
                }
            }
            // State changes only when the status changes; with resetInputOnSending set and a
            // processing status, the bar also returns to text mode.
            if (currentState.value.sendStatus != newStatus) {
                var nextInputState = currentState.value.textInputState

                // 通过配置决定处理流程
                val config = windowContext.agentConfig.actionDelegateConfig
                if (config != null && config.resetInputOnSending && newStatus.isSendProcessingStatus()) {
                    nextInputState = TextInputState.NORMAL
                }
                updateUiState(
                    currentState.value.copy(
                        textInputState = nextInputState,
                        sendStatus = newStatus
                    )
                )
            }
        } else if (msg.name == "update_image_sug") {
            val data = msg.data ?: return
            val enable = BridgeJsonUtil.getBoolean(data, "enable")
            if (enable != null) {
                imageSugVModel.setEnable(enable)
            }
        } else if (msg.name == "input_bar_add_file") {
            val data = msg.data ?: return
            val type = BridgeJsonUtil.getString(data, "type") ?: return
            // The type string is matched against MoreInputType type values; an unknown type starts
            // no picker.
            val fileType = MoreInputType.entries.find {
                it.type == type
            }
            if (fileType != null) {
                addFile(fileType)
            }
        } else if (msg.name == "openActionBarBoard") {
            val data = msg.data ?: return
            sendEvent(InputBarEvents.ActionBarBoard(data))
        }

    }

    /**
     * Does nothing unless the attached bar is a ChatInputBarLayer.
     */
    private fun setInspirationVisible(visible: Boolean) {
        (chatInputBar as? ChatInputBarLayer)?.setInspirationVisible(visible)
    }
}
