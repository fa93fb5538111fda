/*
 * Runs the welcome page of a new chat session. It fetches recommendation data from the PAA service
 * and publishes it as a page type, a welcome UI state and, in cloud-drive mode, a four-scene
 * capsule model. It also turns clicks on recommended items into input commands, URL opens or
 * session switches. resetSession chooses the fetch path: new-install users get a one-time
 * NEW_WELCOME request, cloud-drive mode requests four scenes and merges them, and other cases
 * apply a single NEW_WELCOME result. paaItems and currentSceneData keep the last applied result,
 * which reporting, provider sync and click handling read later.
 */
package com.alrivik.chat_native.contentview.newsession

import aitool.AiToolSchemaHandler
import aitool.SchemaParser
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.Toast
import app.account2.AccountServiceImpl
import chatinput.AttachmentInfo
import chatinput.ImageAttachment
import chatinput.SchemaCallback
import chatinput.SearchOption
import settings.AppSettings
import app.chat.config.AiChatConfig
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.qc.api.QcInstallState
import com.bririlin.qc.isolate.service.QcPaaScene
import com.bririlin.qc.isolate.service.paa.QcRecommendItem
import com.bririlin.qc.isolate.service.paa.SessionResourceScope
import com.alrivik.chat.trace.ChatTracer
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.reportSimpleTrace
import com.alrivik.chat.upload.UploadExtParams
import com.alrivik.chat_native.AttachmentData
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.InputCommand
import com.alrivik.chat_native.PaaClickAction
import com.alrivik.chat_native.contentview.ChatContentVM
import com.alrivik.chat_native.contentview.utils.ChatOpenUtils
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.cms.HiContentModel
import com.alrivik.ui.toast.ToastManager
import devcheck.DevAssert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import capsule.CapsulePaaViewItem
import capsule.PaaImagePreloadManager
import capsule.PaaDataItem
import qc.paa.PaaConfig
import qc.paa.PaaResult
import app.source.PaaSessionStore
import qc.paa.PaaServiceHolder
import chatstat.ChatStatReporter
import java.util.UUID

/**
 * Welcome 新建会话页 ViewModel，负责 PAA 场景管理和 UI 状态维护。
 */
class NewSessionVModel(
    val context: ChatContext,
    val contentVM: ChatContentVM,
    private val viewModelScope: CoroutineScope,
) {

    // ---- 欢迎页 UI 状态 ----
    private val _pageTypeFlow = MutableStateFlow(PageType.WelcomeNormal)
    /**
     * Read-only view of the page type. Its reportStyle is attached to every display and click
     * report this class sends, so it must be set before those reports run.
     */
    val pageTypeFlow: StateFlow<PageType> = _pageTypeFlow.asStateFlow()

    /**
     * Starts with the boolean flag false, the three text slots null and the PAA slot as
     * FlagContent(true), the same value setLoading(true) produces, until CMS text or PAA data
     * replaces it.
     */
    private val _uiStateFlow = MutableStateFlow(
        WelcomeState(false, null, null, null, WelcomeContent.FlagContent(true))
    )
    val uiStateFlow: StateFlow<WelcomeState> = _uiStateFlow.asStateFlow()

    // ---- PAA 场景结果 ----
    private val _sceneResultFlow = MutableStateFlow<CapsulePaaViewItem?>(null)
    /**
     * Holds the merged four-scene capsule model. A null value means the page is not in capsule
     * mode, and the reset and refresh events below fire only while it is non-null.
     */
    val sceneResultFlow: StateFlow<CapsulePaaViewItem?> = _sceneResultFlow.asStateFlow()

    /**
     * With one slot of extra buffer, tryEmit can queue one event for a slow collector without
     * suspending. A further tryEmit while that slot is still full returns false, and the event is
     * dropped.
     */
    private val _refreshEventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refreshEventFlow: SharedFlow<Unit> = _refreshEventFlow.asSharedFlow()

    private val _clearEventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val clearEventFlow: SharedFlow<Unit> = _clearEventFlow.asSharedFlow()

    // ---- 内部状态 ----
    private var paaItems: List<PaaDataItem>? = null
    /**
     * Set when the page is hidden and consumed once when it becomes visible again, so a visible
     * call with no earlier hide does nothing.
     */
    private var backgroundTimeMillis: Long? = null
    /**
     * One of "new", "cold" or "auto". reportPaa sets it, and the click reports reuse it, so clicks
     * report the type of the last display report.
     */
    private var sessionType: String = "new"
    /**
     * True only for a new install until the first NEW_WELCOME result is applied or the cloud-drive
     * path is taken. After that, resetSession follows the returning-user flow.
     */
    private var isNewInstall: Boolean = false

    /**
     * Guards checkAndRefresh so a second refresh click does not start another reset while the
     * launched one is still pending.
     */
    internal var isRefreshing: Boolean = false

    /**
     * The result that paaItems came from. updatePaaListInProvider and the click callback to the
     * provider need it, and both skip their work while it is null.
     */
    private var currentSceneData: PaaResult? = null

    init {
        // 检测是否为新安装用户
        isNewInstall = PaaServiceHolder.getPaaService().getInstallState() == QcInstallState.NEW_INSTALL
        // Only the CMS welcome text loads at construction. Within this class, recommendations are
        // fetched only by resetSession.
        loadWelcomeFromCms()
    }

    // =====================================================================
    //  PAA 数据处理
    // =====================================================================

    private fun fetchMultiScenePaa() {
        // Asks for four scenes in one request. createSceneRequest adds the session id only when
        // the session store reports a session with resources.
        val request = createSceneRequest()
        request.scenes = (
            setOf(
                QcPaaScene.GREETING,
                QcPaaScene.SEARCH_PHOTOS,
                QcPaaScene.SEARCH_DOCUMENTS,
                QcPaaScene.ASK_CLOUDDRIVE
            )
        )
        // Replaces the default topicList with a callback for a later fresh list. The list first
        // goes to the image preload manager, then it is merged on Main only if cloud-drive mode is
        // still selected by then.
        request.topicList = ResultCallback { freshList ->
            PaaImagePreloadManager.onReceiveValue(freshList)
            viewModelScope.launch(Dispatchers.Main) {
                if (isCloudDriveSelected()) {
                    mergeMultiScenePaa(freshList)
                }
            }
        }
        val provider = PaaServiceHolder.getPaaService().compositeProvider
        // More than one result becomes the capsule. One result clears the capsule and falls back
        // to list mode. An empty list makes firstOrNull return null, so applySceneData hits its
        // assertion and leaves the state unchanged.
        provider.fetchMultiScenePaaList(request) { list ->
            if (isCloudDriveSelected()) {
                if (list.size > 1) {
                    mergeMultiScenePaa(list)
                } else {
                    _sceneResultFlow.value = null
                    applySceneData(list.firstOrNull())
                }
            }
        }
    }

    internal fun mergeMultiScenePaa(sceneDataList: List<PaaResult>) {
        // associateBy keeps the last result when two share a scene. The status comes from the
        // first result that has one, and the capsule's completed flag is true only when that
        // status equals "complete".
        val sceneMap = sceneDataList.associateBy { it.scene }
        val status = sceneDataList.firstOrNull { it.status != null }?.status

        fun parseScene(sceneKey: String): List<QcRecommendItem> {
            // A scene missing from the response yields an empty list, so the capsule always
            // receives four lists.
            return sceneMap[sceneKey]?.paaData ?: emptyList()
        }
        val greeting = parseScene(QcPaaScene.GREETING.stringValue)
        val search_photos = parseScene(QcPaaScene.SEARCH_PHOTOS.stringValue)
        val search_documents = parseScene(QcPaaScene.SEARCH_DOCUMENTS.stringValue)
        val ask_clouddrive = parseScene(QcPaaScene.ASK_CLOUDDRIVE.stringValue)

        _sceneResultFlow.value = CapsulePaaViewItem(
            greeting,
            search_photos,
            search_documents,
            ask_clouddrive,
            sceneDataList,
            status == "complete"
        )

        // The capsule replaces the flat list. paaItems is emptied rather than nulled, and the PAA
        // slot goes back to FlagContent(true).
        paaItems = emptyList()

        _uiStateFlow.update {
            it.copy(paa = WelcomeContent.FlagContent(true))
        }
    }

    private fun createSceneRequest(): PaaConfig {
        // The request starts with the image preload manager as its topic-list receiver. A session
        // id is attached only when the session store reports resources for the current session.
        val request = PaaConfig()
        val paaScope = PaaSessionStore
        paaScope.isSessionWithResource()
        paaScope.getSessionId()
        request.topicList = PaaImagePreloadManager
        if (paaScope.isSessionWithResource()) {
            request.sessionId = paaScope.getSessionId()
        }
        return request
    }

    /**
     * paa service 获取的场景数据返回后
     */
    private fun applySceneData(sceneData: PaaResult?) {
        // A missing result or item list triggers a development assertion and returns early, so the
        // previous page type, items and UI state stay as they were.
        if (sceneData == null || sceneData.paaData == null) {
            DevAssert.fail()
            return
        }
        // The page type is derived from both the result's showType and its item list.
        _pageTypeFlow.value = PageType.fromCode(sceneData.showType, sceneData.paaData)
        val paaList = sceneData.paaData?.map { PaaDataItem.fromItem(it) }
        paaItems = paaList ?: emptyList()
        currentSceneData = sceneData
        // Items reach the UI only when the keyboard is hidden and the page is not scrolled.
        // Otherwise they stay in paaItems and currentSceneData until setPaaContent publishes them.
        if (isChatIdle()) {
            _uiStateFlow.update {
                it.copy(paa = WelcomeContent.ItemsContent(false, paaItems))
            }
        } else {
            Log.e(
                "NewSessionVModel",
                "非 NU paa 数据返回，当前不满足展示 paa 数据条件"
            )
        }
    }

    /**
     * 新安装用户的 NEW_WELCOME 场景数据返回后
     */
    private fun queryNUData(ret: PaaResult) {
        // Handles the NEW_WELCOME result for a new install. It follows the same null rule as
        // applySceneData but also sends a trace of what was received.
        if (ret.paaData == null) {
            DevAssert.fail()
            return
        }
        _pageTypeFlow.value = PageType.fromCode(ret.showType, ret.paaData)

        // The trace records at most the first three items. Each item is the first 8 characters of
        // its showText followed by whether its attachment is null, so "Plan my weekend trip" with
        // no attachment becomes "Plan my true".
        val startTime = System.currentTimeMillis()
        val traceId = UUID.randomUUID().toString()
        val span = ChatTracer.begin(
            event = "chat_dev_nu_cms",
            traceId = traceId,
            parentId = null,
            extras = null
        )
        val record = TraceRecord(span, traceId)
        // The finally block reports the elapsed time and ends the span even if building the item
        // summary throws. In that case success is never set to true here.
        try {
            val paaList = ret.paaData?.take(3) ?: emptyList()
            record.params["paa_list"] = paaList.joinToString(", ") { p ->
                (p.showText ?: "").take(8) + (p.attachment == null)
            }
            record.success = true
        } finally {
            record.params["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
            reportSimpleTrace("chat_dev_nu_cms", null, record)
            ChatTracer.end(span, record.success, record.params)
        }

        // The null check at the top of the method already returned when paaData was null.
        paaItems = ret.paaData!!.map { PaaDataItem.fromItem(it) }
        currentSceneData = ret
        // Cleared so that later resets use the returning-user flow.
        isNewInstall = false
        // Unlike applySceneData, this update runs in a launched coroutine and is skipped without a
        // log when the chat is not idle.
        viewModelScope.launch {
            if (isChatIdle()) {
                _uiStateFlow.update {
                    it.copy(paa = WelcomeContent.ItemsContent(false, paaItems))
                }
            }
        }
    }

    /**
     * 将 PAA 数据回填到 provider
     */
    fun updatePaaListInProvider(paaList: List<PaaDataItem>) {
        // Nothing is synced until a scene result has been applied.
        val sceneData = currentSceneData ?: return
        val provider = PaaServiceHolder.getPaaService().compositeProvider
        provider.syncPaaList(sceneData, paaList.map { it.originData })
    }

    // =====================================================================
    //  PAA 上报
    // =====================================================================

    fun reportPaa(items: List<PaaDataItem>, indexList: List<Int>) {
        // Builds semicolon-joined parallel lists. For two items, one from "operation" and one from
        // any other source, sugTypeList is "0;1". A null text becomes "null" and a null id becomes
        // an empty field.
        val list = items.joinToString(";") { it.originData.showText ?: "null" }
        val sugTypeList = items.joinToString(";") { if (it.originData.source == "operation") "0" else "1" }
        val paaIdList = items.joinToString(";") { it.originData.itemId ?: "" }

        // 确定 sessionType
        sessionType = if (context.stat.isFirstShow) {
            context.stat.isFirstShow = false
            if (isNewInstall) "new" else "cold"
        } else {
            "auto"
        }

        // Reports run on IO. indexList must have at least as many entries as items, because it is
        // read by the item's position.
        viewModelScope.launch(Dispatchers.IO) {
            context.stat.reportPaaDisplay(
                list, sugTypeList,
                sessionType, paaIdList,
                pageTypeFlow.value.reportStyle
            )

            items.forEachIndexed { idx, item ->
                val itemType = resolveItemType(item)
                context.stat.reportPaaSingleDisplay(
                    item.originData.showText ?: "",
                    if (item.originData.source == "operation") "0" else "1",
                    item.originData.category ?: "",
                    sessionType,
                    item.originData.itemId ?: "",
                    pageTypeFlow.value.reportStyle,
                    indexList[idx].toString(),
                    itemType,
                    item.originData.materialId,
                    item.originData.materialId,
                )
            }
        }
    }

    /**
     * 上报当前展示的 PAA 列表
     */
    fun reportCurrentPaa() {
        // Reports nothing unless the UI currently shows item content, and reports positions 0 to
        // n-1 of paaItems.
        if (!uiStateFlow.value.hasContentItems()) {
            return
        }
        val items = paaItems ?: return
        reportPaa(items, items.indices.toList())
    }

    /**
     * 推荐项的具体动作类型
     */
    private fun resolveItemType(item: PaaDataItem): String {
        // Schema takes precedence over attachment, so an item with both reports "schema". An item
        // with neither reports "prompt".
        return when {
            !item.originData.schema.isNullOrEmpty() -> "schema"
            !item.originData.attachment.isNullOrEmpty() -> "attachment"
            else -> "prompt"
        }
    }

    // =====================================================================
    //  重置 / 清理
    // =====================================================================

    /**
     *  emit ui 的重置事件
     */
    fun emitResetEvent() {
        // Emits a clear only in capsule mode. In list mode the call has no effect.
        if (_sceneResultFlow.value != null) {
            _clearEventFlow.tryEmit(Unit)
        }
    }

    /**
     *  emit ui 的刷新事件
     */
    fun emitRefreshEvent() {
        if (_sceneResultFlow.value != null) {
            _refreshEventFlow.tryEmit(Unit)
        }
    }

    /**
     * Drops the applied result first, so provider sync and click callbacks are skipped until the
     * new fetch applies one.
     */
    fun resetSession() {
        paaItems = null
        currentSceneData = null

        if (isNewInstall) {
            // A new install in cloud-drive mode is switched to the returning-user flow at once,
            // and the one-time NEW_WELCOME request is skipped.
            if (isCloudDriveSelected()) {
                // 之后按老用户流程处理
                isNewInstall = false
                loadWelcomeFromCms()
                fetchMultiScenePaa()
            } else {
                // The new-install request is built without createSceneRequest, so it never carries
                // a session id. Its result goes to queryNUData.
                val request = PaaConfig()
                request.scene = QcPaaScene.NEW_WELCOME
                request.topicList = PaaImagePreloadManager
                val provider = PaaServiceHolder.getPaaService().compositeProvider
                provider.fetchPaaList(request) { ret ->
                    queryNUData(ret)
                }
            }
        } else {
            loadWelcomeFromCms()
            if (isCloudDriveSelected()) {
                fetchMultiScenePaa()
            } else {
                // A returning user outside cloud-drive mode gets NEW_WELCOME with the session id
                // rule of createSceneRequest. The capsule is cleared before the single result is
                // applied.
                val targetScene = QcPaaScene.NEW_WELCOME
                val request = createSceneRequest()
                request.scene = targetScene
                val provider = PaaServiceHolder.getPaaService().compositeProvider
                provider.fetchPaaList(request) { ret ->
                    _sceneResultFlow.value = null
                    applySceneData(ret)
                }
            }
        }

    }

    // =====================================================================
    //  欢迎页消息
    // =====================================================================

    private fun updateWelcomeMessage(
        hiUserText: String?,
        content: String?,
        showUserName: Boolean,
        title: String?,
        subContent: String?
    ) {
        // Falls back to the default subtitle when the content is null.
        val subTitle = content ?: "随时为你答疑、创作，也欢迎找我聊天"

        val userName: CharSequence? = AccountServiceImpl.instance.getNickName()
        // The user name is used only when showUserName is set, the account has a non-empty
        // nickname and hiUserText exists. Only the first "(user_name)" is replaced, so "Hi
        // (user_name)" with nickname "Reader" becomes "Hi Reader".
        val resolvedMessage: SpannableStringBuilder = if (showUserName && userName != null
                && userName.isNotEmpty() && hiUserText != null
            ) {
            val range = Regex("\\(user_name\\)").find(hiUserText)?.range
            if (range != null) {
                SpannableStringBuilder(
                    hiUserText.replaceRange(range, userName)
                )
            } else {
                SpannableStringBuilder(hiUserText)
            }
        } else {
            // Without the user name, the title is shown instead of hiUserText, with a default when
            // the title is null.
            SpannableStringBuilder(title ?: "我是千问")
        }
        resolvedMessage.toString()

        _uiStateFlow.update {
            it.copy(
                title = resolvedMessage,
                content = subTitle,
                captionText = subContent
            )
        }
    }

    private fun loadWelcomeFromCms() {

        val cmsData = AiChatConfig.getWelcomeTitle()
        // Takes the welcome text from the first CMS business entry and builds a default model when
        // the config, list or entry is missing.
        val currentWelcome: HiContentModel = cmsData?.bizDataList?.firstOrNull()?.welcomeText
            ?: HiContentModel(
                "我是千问",
                "我是千问",
                "随时为你答疑、创作，也欢迎找我聊天",
                false
            )

        // Passes null as the caption, so every CMS load clears captionText.
        updateWelcomeMessage(
            currentWelcome.hiUserText ?: "我是千问",
            currentWelcome.content ?: "随时为你答疑、创作，也欢迎找我聊天",
            currentWelcome.showUserName ?: false,
            currentWelcome.title ?: "我是千问",
            null,
        )
    }

    // =====================================================================
    //  Loading / Show Items UI 状态切换
    // =====================================================================

    /**
     * 会话切换中的 loading 效果
     */
    fun setSessionSwitching() {
        // Only the boolean flag changes here. The texts and the PAA slot keep their values.
        _uiStateFlow.update { it.copy(visible = true) }
    }

    /**
     * Replaces any item content with a flag, so items shown earlier disappear until setPaaContent
     * runs.
     */
    fun setLoading(loading: Boolean) {
        _uiStateFlow.update {
            it.copy(paa = WelcomeContent.FlagContent(loading))
        }
    }

    /**
     * Publishes whatever paaItems holds now, which is null after a reset and empty in capsule
     * mode.
     */
    fun setPaaContent(noLoading: Boolean) {
        _uiStateFlow.update {
            it.copy(paa = WelcomeContent.ItemsContent(noLoading, paaItems))
        }
    }

    fun clearUiState() {
        _uiStateFlow.update {
            it.copy(visible = false)
        }
    }

    /**
     * For example, hidden at 10,000 ms and shown at 70,000 ms gives a diff of 60,000. A full reset
     * runs only when that exceeds the configured refresh interval.
     */
    fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            backgroundTimeMillis = System.currentTimeMillis()
        } else {
            val backgroundTIme = backgroundTimeMillis ?: return
            backgroundTimeMillis = null
            val diff = System.currentTimeMillis() - backgroundTIme
            if (diff > AiChatConfig.getPaaRefreshInterval()) {
                resetSession()
            }
        }
    }

    fun isPaaShowing(): Boolean = false

    /**
     * Defaults to true when the setting has never been written, so cloud-drive mode is the default
     * path.
     */
    internal fun isCloudDriveSelected(): Boolean = AppSettings.getBoolean(
        "key_cloud_alvania_selected",
        true
    )

    private fun sendPaaQuery(sendText: String, sessionResourceScope: JSONObject?) {

        // Builds an auto-sent PAA-click command. When a resource scope exists, it is nested under
        // "session_resource_scope" in metaInfo.
        val command = InputCommand().also {
            it.searchOption = SearchOption(sendText)
            it.querySource = InputQuerySource.PAA_CLICK
            it.statSource = "send_paa_reconmend"
            it.requestId = UUID.randomUUID().toString()
            it.autoSend = true
            sessionResourceScope?.let { scopeJson ->
                val metaInfo = JSONObject()
                metaInfo["session_resource_scope"] = scopeJson
                it.metaInfo = metaInfo
            }
        }

        sendInputCommand(command)
    }

    /**
     * Besides dispatching, reports tool usage with "1" when the command has no image and "1" when
     * the user is still a new install.
     */
    fun sendInputCommand(inputCommand: InputCommand) {
        contentVM.chatViewModel.dispatchEvent(WelcomeEvent.EditLayerEvent(inputCommand))
        context.stat.reportToolUsage(
            inputCommand.aiToolScene,
            if (inputCommand.isToolMode) "tool" else "send",
            if (inputCommand.searchOption?.image == null) "1" else "0",
            if (isNewInstall) "1" else "0",
            "0"
        )
    }

    private fun switchSessionAndSend(
        sessionId: String,
        sendText: String?,
        scopeMeta: JSONObject?
    ) {
        // Empty or null text ends the call without a session switch or a toast.
        if (sendText.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            val switchResult = contentVM.getSessionViewModel()
                .switchToTargetSession(sessionId)
            // Sends only when the switch result holds true. A failure or a false result shows the
            // retry toast.
            if (switchResult.getOrNull() == true) {
                sendPaaQuery(sendText, scopeMeta)
            } else {
                showToastMessage("打开会话失败，请重试")
            }
        }
    }

    internal fun showToastMessage(message: String) {
        ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT)
    }

    // =====================================================================
    //  首屏 PAA 卡片点击
    // =====================================================================

    fun onDraw() {
        // Reports the first draw once per draw record. The timestamp is taken now, and the report
        // is sent on IO two seconds later.
        val drawRecord = context.drawStats.takeUnless { it.isRecorded } ?: return
        drawRecord.isRecorded = true
        drawRecord.drawTime = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            delay(2000)
            ChatStatReporter.reportDraw(context, contentVM.getChatListViewModel(), null)
        }
    }

    fun onCapsuleClick(
        scene: String,
        sceneData: PaaResult
    ) {
        // Reports the capsule click with its fixed position (0 to 3), then the capsule's item
        // exposure, and then forwards the scene result to the content view model as an event.
        context.stat.reportPaaClick(
            sceneData.hiContent?.title,
            sceneData.hiContent?.content ?: "",
            sceneData.extra ?: "0",
            "",
            sessionType,
            "",
            pageTypeFlow.value.reportStyle,
            "text",
            getPositionIndex(scene).toString(),
            "",
            mapSceneToReportType(scene),
            ""
        )
        reportCapsuleExposure(sceneData)
        viewModelScope.launch {
            contentVM.emitEvent(sceneData)
        }
    }

    /**
     * Sends nothing for a scene without items.
     */
    private fun reportCapsuleExposure(sceneData: PaaResult) {
        val items = sceneData.paaData ?: emptyList()
        if (items.isEmpty()) {
            return
        }
        // Each item becomes its text in brackets, such as "[Photos],[Docs]". Blank or null tags
        // are dropped, so the tag list can be shorter than the item count.
        val itemTexts = items.joinToString(",") { "[" + getItemType(it) + "]" }
        val reportTags = items.mapNotNull { item ->
            item.tag?.takeUnless { it.isBlank() }
        }.joinToString(",")
        context.stat.reportInputRecommendShow(
            itemTexts,
            reportTags,
            mapSceneToReportType(sceneData.scene),
            items.size.toString()
        )
    }

    /**
     * Unknown scenes get 0, the same position as GREETING.
     */
    private fun getPositionIndex(scene: String): Int {
        return when (scene) {
            QcPaaScene.GREETING.stringValue -> 0
            QcPaaScene.SEARCH_PHOTOS.stringValue -> 1
            QcPaaScene.SEARCH_DOCUMENTS.stringValue -> 2
            QcPaaScene.ASK_CLOUDDRIVE.stringValue -> 3
            else -> 0
        }
    }

    /**
     * 组合胶囊点击消息发送
     */
    fun onGreetingCapsuleSend(item: QcRecommendItem) {
        // Greeting capsule items are always reported at position 0 with the source
        // "capsule_greeting".
        sendPaaPrompt(0, PaaDataItem.fromItem(item), "capsule_greeting")
    }

    /**
     * PAA 提示词统一发送
     */
    fun sendPaaPrompt(
        index: Int,
        item: PaaDataItem,
        source: String,
        scene: String? = null,
    ) {
        // Turns one item into either a URL open or an auto-sent input command, then notifies the
        // provider, reports the click and may trigger a refresh.
        val schema = item.originData.schema

        // 处理附件
        val imageAttachments =
            item.originData.attachment?.mapNotNull { attachment ->
                if (attachment.type == "IMG" && attachment.fid != null && attachment.url != null) {
                    val extParams =
                        UploadExtParams().also {
                            it.setWidth(attachment.width)
                            it.setHeight(attachment.height)
                        }
                    ImageAttachment(
                        attachment.url!!,
                        attachment.fid!!,
                        attachment.name,
                        extParams
                    )
                } else null
            }

        val outputCommand: PaaClickAction

        // A schema is parsed only when the click action is APPLY_SCHEMA. Otherwise a fresh action
        // is used, and ONLY_TEXT or WITH_ATTACHMENT turn off the AI tool on its command.
        if (schema != null && item.originData.clickAction == "APPLY_SCHEMA") {
            // schema 类型
            val parser = SchemaParser()
            parser.addHandler(AiToolSchemaHandler())
            val callback = SchemaCallback("", null)
            parser.parse(schema, callback)
            outputCommand = PaaClickAction()
            outputCommand.applySchemaResult(callback)
        } else {
            // 普通 prompt 类型
            outputCommand =
                PaaClickAction().also {
                    if (item.originData.clickAction == "ONLY_TEXT" || item.originData.clickAction == "WITH_ATTACHMENT") {
                        it.inputCommand.useAiTool = false
                    }
                }
        }

        val queryId: String?
        if (outputCommand.result.navigateUrl != null) {
            val url = outputCommand.result.navigateUrl ?: return
            ChatOpenUtils.openUrl(url, null)
            queryId = null
        } else {
            // 设置输入命令
            val command = outputCommand.inputCommand
            // Only secondary-capsule clicks are marked "send_paa_reconmend". Every other source is
            // "send_home_paa".
            val paaType = if (source == "capsule_secondary") "send_paa_reconmend" else "send_home_paa"
            command.statSource = paaType
            command.statParams["paa_type"] = paaType
            command.queryType = item.originData.queryType
            // Item attachments, the AI tool scene and the search text fill only the slots the
            // schema left empty, so values from the schema always win.
            if (imageAttachments != null && command.attachmentData == null) {
                command.attachmentData = AttachmentData(AttachmentInfo(images = imageAttachments))
            }
            if (command.aiToolScene == null) {
                command.aiToolScene = item.originData.aiToolScene
            }

            if (command.searchOption == null) {
                command.searchOption = SearchOption(item.originData.sendText ?: "")
            }

            command.querySource = InputQuerySource.PAA_CLICK
            // Tool-mode commands get no request id. Other commands get a new UUID.
            command.requestId =
                if (command.isToolMode) null
                else UUID.randomUUID().toString()
            command.autoSend = true
            val itemId = item.originData.itemId
            // metaInfo is replaced with a new object holding only the example item id, and it is
            // left unchanged when the id is empty.
            if (!itemId.isNullOrEmpty()) {
                val itemInfoJson = JSONObject()
                itemInfoJson["example_item_id"] = itemId
                command.metaInfo = itemInfoJson
            }
            sendInputCommand(command)
            queryId = command.queryId
        }

        // The provider hears about the click only while a scene result is applied, and not after a
        // reset.
        currentSceneData?.let {
            val provider = PaaServiceHolder.getPaaService().compositeProvider
            provider.onPaaItemClick(it, item.originData)
        }

        // 欢迎页 PAA 埋点
        if (source != "capsule_secondary") {
            // An explicit scene wins. Otherwise greeting clicks report "chat" and everything else
            // reports "qa".
            val reportScene = scene ?: if (source == "capsule_greeting") {
                mapSceneToReportType(QcPaaScene.GREETING.stringValue)
            } else {
                "qa"
            }
            context.stat.reportPaaClick(
                queryId,
                item.originData.showText ?: "",
                if (item.originData.source == "operation") "0" else "1",
                item.originData.category ?: "",
                sessionType,
                item.originData.itemId ?: "",
                pageTypeFlow.value.reportStyle,
                if (item.originData.showType == "TEXT") "text" else "image",
                index.toString(),
                resolveItemType(item),
                reportScene,
                item.originData.materialId,
            )
        }

        checkAndRefresh(item)
    }

    private fun checkAndRefresh(item: PaaDataItem) {
        // A refresh starts only for a clickRefresh of "1" or "true", and only when none is
        // pending.
        if ((item.originData.clickRefresh == "1" || item.originData.clickRefresh == "true") && !isRefreshing) {
            isRefreshing = true
            viewModelScope.launch {
                resetSession()
                isRefreshing = false
            }
        }
    }

    // =====================================================================
    //  推荐卡片点击
    // =====================================================================

    /**
     * 推荐卡片被点击
     *
     * @param item 被点击的推荐项
     * @param sceneData 推荐项所属的场景数据
     */
    fun onRecommendItemClick(
        item: QcRecommendItem,
        sceneData: PaaResult
    ) {

        reportRecommendClick(item, sceneData)

        // Only NEW_SCOPE and HISTORY_SCOPE items need a session with resources. All others are
        // sent as secondary prompts.
        val action = item.clickAction
        if (action != "NEW_SCOPE" && action != "HISTORY_SCOPE") {
            sendPaaPrompt(0, PaaDataItem.fromItem(item), "capsule_secondary", mapSceneToReportType(sceneData.scene))
        } else {
            handleScopeItem(item)
        }
    }

    private fun handleScopeItem(item: QcRecommendItem) {
        // Uses showText when there is no sendText. The item has three routes: switch to its own
        // session, share its files to get a session, or fall back to a plain prompt.
        val sendText = item.sendText ?: item.showText
        val sessionResourceScope = buildSessionResourceScope(item.sessionResourceScope)

        val targetSessionId = item.sessionId
        if (!targetSessionId.isNullOrEmpty()) {
            switchSessionAndSend(targetSessionId, sendText, sessionResourceScope)
            return
        }
        val fidList = item.sessionResourceScope?.resourceList?.mapNotNull { it.fid } ?: emptyList()
        val currentViewModel = contentVM.getSessionViewModel().sessionFlow.value?.getViewModel()
        // Sharing needs both at least one fid and a current session view model. Otherwise the item
        // goes out as a plain secondary prompt.
        if (fidList.isNotEmpty() && currentViewModel != null) {
            // The result comes back through QcSessionCallbackAdapter -> handleScopeItem below.
            currentViewModel.shareMessages(fidList, NewSessionData(this, sendText, sessionResourceScope, fidList))
        } else {
            sendPaaPrompt(0, PaaDataItem.fromItem(item), "capsule_secondary")
        }
    }

    private fun reportRecommendClick(
        recommend: QcRecommendItem,
        scene: PaaResult,
    ) {
        // Reported positions are 1-based. An item not found in the scene gives index -1, which is
        // reported as "0".
        val index = scene.paaData?.indexOf(recommend) ?: -1
        context.stat.reportInputRecommendClick(
            getItemType(recommend),
            (index + 1).toString(),
            mapSceneToReportType(scene.scene),
            recommend.tag ?: ""
        )
    }

    /**
     * Keeps only resources whose trimmed file name is non-empty, and returns null when none
     * remain. For two resources, one with a blank name and no declared count, the result is
     * resource_count 2 with a one-entry list.
     */
    private fun buildSessionResourceScope(resourceScope: SessionResourceScope?): JSONObject? {
        if (resourceScope == null) {
            return null
        }
        val items = resourceScope.resourceList ?: emptyList()
        if (items.isEmpty()) {
            return null
        }
        val resourceArray = JSONArray()
        items.forEach { item ->
            val fileName = item.fileName?.trim()
            if (!fileName.isNullOrEmpty()) {
                val fileObject = JSONObject()
                fileObject["file_name"] = fileName
                resourceArray.add(fileObject)
            }
        }
        if (resourceArray.isEmpty()) {
            return null
        }
        val result = JSONObject()
        result["resource_count"] = resourceScope.resourceCount ?: items.size
        result["resource_list"] = resourceArray
        return result
    }

    private fun getItemType(item: QcRecommendItem): String {
        // Falls back to the info title, then to an empty string.
        return item.showText ?: item.showInfo?.title ?: ""
    }

    // 映射方法：scene -> 上报用的 scene 字符串
    private fun mapSceneToReportType(scene: String?): String {
        // Scenes not listed here pass through unchanged, and null becomes an empty string.
        return when (scene) {
            QcPaaScene.SEARCH_PHOTOS.stringValue -> "search_photo"
            QcPaaScene.SEARCH_DOCUMENTS.stringValue -> "search_file"
            QcPaaScene.ASK_CLOUDDRIVE.stringValue -> "mydrive_qa"
            QcPaaScene.GREETING.stringValue -> "chat"
            else -> scene ?: ""
        }
    }

    fun dismiss() {
        contentVM.dismissInput()
    }

    companion object {
        /** The resource-scope result of [handleScopeItem]'s request (QcSessionCallbackAdapter). */
        @JvmStatic
        fun handleScopeItem(
            vm: NewSessionVModel, sendText: String?, sessionResourceScope: JSONObject?,
            fidList: List<*>?, success: Boolean, sessionId: String?
        ) {
            // Switching needs both the success flag and a non-empty session id. Anything else is
            // logged and answered with the retry toast.
            if (success && !sessionId.isNullOrEmpty()) {
                vm.switchSessionAndSend(sessionId, sendText, sessionResourceScope)
            } else {
                Log.e(
                    "NewSessionVModel",
                    "handleScopeItem requestResourceScope failed, success=$success, sessionId=$sessionId, fids=$fidList"
                )
                // The toast is launched on Main.
                vm.viewModelScope.launch(Dispatchers.Main) {
                    vm.showToastMessage("打开会话失败，请重试")
                }
            }
        }
    }

    /**
     * Idle means the keyboard is hidden and the page offset, truncated to an int, is exactly 0. An
     * offset of 0.6 truncates to 0 and still counts as idle.
     */
    private fun isChatIdle(): Boolean {
        val imeVisible = contentVM.getKeyboardVisibleFlow().value
        val pageOffsetY = contentVM.getPageOffsetFlow().value.toInt()
        return !imeVisible && pageOffsetY == 0
    }
}
