package com.alrivik.chat_native

import android.app.Activity
import android.content.Context
import androidx.core.graphics.Insets
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.chat.config.AiChatConfig
import app.chat.report.ChatInputReporter
import app.chat.tracking.ChatPageReporter
import app.chat.theme.ChatThemeManager
import app.popup2.PopupHolder
import chat.bridge.ChatOpenParams
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.trace.ChatTraceHolder
import com.alrivik.chat.trace.RequestTraceLogger
import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat_native.config.AgentConfig
import com.alrivik.chat_native.config.AgentControl
import com.alrivik.chat_native.config.ChatNativeConfigProvider
import com.alrivik.chat_native.config.ThemeConfig
import com.alrivik.chat_native.config.download.BitmapLoader
import com.alrivik.chat_native.config.download.ResLoader
import com.alrivik.chat_native.config.download.createBitmapLoader
import com.alrivik.chat_native.edit.ChatEditManager
import com.alrivik.chat_native.input.cms.ChatTitleCms
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.chat_native.edit.EditController
import com.alrivik.chat_native.edit.EditManager
import com.alrivik.chat_native.report.ChatBannerReporter
import com.alrivik.chat_native.report.ChatQuestionCardReporter
import com.alrivik.chat_native.report.ChatReferenceReporter
import com.alrivik.chat_native.report.ChatResultCardReporter
import com.alrivik.chat_native.report.ChatSendCardReporter
import com.alrivik.chat_native.report.ChatSessionListReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Everything one open chat window shares with its parts: the biz and agent it runs, the ids of
 * its trace, session and topic, where it was opened from, the Android context and lifecycle it
 * lives in, its log, its edit state and its reporters, and the base parameters of its stat
 * events.
 *
 * A context is made by [create] (which also keeps it as the preloaded context of its biz) or by
 * [createInScope] when a chat window opens; the latter takes the preloaded one when there is one.
 */
class ChatContext private constructor(
    biz: BizType,
    context: Context,
    agentConfig: AgentConfig,
    private val resLoader: ResLoader,
    entry: String,
    source: String,
) {
    private val bizType: BizType = biz
    private var hostAndroidContext: Context = context
    private var initialEntry: String = entry
    private var currentEntry: String = entry
    private var pageSourceName: String = source
    private var currentSessionId: String = ""
    private var currentTopicId: String = ""
    private var pendingSessionParam: String = ""
    private var boundLifecycle: Lifecycle? = null

    /** The biz this chat runs. */
    @get:JvmName("bizValue")
    val biz: BizType get() = bizType

    fun getBiz(): BizType = bizType

    fun getBizInfo(): BizType = bizType

    /** The agent this chat talks to. */
    val agentConfig: AgentConfig = agentConfig

    /** The agent configs and settings of this chat's biz. */
    val agentManager: AgentControl
        get() = ChatNativeConfigProvider.getConfigRepository().getAgentControl(bizType)

    /** The Android context of the window (the activity when opened from one). */
    @get:JvmName("contextValue")
    val context: Context get() = hostAndroidContext

    fun getContext(): Context = hostAndroidContext

    @get:JvmName("androidContextValue")
    val androidContext: Context get() = hostAndroidContext

    fun getAndroidContext(): Context = hostAndroidContext

    val hostContext: Context get() = hostAndroidContext

    @get:JvmName("activityValue")
    val activity: Activity? get() = hostAndroidContext as? Activity

    fun getActivity(): Activity? = hostAndroidContext as? Activity

    /** The id of this chat's trace; every log line and report of the window carries it. */
    @get:JvmName("traceIdValue")
    val traceId: String = UUID.randomUUID().toString().replace("-", "")

    fun getTraceId(): String = traceId

    /** Tells this context apart from the other open chat windows. */
    @get:JvmName("hashIdValue")
    val hashId: String = System.identityHashCode(this).toString()

    fun getHashId(): String = hashId

    val contextId: String get() = hashId

    /** The page name of the chat window's stat events. */
    @get:JvmName("windowKeyValue")
    val windowKey: String = ChatBizHelper.getAiChatPage(biz)

    fun getWindowKey(): String = windowKey

    /** The first part of the spm of the chat's events. */
    val entryType: String = ChatBizHelper.getBizKey(biz)

    /** The second part of the spm of the chat's events. */
    val bizKey: String = ChatBizHelper.getAiChatTag(biz)

    val spmPage: String get() = bizKey

    val pageName: String get() = bizKey

    /** The scene (agent) of the biz, as the cards report it. */
    val scene: String get() = bizType.scene

    /** The argument (ev_ct) of the chat's events. */
    val bizScene: String get() = bizKey

    /** The session shown; empty until one is bound. */
    @get:JvmName("sessionIdValue")
    val sessionId: String get() = currentSessionId

    fun getSessionId(): String = currentSessionId

    fun setSessionId(sessionId: String?) {
        currentSessionId = sessionId.orEmpty()
    }

    @get:JvmName("topicIdValue")
    val topicId: String get() = currentTopicId

    fun getTopicId(): String = currentTopicId

    fun setTopicId(topicId: String?) {
        currentTopicId = topicId.orEmpty()
    }

    /** Where the chat was entered from; reported with the queries until [resetEntryGroup]. */
    @get:JvmName("entryValue")
    val entry: String get() = currentEntry

    fun setEntry(entry: String?) {
        currentEntry = entry.orEmpty()
    }

    /** Where the chat was entered from, as the cards pass it on. */
    val entrySource: String get() = currentEntry

    /** The entry goes back to the one the window was opened with. */
    fun resetEntryGroup() {
        currentEntry = initialEntry
    }

    /** The page source the window was opened by. */
    fun getSource(): String = pageSourceName

    /** What the server is told the chat was opened from. */
    val fromToServer: String get() = currentEntry.ifEmpty { pageSourceName }

    /** A share id the chat was opened with; emptied once the shared session is taken. */
    var externalShare: String = ""

    /** Whether the chat fills a whole window (not a tab of another page). */
    @get:JvmName("fullWindowValue")
    @set:JvmName("setFullWindowValue")
    var isFullWindow: Boolean = false

    fun isFullWindow(): Boolean = isFullWindow

    /** The params the chat window was opened with; null for a context not opened through createInScope. */
    private var launchParams: ChatOpenParams? = null

    fun getLaunchParams(): ChatOpenParams? = launchParams

    /** What the window was asked to start with (input text, files, title...), taken from its open params. */
    val inputHandler: ChatLaunchState = ChatLaunchState(agentConfig)

    /** A full session is one shown in a full window. */
    fun isFullSession(): Boolean = isFullWindow

    /** A request for a new session, kept until a session is made from it. */
    fun getSessionParam(): String = pendingSessionParam

    fun setSessionParam(param: String?) {
        pendingSessionParam = param.orEmpty()
    }

    /** A query was sent: a new session asked for by the session param now exists. */
    fun onQuerySent() {
        pendingSessionParam = ""
    }

    /** The lifecycle of the window's view; until one is bound, one that never starts. */
    @get:JvmName("lifecycleValue")
    val lifecycle: Lifecycle get() = getLifecycle()

    fun getLifecycle(): Lifecycle = boundLifecycle ?: idleLifecycle

    fun setLifecycle(lifecycle: Lifecycle) {
        boundLifecycle = lifecycle
    }

    private val idleLifecycle: Lifecycle by lazy {
        val owner = object : LifecycleOwner {
            lateinit var registry: LifecycleRegistry
            override val lifecycle: Lifecycle get() = registry
        }
        LifecycleRegistry.createUnsafe(owner).also { owner.registry = it }
    }

    /** The log of this chat; every line carries the trace id. */
    @get:JvmName("logTraceValue")
    val logTrace: TraceLogger3 = RequestTraceLogger(traceId)

    fun getLogTrace(): TraceLogger3 = logTrace

    @get:JvmName("loggerValue")
    val logger: TraceLogger3 get() = logTrace

    fun getLogger(): TraceLogger3 = logTrace

    fun logger(): TraceLogger3 = logTrace

    private val bitmapLoader: BitmapLoader by lazy { createBitmapLoader(resLoader) }

    /** The images of the agent's resources (backgrounds, icons) are loaded through this. */
    fun backgroundDownloader(): BitmapLoader = bitmapLoader

    /** The look of the chat: the agent's theme over the app's day or night theme. */
    val themeManager: ChatThemeManager by lazy { ChatThemeManager(hostAndroidContext, this) }

    fun theme(): ChatThemeManager = themeManager

    private val agentConfigs = AgentConfigs()

    /** The parts of the agent config as the chat window reads them. */
    fun configs(): AgentConfigs = agentConfigs

    inner class AgentConfigs {
        fun theme(): AgentTheme = AgentTheme(agentConfig.appearance)
    }

    /** The agent's own look: its background image and color, used instead of the app theme. */
    class AgentTheme(private val config: ThemeConfig) {
        fun backgroundColor(): Int? = config.backgroundColor

        fun imageConfig(): ResInfo? = config.background

        /** Whether the agent turns the app theme off for its own. */
        fun isCustomTheme(): Boolean = config.disableAppTheme
    }

    /** Whether the agent config is the one of this chat's biz. */
    fun hasValidConfig(): Boolean = agentConfig.bizConfig.bizId == bizType.bizId

    /** Selection of the chat rounds to delete or share. */
    @get:JvmName("editHelperValue")
    val editHelper: EditController by lazy { EditManager(hostAndroidContext, this) }

    fun getEditHelper(): EditController = editHelper

    /** Editing of a sent question and selection of rounds to share. */
    val editor: ChatEditManager by lazy { ChatEditManager() }

    fun getEditManager(): ChatEditManager = editor

    /** Holds the popup (menu, tip) shown over this chat window, one at a time. */
    val dialogContainer: PopupHolder = PopupHolder()

    /** Draws of the chat list, recorded once. */
    val drawStats: ChatDrawStats = ChatDrawStats()

    @get:JvmName("resultCardReporterValue")
    val resultCardReporter: ChatResultCardReporter by lazy { ChatResultCardReporter(this) }

    fun getResultCardReporter(): ChatResultCardReporter = resultCardReporter

    /** Reports of the question cards (the sent requests) of this chat. */
    val questionReporter: ChatQuestionCardReporter by lazy { ChatQuestionCardReporter(this) }

    /** Reports of the cards of the files sent with the questions of this chat. */
    val sendCardReporter: ChatSendCardReporter by lazy { ChatSendCardReporter(this) }

    /** Reports of the reference (source) dialog of the answers of this chat. */
    val flowHelper: ChatReferenceReporter by lazy { ChatReferenceReporter(this) }

    /** The reporter of the chat page's events (PAA lists and clicks, tool usage). */
    val stat: ChatPageReporter by lazy { ChatPageReporter(this) }

    private val bannerReporter: ChatBannerReporter by lazy { ChatBannerReporter(this) }

    /** Reports of the banners shown over the chat list. */
    fun bannerTracker(): ChatBannerReporter = bannerReporter

    private val inputReporter: ChatInputReporter by lazy { ChatInputReporter(this) }

    fun getReporter(): ChatInputReporter = inputReporter

    private val sessionListReporter: ChatSessionListReporter by lazy { ChatSessionListReporter(this) }

    /** Reports of the session list in the chat drawer. */
    fun analytics(): ChatSessionListReporter = sessionListReporter

    /** The trace facts of this chat become the current ones. */
    fun prepareTrace() {
        ChatTrace.updateTraceInfo(ChatBizHelper.createTraceInfo(this))
    }

    /** The title CMS data of the chat (title, slide title, title icon in its image pack); null when CMS has none. */
    val chatCms: CMSMultiData<ChatTitleCms>? get() = AiChatConfig.getFlavorChangeOneOff()

    /** The time marks of this chat's opening, read by the first-show report. */
    val timeline: ChatTimeline = ChatTimeline()

    /** How this chat was opened and the session its queries go to. */
    val submitState: SubmitState = SubmitState()

    val sessionInfo: SubmitState get() = submitState

    /** What the window does for a message's menu (report page, report/delete notes). */
    val chatWindow: com.alrivik.chat_native.window.ChatWindowActions = com.alrivik.chat_native.window.ChatWindowActions()

    /** The content's loading state (timeline.isPending) as the window's first key handler. */
    val loadingStatus: LoadingStatus = LoadingStatus()

    inner class LoadingStatus {
        /** While the first content is pending, back leaves the loading and the chat window closes as usual: no key is taken. */
        fun handleKeyEvent(keyCode: Int, event: android.view.KeyEvent): Boolean = false
    }

    class ChatTimeline {
        var appStartupOpenTime: Long? = null
        var createTime: Long? = null
        var prepareTime: Long? = null
        var showTime: Long? = null
        var postTime: Long? = null
        var firstContentTime: Long? = null
        /** Set while the content shows loading or an error, so the first content comes later. */
        var isPending: Boolean = false
            private set

        fun setPending(pending: Boolean) {
            isPending = pending
        }

        fun isEmpty(): Boolean = listOf(appStartupOpenTime, createTime, prepareTime, showTime, postTime, firstContentTime).all { it == null }
    }

    inner class SubmitState {
        /** "preload" when the window took the context made ahead of time, else "normal". */
        var openType: String = "normal"
        val sessionId: String get() = currentSessionId
    }

    /** The parameters every stat event of this chat carries. */
    fun buildBaseParams(): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        params["biz_id"] = bizType.bizId
        params["agent_id"] = bizType.agentId
        params["page_id"] = traceId
        params["entry"] = currentEntry
        params["source"] = pageSourceName
        params["chat_session_id"] = currentSessionId
        params["chat_topic_id"] = currentTopicId
        return params
    }

    /**
     * The base parameters plus whether the session shown is a new one ("1" or "0"); a null flag
     * leaves is_new_session without a value.
     */
    fun buildParamsWithFlag(isNewSession: Boolean?): Map<String, String?> {
        val params = HashMap<String, String?>(buildBaseParams())
        params["is_new_session"] = isNewSession?.let { if (it) "1" else "0" }
        return params
    }

    /**
     * How the input sits: on the keyboard in a chat that fills a whole window, else floating over
     * the list.
     */
    inner class InputMode {
        val isKeyboardMode: Boolean get() = isFullSession()
        val isFloatMode: Boolean get() = !isFullSession()
    }

    val inputMode: InputMode = InputMode()

    /** The send options the input bar sends with; a command that opens the bar replaces them. */
    class SendState {
        var sendOptions: SendOptions = SendOptions()
    }

    val sendState: SendState = SendState()

    /** The insets the chat content keeps clear of the bars over it (the title above, the input below). */
    class InsetsController {
        private val mutableInsets = MutableStateFlow(Insets.NONE)
        val contentInsets: StateFlow<Insets> = mutableInsets.asStateFlow()

        fun setContentInsets(insets: Insets) {
            mutableInsets.value = insets
        }
    }

    private val insetsController = InsetsController()

    fun getInsetsController(): InsetsController = insetsController

    /** What the chat's parts share about the input layer: its extra height and whether it shows. */
    class ChatCommon {
        private val mutableInputLayerHeight = MutableStateFlow(0)
        val inputLayerHeight: StateFlow<Int> = mutableInputLayerHeight.asStateFlow()
        private val mutableInputLayerVisible = MutableStateFlow(true)
        val inputLayerVisible: StateFlow<Boolean> = mutableInputLayerVisible.asStateFlow()

        fun updateInputLayer(extraHeight: Int) {
            mutableInputLayerHeight.value = extraHeight
        }

        fun updateInputLayer(visible: Boolean) {
            mutableInputLayerVisible.value = visible
        }
    }

    val chatCommon: ChatCommon = ChatCommon()

    /** The input reports of this chat, as the input bar tracks a URL it opened instead of sending. */
    val cardHelper: ChatInputReporter get() = inputReporter

    private val store = ConcurrentHashMap<String, Any>()

    /** Values the chat's parts keep for as long as this chat lives. */
    fun contextStore(): MutableMap<String, Any> = store

    private fun attach(scope: CoroutineScope) {
        scope.coroutineContext[Job]?.invokeOnCompletion { ChatTraceHolder.remove(traceId) }
    }

    companion object {
        /** The contexts made ahead of time, by biz id, until a window takes them. */
        private val preloaded = ConcurrentHashMap<String, ChatContext>()

        /**
         * Makes the context of a chat of [biz] with its agent config and resource loader. It is
         * also kept as the preloaded context of the biz, for the next window that opens.
         */
        @JvmStatic
        fun create(
            biz: BizType,
            context: Context,
            agentConfig: AgentConfig,
            resLoader: ResLoader,
            entry: String,
        ): ChatContext {
            val chatContext = ChatContext(biz, context, agentConfig, resLoader, entry, "")
            preloaded[biz.bizId] = chatContext
            return chatContext
        }

        /**
         * The context of a chat window opened in [scope] from [activity] with [params], by
         * [source]. With [usePreloaded] the preloaded context of the biz is taken when there is
         * one; otherwise one is made from the agent config of the biz. Null when the biz has no
         * agent config. The trace of the chat is dropped when the scope ends.
         */
        @JvmStatic
        fun createInScope(
            scope: CoroutineScope,
            activity: Activity,
            params: ChatOpenParams,
            isFullWindow: Boolean,
            usePreloaded: Boolean,
            source: String,
        ): ChatContext? {
            val biz = BizType.findByBiz(params.bizId) ?: BizType.getCurrent()
            val entry = params.entryName.orEmpty()
            val cached = preloaded.remove(biz.bizId)?.takeIf { usePreloaded }
            val chatContext = cached?.also {
                it.hostAndroidContext = activity
                it.initialEntry = entry
                it.currentEntry = entry
                it.pageSourceName = source
            } ?: run {
                val agentControl = ChatNativeConfigProvider.getConfigRepository().getAgentControl(biz)
                val agentConfig = agentControl.getAgentConfig() ?: return null
                ChatContext(biz, activity, agentConfig, agentControl.getResLoader(agentConfig), entry, source)
            }
            if (cached != null) chatContext.submitState.openType = "preload"
            chatContext.isFullWindow = isFullWindow
            chatContext.launchParams = params
            chatContext.inputHandler.applyOpenParams(params)
            chatContext.attach(scope)
            return chatContext
        }
    }
}
