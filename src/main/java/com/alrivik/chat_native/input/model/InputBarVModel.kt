/*
 * Drives the chat input bar by keeping one ChatInputState in a StateFlow and emitting one-off
 * InputEvents, such as keyboard, panel and text commands, through a shared flow. User actions
 * arrive in registerEffectHandler and become state copies, tracking calls, file picking or sends.
 * A send goes through checkOrSendData, which picks a login check type and blocks repeats with
 * pendingLogin. After the login gate it reaches send, which builds the text, image and file
 * questions plus tracking parameters, dispatches them to the chat view model, then resets the bar
 * and stops the upload sessions. Lifecycle stops, the three subscribed chat events and upload
 * progress are also turned into events or state, and drafts and modes are stored through
 * ChatInputDataStore off the main thread.
 */
package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.contentview.chatlist.SessionChangeFlag
import com.alrivik.chat_native.input.InputStateEvent
import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import notification.CardEventListener
import app.chat.config.AiChatConfig
import chatentry.ChatEntryManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.bririlin.qc.api.QcLoginCheckMsgType
import com.bririlin.qc.api.QcMimeType
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.input.imeani.ImeAnimController
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.CameraSelectRequest
import com.alrivik.chat.upload.MoreInputParams
import com.alrivik.chat.upload.UploadPayload
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.UploadFileInfo
import com.alrivik.chat.upload.UploadProgress
import com.alrivik.chat.upload.serivce.ChatFileUploaderFactory
import com.alrivik.chat.upload.serivce.TaskState
import com.alrivik.chat.upload.serivce.UploadProgressListener
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadSessionManager
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageEvent
import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.contentview.newsession.WelcomeEvent
import com.alrivik.chat_native.edit.EditController
import com.alrivik.chat_native.input.BizDataBuilder
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.InputBarIntent
import com.alrivik.chat_native.input.ChatInputState
import com.alrivik.chat_native.input.EffectBridge
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.InputEvent
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.MultiModalInputState
import com.alrivik.chat_native.input.SessionChangeListener
import com.alrivik.chat_native.input.TextInputState
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat_native.input.UploadPanelState
import com.alrivik.chat.input.multimodal.ClickEntry
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.input.tools.question.ChatNativeCameraCapture
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent
import com.alrivik.chat_native.window.ChatEventListener
import com.alrivik.chat_native.window.ChatEventWrapper
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.chat_native.window.InputSearchMode
import app.bridge2.AiOfficeManagerProvider
import app.bridge2.FeatureFlags
import app.bridge2.SessionHolder
import app.chat.report.ChatInputReporter
import chat.input.report.AiChatSendTracker
import chat.input.report.ChatInputTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import chat.login.ChatLoginGate
import chatlogin.LoginCheck
import reader.callback.MultiModalConfig
import chat.question.FileChatQuestion
import com.alrivik.chat_native.contentview.data_model.ChatQaItem
import chat.question.ImageChatQuestion
import chat.question.TextChatQuestion
import appenv.ScreenInfo
import settings.HideSoftInputOnSendSetting
import settings.SettingsCenter
import chat.bridge.ChatFileItem
import chat.bridge.RemoteFile
import chat.bridge.RestoreRemoteFile
import app.toast.ToastHelper
import java.util.UUID

/**
 * Every coroutine here runs in scope, so cancelling it stops pending events, timers and storage
 * writes. chatVM is the target of all sends and the source of the chat events this class
 * subscribes to.
 */
class InputBarVModel(
    val context: ChatContext,
    val lifecycle: LifecycleOwner,
    val scope: CoroutineScope,
    val chatVM: ChatViewVModel
) : CardEventListener,
    EffectBridge, UploadProgressListener, ChatEventListener {

    /**
     * Reports sends and input clicks for this chat context; stats() returns the same instance.
     */
    val inputTracker = ChatInputReporter(context)

    companion object {
        // Storage key used by saveInputDraft, clearInputDraft and getChatInputDraft for the unsent
        // text.
        private const val KEY_INPUT_DRAFT = "_input_draft"
    }

    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is lost,
     * and emit suspends until active collectors take it; this is why sendEvent wraps each emit in
     * its own coroutine.
     */
    private val _eventFlow = MutableSharedFlow<InputEvent>()
    private val _navigationOpenFlow = MutableStateFlow(false)
    val eventFlow: SharedFlow<InputEvent> = _eventFlow.asSharedFlow()
    val navigationOpenFlow: StateFlow<Boolean> = _navigationOpenFlow.asStateFlow()
    internal val cameraCapture = ChatNativeCameraCapture()
    internal val uploadTasks = hashMapOf<String, UploadSession?>()
    /**
     * -2 means the stored navigation status has not been read yet; isPad fills it once, and later
     * saveNavigationStatus calls do not change the cached value.
     */
    private var cachedWindowMode = -2

    /**
     * Built in init from the business id, agent id, trace id and upload config; send uses it to
     * stop the upload sessions of a finished send.
     */
    var uploadService: UploadSessionManager? = null
        private set
    /**
     * Assigned in init after the initial state is built; every write goes through
     * updateInputState, and inputStateFlow is the read-only view of it.
     */
    internal val mutableInputState: MutableStateFlow<ChatInputState>
    val inputStateFlow: StateFlow<ChatInputState>
    var chatInputBar: SessionChangeListener? = null
        private set

    /**
     * While true, checkOrSendData drops every new send. It is set when the login gate says a send
     * will happen, and cleared by sendAfterLoginCheck, by a 5 second timer, or by onStart.
     */
    private var pendingLogin = false
    /**
     * The caller's original upload session from the last send that had tasks; send stops it and
     * empties its maps so the picked files do not stay attached.
     */
    private var lastSendData: UploadSession? = null
    internal var lastSendTime = 0L
    /**
     * A plain integer kept for callers through setSavedState and isSavedStated; nothing here reads
     * it.
     */
    private var savedState: Int = 0

    lateinit var contentPositionControl: ImeAnimController

    /** The input method animation the chat view model handed over, which the editor layer listens to. */
    fun getAnimationControl(): ImeAnimController = contentPositionControl

    /**
     * Order matters: the uploader and the state flow must exist before the edit state collector
     * starts, because the collector may read or write input state as soon as it runs.
     */
    init {
        lifecycle.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                // Clears a pending login left over when the user went to a login page and came
                // back, so the bar does not stay blocked for the rest of the 5 seconds.
                pendingLogin = false
            }

            override fun onStop(owner: LifecycleOwner) {
                // Going to the background hides the keyboard and tells the bar's views the window
                // stopped; each is emitted in its own coroutine.
                sendEvent(InputEvent.HideSoftInput)
                sendEvent(InputEvent.OnWindowStop)
                super.onStop(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                onDestroyed()
            }
        })
        // Sizes the input layer from the context's extra height before any state exists.
        context.chatCommon.updateInputLayer(context.getExtraHeight())
        // Arguments are positional in ChatInputState's constructor order: more-input types from
        // the agent config, empty text, normal text input, the context's input handler, an empty
        // upload panel and the default bar state, with everything else off or null.
        val initialState = ChatInputState(
            MultiModalInputState(
                config = MultiModalConfig(context.agentConfig.moreInput.types)
            ),
            false,
            null,
            "",
            false,
            false,
            false,
            TextInputState.NORMAL,
            false,
            false,
            context.inputHandler,
            UploadPanelState(data = emptyList()),
            null,
            false,
            InputBarState.DEFAULT,
            false,
            null,
            null,
            false,
            false
        )
        uploadService = ChatFileUploaderFactory.createUploader(
            context.biz.bizId, context.biz.agentId, context.traceId, context.agentConfig.uploadConfig
        )
        mutableInputState = MutableStateFlow(initialState)
        inputStateFlow = mutableInputState.asStateFlow()
        // Main.immediate applies edit state changes without a further dispatch when the change
        // already arrives on the main thread.
        scope.launch(Dispatchers.Main.immediate) {
            context.editHelper.state.collect(EditStateCollector(this@InputBarVModel))
        }
        // Only these three intents reach onEvent; any other chat event needs to be added here as
        // well as handled there.
        chatVM.addEventObserver(this, listOf("WelcomePaaClick", "ClarifyMessageEvent", ChatEventIntent.EDIT_LAYER.intent))
    }

    /**
     * A true value starts a timer that clears the flag after 5 seconds, so a login gate that never
     * answers cannot block sending for good. Each true call starts its own timer, and an earlier
     * timer still clears the flag when it expires.
     */
    private fun setPendingLoginStatus(pendingLogin: Boolean) {
        this.pendingLogin = pendingLogin
        if (pendingLogin) {
            scope.launch {
                delay(5000)
                this@InputBarVModel.pendingLogin = false
            }
        }
    }

    private fun updateInputState(newState: ChatInputState) {
        mutableInputState.value = newState
    }

    /**
     * When the gate says no send will happen, text-only data (no upload task id) is put back into
     * the bar: the user's typed text, or the send text when that is empty. The pending flag is
     * cleared on both paths.
     */
    private fun sendAfterLoginCheck(data: ChatInputSendData, needSend: Boolean) {
        if (needSend) {
            send(data)
        } else {
            if (data.uploadTaskId == null) {
                var showText = mutableInputState.value.userInputText.toString()
                if (TextUtils.isEmpty(showText)) {
                    showText = mutableInputState.value.sendText.toString()
                }
                sendEvent(InputEvent.ShowText(showText, true))
            }
        }
        setPendingLoginStatus(false)
    }

    /**
     * Capture from the AI correction scene gets the correction prompt, any other capture gets the
     * answer prompt, and every other input type gets the image analysis prompt.
     */
    internal fun resolvePromptText(request: CameraSelectRequest, type: MoreInputType): String {
        if (type == MoreInputType.CAPTURE) {
            return if (request.scene == AiToolScene.AI_CORRECTION.value) "帮我批改作业" else "解答题目"
        }
        return "分析图片"
    }

    /**
     * Returns the Job of the picking flow for the given input type; the handler in
     * registerEffectHandler does not wait for it.
     */
    private fun addFile(type: MoreInputType) = scope.launch {
        addFileTask(type)
    }

    internal fun checkOrSendData(data: ChatInputSendData) {
        context.logTrace.i(
            "InputBarVModel",
            "checkOrSend = $data"
        )
        // A send made while a login-gated send is pending is dropped without any feedback to the
        // user.
        if (pendingLogin) {
            return
        }
        val uploadSession = data.uploadSession
        // For a session with tasks, a new UploadSession with the same ids receives the task
        // entries and is the one that is sent. The caller's original goes to lastSendData, so send
        // can later stop it and clear its maps.
        if (uploadSession != null && uploadSession.tasks.isNotEmpty()) {
            val launchDataSession = UploadSession(
                uploadSession.sessionId, uploadSession.traceId, uploadSession.bizId, uploadSession.parentId,
                    uploadSession.entry, uploadSession.uploadBizId, uploadSession.reviewBizId
            )
            launchDataSession.tasks.putAll(uploadSession.tasks)
            data.uploadSession = launchDataSession
            lastSendData = uploadSession
        }
        val editState = context.editHelper.state.value
        // In an edit, the message counts as NORMAL only when the first edited image has the text
        // mime type; a missing image list gives MODAL. Otherwise it is NORMAL only for pure text,
        // so a session object with zero tasks still makes it MODAL.
        val loginCheckMsgType = if (editState is EditController.EditState.ModifyState) {
            val imageInput = editState.images2?.firstOrNull()
            if (imageInput?.mimeType == QcMimeType.TEXT.type) {
                QcLoginCheckMsgType.NORMAL
            } else {
                QcLoginCheckMsgType.MODAL
            }
        } else {
            if (data.uploadTaskId == null && data.supplementInfo == null && data.uploadSession == null) {
                QcLoginCheckMsgType.NORMAL
            } else {
                QcLoginCheckMsgType.MODAL
            }
        }
        // Two callbacks: the listener reacts to a coming send by marking login pending, clearing
        // text focus and clearing transfer memory when transferMemoryInfo is set, while the
        // trailing lambda passes the result to sendAfterLoginCheck.
        chatVM.eventCenter.checkLogin(LoginCheck.MsgTypeCheck(loginCheckMsgType),
            object :
                ChatLoginGate.LoginResultListener {
                override fun onResult(needSend: Boolean) {
                    if (needSend) {
                        setPendingLoginStatus(true)
                        sendEvent(InputEvent.TextClearFocus)
                        if (!TextUtils.isEmpty(data.transferMemoryInfo)) {
                            chatVM.contentViewVModel.clearTransferMemory()
                        }
                    }
                }
            }) { needSend -> sendAfterLoginCheck(data, needSend) }
    }

    /**
     * Builds the analytics parameters shared by send and the URL interception path; entries may be
     * null here and are dropped when the request is built.
     */
    private fun buildTrackingMap(
        reqId: String,
        querySource: InputQuerySource,
        inputType: String,
        imageCount: Int,
        fileCount: Int,
        scene: String,
        querySugList: List<String?>?,
        chatInputSendData: ChatInputSendData,
    ): MutableMap<String, String?> {
        // Sources without a name of their own become unknown and then take the AI tool scene key
        // when one is set; a PAA click with scene key "x" reports "x".
        var reqType = when (querySource) {
            InputQuerySource.INPUT -> "send_input"
            InputQuerySource.VOICE -> "send_voice"
            InputQuerySource.SUGGESTION -> "send_image_sug"
            InputQuerySource.INPUT_URL -> "send_input_url"
            InputQuerySource.ACTION_BAR -> "send_actionbar"
            else -> "unknown"
        }
        if (reqType == "unknown" && !chatInputSendData.aiToolSceneKey.isNullOrEmpty()) {
            reqType = chatInputSendData.aiToolSceneKey ?: reqType
        }
        val inputState = mutableInputState.value
        // Reads the default-query flag and the AI writing selection from the current state, not
        // from the send data.
        val isNormalQ = if (inputState.isDefaultQuery) "1" else "0"
        val aiWriteData = inputState.selectData
        val forms = aiWriteData?.thirdItems ?: emptyList()
        // The form keyed ai_write_count gives its selected value, or its default when nothing is
        // selected, and an empty string when there is no such form; the labels of all other forms
        // become customise, joined by "^".
        val countValue = forms.find { it.key == "ai_write_count" }?.let { countForm ->
            if (countForm.selectItem != null) countForm.selectItem!!.value else countForm.default_value
        } ?: ""
        val customiseValue = forms.filter { it.key != "ai_write_count" }.mapNotNull { it.selectLabel }
        // A linked map keeps this key order for the reported event. Input types "image" and "file"
        // are renamed "pic" and "doc", and any other value passes through unchanged.
        return linkedMapOf<String, String?>(
            "req_id" to reqId,
            "is_normal_q" to isNormalQ,
            "req_type" to reqType,
            "input_type" to when (inputType) {
                "image" -> "pic"
                "file" -> "doc"
                else -> inputType
            },
            "sug_query_list" to querySugList?.joinToString(";"),
            "form" to (aiWriteData?.label ?: ""),
            "secondary" to (aiWriteData?.secondLabel ?: ""),
            "customise" to customiseValue.joinToString("^"),
            "count" to countValue,
            "fy_from" to (inputState.translateData?.from ?: ""),
            "fy_to" to (inputState.translateData?.to ?: ""),
            "pic_num" to imageCount.toString(),
            "file_num" to fileCount.toString(),
            "scene_agent" to scene
        )
    }

    /**
     * Keeps only the most recent bar; updateState notifies it of session switches.
     */
    fun bindChatInputBar(chatInputBar: SessionChangeListener) {
        this.chatInputBar = chatInputBar
    }

    /** The chat window changed in a way the input has to follow. */
    fun updateState(event: InputStateEvent) {
        when (event) {
            // A session switch resets the bound bar with the default flag; nothing happens if no
            // bar has been bound yet.
            InputStateEvent.SessionSwitched -> chatInputBar?.onSessionChanged(SessionChangeFlag.DEFAULT)
        }
    }

    fun enableInput(): Boolean {
        return mutableInputState.value.enableInput
    }

    fun isUploading(): Boolean {
        return mutableInputState.value.isUploading
    }

    /**
     * A stored status of 1 means pad and 0 means not pad; any negative stored value falls back to
     * the screen size check, which needs the context to be an Activity.
     */
    fun isPad(): Boolean {
        if (cachedWindowMode == -2) {
            cachedWindowMode = ChatInputDataStore.getNavigationStatus(context.context)
        }
        return if (cachedWindowMode >= 0) {
            cachedWindowMode == 1
        } else {
            ScreenInfo.isLargeScreen(context.context as Activity)
        }
    }

    fun isVoiceInputOn(): Boolean {
        return mutableInputState.value.isVoiceInputOn
    }

    fun isKeyboardShown(): Boolean {
        return mutableInputState.value.isKeyboardShown
    }

    /**
     * Opens the camera for one image in the AI correction scene with a send source tag; an empty
     * selection, such as a cancel, sends nothing.
     */
    fun onAICorrectionClick() = scope.launch {
        val request = CameraSelectRequest(1)
        request.sessionId = context.submitState.sessionId
        request.scene = AiToolScene.AI_CORRECTION.value
        request.source = "send_nomid_camera"
        request.baseParams = chatVM.context.buildBaseParams()
        val result = cameraCapture.select(request)
        if (result.files.isNotEmpty()) {
            onAddFileInput(request, MoreInputType.CAPTURE, result.files)
        }
    }

    /**
     * Converts picked files into chat file items and hands them to the add-file flow in scope,
     * together with the prompt text, session id and request.
     */
    fun onAddFileInput(
        selectData: CameraSelectRequest,
        moreInputType: MoreInputType,
        images: List<UploadFile2>,
        originSendText: String = "",
        source: String = "",
        uploadSessionId: String = ""
    ) {
        var originText = originSendText
        // With direct_send an empty prompt is replaced by the default image analysis prompt.
        // isDefaultQuery is written on the current state object itself, so collectors are not
        // notified, and send reads it later.
        if ("direct_send" == source) {
            originText = if (originSendText.isEmpty()) "帮我分析一下图片内容" else originSendText
            mutableInputState.value.isDefaultQuery = originSendText.isEmpty()
        }
        // extraInfo is kept because send reads its camera_from value to report whether images were
        // shot, picked or mixed.
        val chatInfos = images.map {
            ChatFileItem(it.id, it.name, it.path, it.width, it.height, extraInfo = it.extraInfo)
        }
        scope.launch {
            onAddFileInputTask(chatInfos, originText, uploadSessionId, moreInputType, selectData)
        }
    }

    /**
     * Sends files that were picked and converted elsewhere (e.g. captured images) the way
     * [onAddFileInput] does: [params] gives how many were picked and the tool scene (its word tag).
     */
    fun sendMoreInput(
        params: MoreInputParams,
        moreInputType: MoreInputType,
        items: List<UploadPayload>,
        originSendText: String?,
        source: String,
        uploadSessionId: String
    ) {
        // The pick count comes from the params and the word tag becomes the request's tool scene;
        // no session id or scene is set, unlike the camera click handlers.
        val request = CameraSelectRequest(params.count)
        request.toolScene = params.wordTag
        var originText = originSendText.orEmpty()
        if ("direct_send" == source) {
            originText = if (originText.isEmpty()) "帮我分析一下图片内容" else originText
            // The default-query flag looks at the caller's text before the empty-to-default
            // replacement, so a null or empty text counts as a default query.
            mutableInputState.value.isDefaultQuery = originSendText.isNullOrEmpty()
        }
        val chatInfos = items.map {
            // Items carry only their URL and their parsed ext info; name, path and size are not
            // filled in.
            ChatFileItem(it.url, extraInfo = it.extInfo?.let { info -> JSONObject.parseObject(info) })
        }
        scope.launch {
            onAddFileInputTask(chatInfos, originText, uploadSessionId, moreInputType, request)
        }
    }

    /**
     * Same as onAICorrectionClick but in the AI answer scene and without a source tag.
     */
    fun onCameraAnswerClick() =
        scope.launch {
            val request = CameraSelectRequest(1)
            request.sessionId = context.submitState.sessionId
            request.scene = AiToolScene.AI_ANSWER.value
            request.baseParams = chatVM.context.buildBaseParams()
            val result = cameraCapture.select(request)
            if (result.files.isNotEmpty()) {
                onAddFileInput(request, MoreInputType.CAPTURE, result.files)
            }
        }

    /**
     * Starts uploading the image on the Default dispatcher before the user sends, and returns at
     * once.
     */
    fun preUploadImage(imagePath: String) {
        scope.launch(Dispatchers.Default) {
            preUploadImageTask(imagePath)
        }
    }

    /**
     * Stores whether the last input was voice on the IO dispatcher.
     */
    fun saveLastInputMode(isVoice: Boolean) {
        scope.launch(Dispatchers.IO) {
            ChatInputDataStore.setVoiceMode(context.context, isVoice)
        }
    }

    /**
     * Stores 1 for open and 0 for closed, the values isPad reads back.
     */
    fun saveNavigationStatus(isNavigationOpen: Boolean) {
        scope.launch(Dispatchers.Default) {
            ChatInputDataStore.saveNavigationStatus(context.context, if (isNavigationOpen) 1 else 0)
        }
    }

    private fun saveInputDraft(text: String) {
        scope.launch(Dispatchers.IO) {
            ChatInputDataStore.saveDraft(context.context, KEY_INPUT_DRAFT, text)
        }
    }

    /**
     * Builds the chat request from send data and current bar state and dispatches it. Afterwards
     * it resets the bar, stops upload sessions and clears the draft. Callers go through
     * checkOrSendData first, so the login gate has already run.
     */
    fun send(sendData: ChatInputSendData) {
        // The return inside the inline forEach leaves send itself: any task not yet finished shows
        // the toast, and nothing is sent or reset.
        sendData.uploadSession?.tasks?.values?.forEach {
            if (it.state != TaskState.FINISH) {
                ToastHelper.showToastById(R.string.ai_chat_inputbar_edittext_can_not_send_when_uploading, 1)
                return
            }
        }
        val hasLogin = FeatureFlags.get().isLogin()
        // A QA template id is reused as the request id, otherwise a random UUID; the same id goes
        // to tracking as req_id and into the request.
        val reqTraceId = sendData.qaTemplateId ?: UUID.randomUUID().toString()
        val chatViewModel = chatVM
        // Fills the search mode from the chat view model when the caller left it unset; the
        // request later relies on it being non-null.
        if (sendData.searchMode == null) {
            sendData.searchMode = chatViewModel.getSearchMode()
        }
        // 业务extra参数
        val extraParams = JSONObject()
        // Caller-supplied extra params are copied after include_source, so a caller key of the
        // same name overrides it.
        extraParams["include_source"] = chatViewModel.getSelectedIds().value
        sendData.extraParams?.forEach {
            extraParams[it.key] = it.value
        }

        // Adds the session resource scope only when the caller did not. It is built from a session
        // notice with a count above zero; file names are trimmed and blank ones dropped. Example:
        // count 2 with names " a.pdf " and "" gives resource_count 2 and one entry for a.pdf,
        // because the count is the notice's, not the list size.
        if (!extraParams.containsKey("session_resource_scope")) {
            val sessionResource = chatViewModel.contentViewVModel.getSessionViewModel().getSessionFlow().value
                ?.noticeFlow?.value
                ?.takeIf { it.count > 0 }
                ?.let { res ->
                    val resourceItems = res.list?.mapNotNull { item ->
                        item.fileName?.trim().takeIf { !it.isNullOrEmpty() }?.let { fileName ->
                            JSONObject().apply {
                                put("file_name", fileName)
                            }
                        }
                    } ?: emptyList()
                    JSONObject().apply {
                        put("resource_count", res.count)
                        put("resource_list", JSONArray().apply {
                            resourceItems.forEach { add(it) }
                        })
                    }
                }
            if (sessionResource != null) {
                extraParams["session_resource_scope"] = sessionResource
            }
        }

        // The question text is the caller's text or else the bar's send text; the original query
        // is the user's typed text, falling back to that question text.
        val sendText = if (sendData.text.isNullOrEmpty()) mutableInputState.value.sendText.toString() else sendData.text.toString()
        val searchText = if (mutableInputState.value.userInputText.isNullOrEmpty()) sendText else mutableInputState.value.userInputText.toString()
        val question = TextChatQuestion(
            text = sendText,
            originalQuery = searchText,
            isDefaultQuery = mutableInputState.value.isDefaultQuery,
            extra = sendData.queryExtra,
            extraJson = extraParams,
            mimeTypeValue = sendData.mineType,
            simpleText = sendData.channelId
        )
        // Only tasks whose upload succeeded count, split by the mime type of their data; files
        // stay null without a session, images become an empty list.
        val fileUploadTasks = sendData.uploadSession?.tasks?.values?.filter {
            it.result?.success ?: false && ChatEntryManager.getMimeType(it.data) == QcMimeType.FILE.type
        }
        // 真实上传的任务
        val imageUploadTasks = sendData.uploadSession?.tasks?.values?.filter {
            it.result?.success ?: false && ChatEntryManager.getMimeType(it.data) == QcMimeType.IMAGE.type
        } ?: emptyList<UploadTask>()
        // 真实上传的task，去除重复的id
        val finalImageUploadTasks = imageUploadTasks.distinctBy { it.data.id }
        // Files already uploaded earlier and carried in the supplement, with a material id set; a
        // progress meta marks an image and an upload file info meta marks a document.
        val reusedResults =
            sendData.supplementInfo?.items?.filterIsInstance<RemoteFile>()
                ?.filter { it.materialId.isNotEmpty() }
                ?.filter { it.meta is UploadProgress }
                ?: emptyList()
        val reusedFileResults =
            sendData.supplementInfo?.items?.filterIsInstance<RemoteFile>()
                ?.filter { it.materialId.isNotEmpty() }
                ?.filter { it.meta is UploadFileInfo }
                ?: emptyList()
        val restoreResults =
            sendData.supplementInfo?.items?.filterIsInstance<RestoreRemoteFile>() ?: emptyList()
        val contentData = ChatSendScene(sendData)
        // New plus reused images; restored images are added for pic_num and for the image flag of
        // the business data.
        val imageCount = finalImageUploadTasks.size + reusedResults.size
        val totalImageCount = restoreResults.size + imageCount
        // Only the first matching kind is added. Example: a send with both uploaded documents and
        // uploaded images carries one FileChatQuestion for the documents, and the images are not
        // attached by this step.
        when {
            fileUploadTasks?.isNotEmpty() == true -> {
                contentData.items.add(FileChatQuestion(fileUploadTasks))
                contentData.inputType = "file"
                contentData.scene = "document_reading"
            }

            finalImageUploadTasks.isNotEmpty() -> {
                contentData.items.add(ImageChatQuestion(finalImageUploadTasks))
                contentData.inputType = "image"
            }

            reusedResults.isNotEmpty() -> {
                contentData.items.add(ImageChatQuestion(resourceSource = sendData.supplementInfo))
                contentData.inputType = "image"
            }

            reusedFileResults.isNotEmpty() -> {
                contentData.items.add(FileChatQuestion(documentItems = reusedFileResults))
                contentData.inputType = "file"
                contentData.scene = "document_reading"
            }

            restoreResults.isNotEmpty() -> {
                contentData.items.add(ImageChatQuestion(resourceSource = sendData.supplementInfo))
                contentData.inputType = "image"
            }

            // A bare upload task id with nothing else matched still yields an image question built
            // from the supplement.
            !sendData.uploadTaskId.isNullOrEmpty() -> {
                contentData.items.add(ImageChatQuestion(resourceSource = sendData.supplementInfo))
                contentData.inputType = "image"
            }
        }
        // Transferred files are added on top of whatever the choice above added; items that are
        // neither image nor file are skipped.
        val qcQuestions = sendData.transferFiles
        if (qcQuestions != null && qcQuestions.isNotEmpty()) {
            for (item in qcQuestions) {
                val mimeType = item.mimeType
                if (mimeType == QcMimeType.IMAGE.type) {
                    contentData.items.add(ImageChatQuestion(null, item))
                } else if (mimeType == QcMimeType.FILE.type) {
                    contentData.items.add(FileChatQuestion(null, item))
                }
            }
        }
        context.logTrace.i(
            "InputBarVModel",
            "Create inputRequest, imageCount=${finalImageUploadTasks.size}, " +
                    "fileCount=${fileUploadTasks?.size}, text=${question.text} , originInput=${question.originalQuery}"
        )
        // Text goes after the attachments and only when non-empty, so an attachment-only send has
        // no text question.
        if (!question.text.isNullOrEmpty()) {
            contentData.items.add(question)
        }
        // PAA clicks are never reported from here; other sources report with the current bar
        // state. DS search mode is passed as the deep-thinking flag.
        if (sendData.querySource != InputQuerySource.PAA_CLICK) {
            when (sendData.querySource) {
                InputQuerySource.INPUT, InputQuerySource.SUGGESTION, InputQuerySource.INPUT_URL -> {
                    val isDelThink = sendData.searchMode == InputSearchMode.DS
                    inputTracker.reportSendQuery(
                        reqTraceId, isDelThink, mutableInputState.value.sendText.toString(), finalImageUploadTasks.size, fileUploadTasks?.size ?: 0, mutableInputState.value.isModifyQuery, mutableInputState.value.inputBarState
                    )
                }

                InputQuerySource.ACTION_BAR -> {
                    inputTracker.reportActionBarSend(
                        reqTraceId,
                        mutableInputState.value.sendText.toString(),
                        mutableInputState.value.inputBarState == InputBarState.AI_DOC,
                        mutableInputState.value.inputBarState
                    )
                }

                InputQuerySource.VOICE -> {
                    inputTracker.reportVoiceBoxSend(reqTraceId, "0", mutableInputState.value.inputBarState)
                }

                else -> {
                }
            }
        }

        // 统计埋点
        val filesCount = if (fileUploadTasks != null && fileUploadTasks.isNotEmpty()) fileUploadTasks.size else 0
        // Caller business params are merged last and override any tracking key of the same name.
        val buriedPoint =
            buildTrackingMap(
                reqTraceId, sendData.querySource, contentData.inputType, totalImageCount, filesCount, contentData.scene.toString(), sendData.uploadFiles?.map { it?.query },
                sendData
            )
        sendData.bizParams?.let {
            buriedPoint.putAll(it)
        }
        var content: String? = null
        var isShoot = false
        var isPhoto = false
        // Example: one shot and one picked image give "mix", only shot ones "cap", only picked
        // ones "upload"; with neither, camera_from is left out.
        sendData.supplementInfo?.items?.forEach {
            if (it is ChatFileItem) {
                if (it.extraInfo?.get("camera_from") == "shoot") {
                    isShoot = true
                } else if (it.extraInfo?.get("camera_from") == "photo") {
                    isPhoto = true
                }
            }
        }
        if (isShoot && isPhoto) {
            content = "mix"
        } else if (isShoot) {
            content = "cap"
        } else if (isPhoto) {
            content = "upload"
        }
        if (!content.isNullOrEmpty()) {
            buriedPoint["camera_from"] = content
        }

        // Only ChatQaItem entries are passed as questions, and null tracking values are dropped so
        // the extra params map holds strings only.
        val questionRequestData = ChatQuestionRequestData(
            requestId = reqTraceId,
            questionList = contentData.items.filterIsInstance<ChatQaItem>(),
            originInputText = mutableInputState.value.userInputText.toString(),
            aiToolScene = sendData.aiToolScene,
            uSupplement = sendData.uSupplement,
            inputSearchMode = sendData.searchMode!!,
            extraParams = buriedPoint.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
            contextId = context.fromToServer,
            extraInfo = sendData.uploadTaskId,
            requestTag = sendData.transferMemoryInfo,
            prompt = BizDataBuilder.buildBizData(totalImageCount > 0, sendData.conversationId, sendData.aiToolScene, context.fromToServer, sendData.drsInfo)
        )

        // A retry marks the loading indicator as already shown.
        questionRequestData.loadingShown = sendData.isRetry

        context.logTrace.i(
            "InputBarVModel",
            "before send message, reqId = $reqTraceId ,text = ${mutableInputState.value.sendText}, querySource${sendData.querySource}, scene = ${sendData.aiToolScene}"
        )

        // Carries the request with the login state read at the start of send; the other four
        // fields stay null.
        val chatInputEvent = ContentInputEvent.ChatInput(
            questionRequestData,
            hasLogin,
            null,
            null,
            null,
            null
        )

        chatViewModel.dispatchAction(ChatEventWrapper(
            chatInputEvent
        ))
        // requesting becomes true, which locks the tool panel through toolLockedFlow until an
        // Interrupt sets it back; the send text and upload panel are cleared in the same update.
        val newState = mutableInputState.value.copy(sendText = null, requesting = true, uploadPanel = mutableInputState.value.uploadPanel.copy(data = emptyList()))
        updateInputState(newState)
        sendEvent(InputEvent.ResetInputBar)
        sendEvent(InputEvent.HideBottomAlbum)
        //清空其他上传文件列表
        sendData.uploadSession?.let {
            scope.launch {
                uploadService?.stopSession(it, "send")
                sendData.uploadSession!!.tasks.clear()
                sendData.uploadSession!!.results.clear()
                sendData.uploadSession!!.taskProgressMap.clear()
            }
        }
        // Also stops and empties the caller's original session from the last send with tasks;
        // lastSendData is not reset, so later sends repeat this on the same session.
        lastSendData?.let {
            scope.launch {
                uploadService?.stopSession(it, "send")
                it.tasks.clear()
                it.results.clear()
                it.taskProgressMap.clear()
            }
        }
        // Whether the keyboard closes after a send is a per-business setting.
        if (SettingsCenter.get(HideSoftInputOnSendSetting::class.java)
                .isEnabled(context.biz)
        ) {
            sendEvent(InputEvent.HideSoftInput)
        }

        // Reports the send and the login state on the IO dispatcher, away from the main thread.
        scope.launch(Dispatchers.IO) {
            val kvMap = mutableMapOf<String, String>()
            kvMap["is_login"] = hasLogin.toString()
            AiChatSendTracker.trackSend(context, kvMap)
        }
        // A voice send leaves the typed draft in place; every other source clears it.
        if (sendData.querySource != InputQuerySource.VOICE) {
            clearInputDraft()
        }
    }

    fun setSavedState(savedState: Int) {
        this.savedState = savedState
    }

    fun isSavedStated(): Int {
        return this.savedState
    }

    /**
     * Each call launches its own coroutine, so callers never suspend; the returned Job lets a
     * caller wait for delivery.
     */
    fun sendEvent(event: InputEvent): Job = scope.launch {
        _eventFlow.emit(event)
    }

    override fun sendEffect(inputEvent: InputEvent): Job = sendEvent(inputEvent)

    /** What other parts of the chat window ask of the bar (a message card closing the keyboard). */
    fun dispatch(intent: InputBarIntent) {
        when (intent) {
            InputBarIntent.HideKeyboard -> sendEvent(InputEvent.HideSoftInput)
        }
    }

    /**
     * Each branch reads inputStateFlow.value again before copying, so several updates in one
     * branch build on each other but emit one value each.
     */
    override fun registerEffectHandler(action: ChatInputAction) {
        when (action) {
            is ChatInputAction.OnInputTextChange -> {
                // Sets both the send text and the typed text, then recomputes showSend. Example:
                // text "  " with no uploaded files gives showSend false. Text set by a query edit
                // is not saved as a draft.
                updateInputState(inputStateFlow.value.copy(sendText = action.text))
                updateInputState(inputStateFlow.value.copy(userInputText = action.text))
                // 同步 showSend 状态：有上传文件或输入文本非空时可发送
                val hasFiles = inputStateFlow.value.uploadPanel.data.isNotEmpty()
                val hasSendText = inputStateFlow.value.sendText?.isNotBlank() ?: false
                val showSend = hasFiles || hasSendText
                updateInputState(inputStateFlow.value.copy(showSend = showSend))
                if (!action.fromModify) {
                    saveInputDraft(action.text.orEmpty())
                }
            }

            // These actions need no handling in this class.
            ChatInputAction.CaptureImage,
            is ChatInputAction.OnTextFocusChange,
             -> {
            }

            is ChatInputAction.Send -> {
                // Sends the bar's current text with the session and scene from the action, through
                // the login-gated path.
                val text = inputStateFlow.value.sendText.toString()
                val isDefaultQuery = inputStateFlow.value.isDefaultQuery
                val chatInputSendData = ChatInputSendData(
                    text = text,
                    isDefaultQuery = isDefaultQuery,
                    uploadSession = action.uploadSession,
                    aiToolScene = action.aiToolScene,
                    uSupplement = action.supplement
                )
                checkOrSendData(chatInputSendData)
            }

            // Tells the content view to leave its input state and unlocks the tools by clearing
            // requesting.
            ChatInputAction.Interrupt -> {
                chatVM.dispatchEvent(ContentInputEvent.DefaultContentInputEvent)
                updateInputState(inputStateFlow.value.copy(requesting = false))
            }

            ChatInputAction.ImportAlbum -> {

            }

            is ChatInputAction.InputFile -> {
                // Capture, album and document report a click by entry point and then start the
                // picker; LIVE opens the live web window instead of picking.
                val moreInputType = action.moreInputType
                val entry = action.clickEntry
                when (moreInputType) {
                    MoreInputType.CAPTURE -> {
                        if (entry == ClickEntry.MORE_PANEL) {
                            inputTracker.reportCameraClick()
                        } else if (entry == ClickEntry.TEXT_BAR) {
                            inputTracker.reportPhotographClick()
                        }
                        addFile(MoreInputType.CAPTURE)
                    }

                    MoreInputType.ALBUM -> {
                        if (entry == ClickEntry.MORE_PANEL) {
                            ChatInputTracker.trackPhotoClick(context)
                        } else if (entry == ClickEntry.PANEL_MORE) {
                            ChatInputTracker.trackPictureAdd(context)
                        }
                        addFile(MoreInputType.ALBUM)
                    }

                    MoreInputType.DOCUMENT -> {
                        inputTracker.reportFileClick()
                        addFile(MoreInputType.DOCUMENT)
                    }

                    MoreInputType.LIVE -> {
                        ChatInputTracker.trackCallClick(context)
                        SessionHolder.windowOpener().openBizWebWindow(AiChatConfig.getLiveDeeplink(), true)
                    }
                }

            }

            is ChatInputAction.RemoveInputFile -> {
                // Only reports the removal; DataStore.removeFile is what takes the file out of the
                // panel.
                ChatInputTracker.trackPictureDelete(context, action.uploadFileState)
            }

            is ChatInputAction.OnSoftInputStateChange -> {
                context.logTrace.i(
                    "InputBarVModel",
                    "on soft input stateChange: ${action.show}"
                )
                updateInputState(inputStateFlow.value.copy(imeState = action.show))
            }

            is ChatInputAction.OnPanelShowStateChange -> {
                updateInputState(inputStateFlow.value.copy(panelShownOrInputFiles = action.show))
            }

            is ChatInputAction.OnInputBarStateChange -> {
                updateInputState(inputStateFlow.value.copy(inputBarState = action.state))
            }

            is ChatInputAction.OnModifyQueryStateChange -> {
                updateInputState(inputStateFlow.value.copy(isModifyQuery = action.modify))
            }

            is ChatInputAction.OnUpdateTranslateData -> {
                updateInputState(inputStateFlow.value.copy(translateData = action.translateData))
            }

            is ChatInputAction.OnUpdateAiWriteData -> {
                updateInputState(inputStateFlow.value.copy(selectData = action.selectData))
            }

            is ChatInputAction.ShowVoiceInputEntry -> {
                // Only show = true switches to voice input; false leaves the current mode, and the
                // keyboard click is what returns to normal.
                if (action.show) {
                    updateInputState(inputStateFlow.value.copy(textInputState = TextInputState.VOICE))
                }
            }

            is ChatInputAction.ShowVoiceDialog -> {

            }

            // Returns to text input and asks the bar to open the keyboard.
            ChatInputAction.OnKeyboardClick -> {
                updateInputState(inputStateFlow.value.copy(textInputState = TextInputState.NORMAL))
                sendEvent(InputEvent.ShowSoftInput)
            }

            ChatInputAction.CheckAndHideBottom -> {
                sendEvent(InputEvent.CheckAndHideBottomMoreLayer)
            }

            ChatInputAction.ClickInputBar -> {
                inputTracker.reportInputBoxClick(inputStateFlow.value.inputBarState)
            }

            is ChatInputAction.SendText -> {
                val sendData = action.chatInputSendData
                // The send text and default-query flag are stored first, so send reads them even
                // when the caller's data has no text.
                updateInputState(inputStateFlow.value.copy(sendText = sendData.text))
                updateInputState(inputStateFlow.value.copy(isDefaultQuery = sendData.isDefaultQuery))

                // 拦截 url 输入
                val shouldInterceptUrlInput = run {
                    val text = inputStateFlow.value.userInputText.toString()
                    if (text.isEmpty()) return@run false

                    val entry = context.entry
                    val inGeneralSearchTab = TextUtils.equals(entry, "default_memory_tab")
                    val fromGeneralSearchEntry = TextUtils.equals(entry, "home_click")
                    if (!inGeneralSearchTab && !fromGeneralSearchEntry) return@run false
                    if ((sendData.uploadSession?.tasks?.size ?: 0) > 0) return@run false
                    if ((sendData.uploadSession?.taskProgressMap?.size ?: 0) > 0) return@run false
                    if (sendData.uploadTaskId != null) return@run false

                    val currentMode = chatVM.getSearchMode()
                    if (!TextUtils.isEmpty(sendData.aiToolScene)) return@run false
                    val isAnswerPageNotSelected = currentMode == InputSearchMode.NONE
                    val isDsMode = currentMode == InputSearchMode.DS
                    if (!isAnswerPageNotSelected && !isDsMode) return@run false

                    val controlConfig = CMSService.getInstance().getParamConfig(
                        "cms_chat_native_input_url_intercept_type", "1"
                    )
                    // Control values: 0 never, 1 always, 2 only in the search tab, 3 only from the
                    // home entry; an unparsable value counts as 1, any other number as off.
                    // Example: home entry with "2" gives false.
                    val controlType = controlConfig.toIntOrNull() ?: 1
                    val shouldIntercept = when (controlType) {
                        0 -> false
                        1 -> true
                        2 -> inGeneralSearchTab
                        3 -> fromGeneralSearchEntry
                        else -> false
                    }
                    if (!shouldIntercept) return@run false
                    if (!AiOfficeManagerProvider.get().isValidUrl(text)) return@run false
                    // A valid URL is intercepted only when the host bridge says it should open
                    // directly.
                    AiOfficeManagerProvider.get().shouldOpenDirectly(text)
                }

                // An intercepted URL opens in a browser window instead of being sent as a
                // question: draft and bar are cleared, the open is tracked as an INPUT_URL send,
                // and the return skips checkOrSendData.
                if (shouldInterceptUrlInput) {
                    val queryText = inputStateFlow.value.userInputText.toString()
                    clearInputDraft()
                    sendEvent(InputEvent.HideSoftInput)
                    sendEvent(InputEvent.ResetInputBar)

                    val hostBridge = AiOfficeManagerProvider.get()
                    val techBundle = linkedMapOf(
                        "TOOLBAR_STYLE" to "1",
                        "BACK_BTN_STYLE" to "0"
                    )
                    hostBridge.openUrl(queryText, techBundle)

                    val traceId = UUID.randomUUID().toString()
                    val trackingData = buildTrackingMap(
                        traceId, InputQuerySource.INPUT_URL, "text", 0, 0,
                        "general_qa", sendData.uploadFiles?.map { it?.query },
                        sendData
                    ).apply {
                        put("is_deep_think", "0")
                        put("query", queryText)
                    }
                    context.cardHelper.trackInputUrl(trackingData)
                    context.resetEntryGroup()
                    return
                }

                // Any text that is not intercepted goes through the normal login-gated send.
                checkOrSendData(sendData)
            }

            is ChatInputAction.UpdateOriginInputText -> {
                updateInputState(inputStateFlow.value.copy(userInputText = action.originInputText))
            }

            is ChatInputAction.OnInputLayerVisibleChange -> {
                context.chatCommon.updateInputLayer(action.show)
            }

            is ChatInputAction.OnFloatAlbumVisibleChange -> {
                updateInputState(inputStateFlow.value.copy(isFloatAlbumVisible = action.visible))
            }
            is ChatInputAction.OnBottomAlbumVisibleChange -> {
                updateInputState(inputStateFlow.value.copy(isBottomAlbumVisible = action.visible))
            }
        }
    }

    /**
     * Marks the panel entry whose file equals the reported one as uploading with the new progress;
     * all other entries keep their state, and nothing changes when no entry matches.
     */
    override fun onProgress(
        task: UploadTask,
        data: UploadFile2,
        progress: Float
    ) {
        val uploadFileList = inputStateFlow.value.uploadPanel.data
            .map { state ->
                if (state.data == data) {
                    return@map state.copy(
                        UploadFileState.UploadingState.UPLOADING,
                        progress = progress
                    )
                } else {
                    return@map state
                }
            }
        val newState = inputStateFlow.value.copy(uploadPanel = inputStateFlow.value.uploadPanel.copy(data = uploadFileList))
        updateInputState(newState)
    }

    override fun onCardEvent(type: Int, data: Any?) {
    }

    /**
     * Turns the three subscribed chat events into input events for the bar's views.
     */
    override fun onEvent(event: ChatEvent) {
        when (event) {
            is ChatMessageEvent.WelcomePaaClickEvent ->
                sendEvent(InputEvent.OnTopicPaaClick(event.paa.showText))

            is ChatMessageEvent.ClarifyMessageEvent -> {
                sendEvent(InputEvent.OnDRSClarifyEvent(event.cmd, event.extra))
            }

            is WelcomeEvent.EditLayerEvent -> {
                sendEvent(InputEvent.OnInputCommand(event.inputCommandParams))
            }

            else -> {
                event.toString()
            }
        }
    }

    /**
     * Writes an empty draft and then clears the key, in that order within one IO coroutine.
     */
    fun clearInputDraft() {
        scope.launch(Dispatchers.IO) {
            ChatInputDataStore.saveDraft(context.context, KEY_INPUT_DRAFT, "")
            ChatInputDataStore.clearDraft(context.context, KEY_INPUT_DRAFT)
        }
    }

    /**
     * Reads the stored draft on the caller's thread.
     */
    fun getChatInputDraft(): String? {
        return ChatInputDataStore.getDraft(context.context, KEY_INPUT_DRAFT)
    }

    /**
     * Closes the keyboard and the bottom panel as two separate events.
     */
    fun resetInput() {
        sendEvent(InputEvent.HideSoftInput)
        sendEvent(InputEvent.HideBottomPanel)
    }

    fun onInputCleared() {
        sendEvent(InputEvent.HideBottomAlbum)
    }

    fun onInputFocused() {
        sendEvent(InputEvent.HideFloatAlbum)
    }

    fun onDestroyed() {
        context.logTrace.i("InputBarVModel", "input bar destroy")
    }

    /** The tool panel under the bar; the editor layer reaches it under each of these names. */
    val barController = ToolPanelController(this)
    val toolPanelModel: ToolPanelController get() = barController
    fun toolPanel(): ToolPanelController = barController

    /** Tool commands are ignored while a query is being requested. */
    val toolLockedFlow: StateFlow<Boolean> by lazy {
        // Built on first access and collected eagerly in scope from then on; its first value is
        // requesting at the moment of creation.
        inputStateFlow.map { it.requesting }.stateIn(scope, SharingStarted.Eagerly, inputStateFlow.value.requesting)
    }

    val fileBar = FileBar()

    fun getFileBarModel(): FileBar = fileBar

    /** The file bar of the input: whether it is expanded, and showing it. */
    inner class FileBar {
        val expandState = MutableStateFlow(false)

        /**
         * Asks the bar's views to show the file bar; it does not change expandState.
         */
        fun show() {
            sendEvent(InputEvent.FileBarShown(true))
        }
    }

    private val dataStore = DataStore()

    fun getDataStore(): DataStore = dataStore

    /** The files of the bar's upload panel, as the editor drops them. */
    inner class DataStore {
        /**
         * Finds the panel entry with the given id; with no match nothing happens. A match is
         * reported as a removal and then dropped from the panel.
         */
        fun removeFile(fileId: String?, barState: InputBarState) {
            val panel = inputStateFlow.value.uploadPanel
            val removed = panel.data.firstOrNull { it.data.id == fileId } ?: return
            registerEffectHandler(ChatInputAction.RemoveInputFile(removed))
            updateInputState(inputStateFlow.value.copy(uploadPanel = panel.copy(data = panel.data - removed)))
        }
    }

    /**
     * Built on first use from the chat view model.
     */
    private val deps by lazy { InputBarDeps(chatVM) }

    fun deps(): InputBarDeps = deps

    private val host = InputBarHost()

    fun getHost(): InputBarHost = host

    /** The bar is compact when the chat does not fill a whole window. */
    fun isCompactMode(): Boolean = !context.isFullWindow()

    fun stats(): ChatInputReporter = inputTracker

    private val listState = ToolListState()

    /** The scroll state of the bar's tool list. */
    fun getListState(): ToolListState = listState
}
