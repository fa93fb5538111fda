/*
 * Builds and holds the per-window state of a chat screen: biz identity, agent config, input, tool
 * and web state, theme, tracing and session ids. Windows are made through `create`, and `prepare`
 * is the suspending path that first obtains a config. `prepare` takes it from the repository cache
 * or, if `autoUpdate` is set, from a time-limited load. It then builds the context, copies the
 * open params onto it and runs `initAndVerify`. `initAndVerify` must run before `logTrace`,
 * `themeManager`, `agentManager` or the full-mode flags are relied on, since it is where they are
 * set.
 */
package com.alrivik.chat

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import chat.bridge.AgentQuery
import chat.bridge.ChatOpenParams
import chat.bridge.ChatServiceLocator
import chat.delegate.ChatControllerFactory
import chat.delegate.ChatFunctionHandler
import app.chatstate.ChatStateHost
import app.chatstate.SessionStoreImpl
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ConfigRepository
import com.alrivik.chat.config.ConfigRepositoryManager
import com.alrivik.chat.config.cms.main.SessionTitleAgentConfig
import com.alrivik.chat.config.download.ResLoader
import com.alrivik.chat.config.download.ResourceCache
import com.alrivik.chat.config.download.ResourceCacheFactory
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.RequestTraceLogger
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceLogger3
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.Type
import com.alrivik.chat.trace.logSimpleTrace
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadSessionManager
import com.alrivik.chat.web.ChatWebHelper
import com.alrivik.chat.web.isSugMarginEnabled
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.agent.ChatQuirks
import app.agent.FullScreenModeQuirk
import theme2.ThemeHost
import theme2.ThemeManagerImpl
import chat.titlebar.ChatWindowHost
import chat.titlebar.ChatWindowHostImpl
import java.util.UUID

/**
 * The constructor is private, so instances come from `create`, which also stores the page url and
 * initialises `webState` from it before anything reads them.
 */
class ChatWindowContext private constructor(
    val context: Context,
    biz: BizType,
    agentConfig: ChatConfig,
    resLoader: ResLoader,
    timeHolder: ChatTimestamps,
    uploadService: UploadSessionManager?
) {
    /**
     * Nothing here assigns `lifecycle`; like every `lateinit` field, reading it before some caller
     * sets it throws.
     */
    lateinit var lifecycle: Lifecycle
    var url: String? = null
    lateinit var themeManager: ThemeHost
    /**
     * `prepare` copies the caller's entry here, but `initAndVerify` overwrites it whenever a page
     * url is present.
     */
    var entry: String = ""
    lateinit var logTrace: TraceLogger3
    var ready = false
    lateinit var agentManager: ConfigRepository
    val biz: BizType
    val timeHolder: ChatTimestamps
    val agentConfig: ChatConfig
    /**
     * `prepare` swaps this for a new `SendMode` whose mode is "insert" or "push" depending on
     * `params.insertMode`.
     */
    var sendMode: SendMode
    val resources: ResourceCache
    val uploadService: UploadSessionManager?
    var fullMode = false
    /**
     * Fixed at construction from `biz` alone; it never changes for the life of the window.
     */
    val mode: String
    val bizId: String
    val bizName: String
    val extras: MutableMap<String, String> = LinkedHashMap()
    /**
     * Taken from `hashCode()` during init, so it distinguishes live instances only as far as
     * identity hash codes differ.
     */
    val contextId: Int
    /**
     * The default is a fresh session id; `prepare` replaces it with the request id it also put
     * into `ChatTrace`, so both carry the same value.
     */
    var requestId: String = UploadSession.createSessionId()
    /**
     * `prepare` sets this from the open params. `initAndVerify` then overrides it with a non-blank
     * `session` id parsed from the page url, if there is one.
     */
    var sessionId: String? = null
    var chatState: ChatInputContext
        private set
    val toolState: ToolState
    val webState: WebState
    val sessionStore: ChatStateHost
    val logicHandler: ChatWindowHost by lazy { ChatWindowHostImpl() }
    val webBridge: ChatWebHelper by lazy { ChatWebHelper() }
    /**
     * Created on first access with this context, so reading it from inside the constructor's init
     * would pass a half-built object.
     */
    val chatController: ChatFunctionHandler? by lazy { ChatControllerFactory.create(this) }
    val layout: ChatWindowLayout = ChatWindowLayout()

    fun layoutInfo(): ChatWindowLayout = layout

    fun paddingConfig(): ChatWindowLayout.Padding = layout.padding()

    fun themeConfig(): ThemeHost = themeManager

    fun inputState(): ChatInputContext = chatState

    /** Outside full mode the chat is embedded: the input bar is not laid under the content. */
    fun isEmbedMode(): Boolean = !fullMode

    /** The embedded content moves with the keyboard (ChatContentWebView.onImeVisibilityChanged). */
    fun isDraggable(): Boolean = isEmbedMode()

    /** The optional parts (e.g. inspiration prompts) the window's agent config turns on. */
    val featureProvider: ChatFeatureProvider by lazy { ChatFeatureProvider() }

    /** A chat with an agent of its own: requests then carry the agent's id. */
    val isAgentChat: Boolean get() = agentConfig.styleConfig?.agentId?.isNotEmpty() == true

    /** In full mode the web page's own input takes focus and the native bar makes room for it. */
    val isWebFocusEnabled: Boolean get() = fullMode

    /** Only in full mode does the input bar lie over the web content, so the page gets its height. */
    val isBottomInsetsEnabled: Boolean get() = fullMode

    /**
     * Derives everything that depends only on the constructor arguments; url-dependent and
     * service-dependent state waits for `create` and `initAndVerify`.
     */
    init {
        this.biz = biz
        this.agentConfig = agentConfig
        this.timeHolder = timeHolder
        this.uploadService = uploadService
        this.sendMode = SendMode()
        this.resources = ResourceCacheFactory.create(resLoader)
        this.contextId = hashCode()
        this.chatState = ChatInputContext(agentConfig)
        this.toolState = ToolState(agentConfig.agentConfig)
        this.webState = WebState(biz, agentConfig)
        this.sessionStore = SessionStoreImpl()
        this.bizId = AgentKeyParser.bizIdOf(biz)
        this.bizName = AgentKeyParser.bizNameOf(biz)
        // For example, `BizType.home` and `BizType.learning` both map to `MODE_LEARNING`; every
        // other biz gets the other mode constant.
        this.mode = if (biz == BizType.home || biz == BizType.learning) {
            MODE_LEARNING
        } else {
            MODE_QUARK
        }
    }

    /**
     * Finishes setup that needs services and the url, and returns true on every path that reaches
     * its end. An exception thrown partway propagates instead.
     */
    fun initAndVerify(): Boolean {
        logTrace = RequestTraceLogger(requestId)
        val serviceReady = ChatServiceLocator.getService().isEnabled
        // `fullMode` is true only when the chat service is enabled and the full-screen quirk
        // allows this biz. Until this runs it stays false, so `isEmbedMode` reads true.
        fullMode =
            serviceReady && ChatQuirks.getQuirk<FullScreenModeQuirk>(FullScreenModeQuirk::class.java)
                .isFullScreenEnabled(biz)
        themeManager = ThemeManagerImpl(context, this)
        agentManager = ConfigRepositoryManager.getInstance().createRepository(biz)
        webState.reset()
        // A null or empty instruction list both count as "no instructions".
        val list = agentConfig.instructionConfig.items
        val hasInstructions = !list.isNullOrEmpty()
        chatState.setHasInstructions(hasInstructions)
        // The margin flag can only be turned off here, never on: it stays true only if it was
        // already true and the biz allows it.
        chatState.setSugMargin(isSugMarginEnabled(biz) && chatState.isSugMargin())
        val pageUrl = url
        // The three branches choose the entry. With url "…?entry=x" the entry becomes x, or "home"
        // if the url has none. With no url but an entry set from outside, the web url is
        // rewritten. With neither, the entry comes from `webState.url`, falling back to "home".
        if (!pageUrl.isNullOrBlank()) {
            entry = AgentKeyParser.parseEntry(pageUrl) ?: "home"
            val urlSessionId = AgentKeyParser.parseSessionId(pageUrl)?.takeIf { it.isNotBlank() }
            if (urlSessionId != null) {
                sessionId = urlSessionId
            }
        } else if (entry.isNotBlank()) {
            // An entry set from outside replaces the one carried by the page url.
            val key = "entry"
            webState.url = URLUtil.b(URLUtil.L(webState.url, key), key, entry, true)
        } else {
            entry = AgentKeyParser.parseEntry(webState.url) ?: "home"
        }
        logTrace.info(
            "ChatWindowContext",
            "initAndVerify biz:$biz entry:$entry full:$fullMode url:${webState.url}"
        )
        // The returned value lets `prepare` filter with `takeIf`.
        return true
    }

    /**
     * Only nullness is checked, so empty session or agent keys still count as valid.
     */
    fun hasValidConfig(): Boolean {
        return agentConfig.recordConfig.sessionKey != null && agentConfig.recordConfig.agentKey != null
    }

    companion object {
        private const val MODE_LEARNING = "learning_mode"
        private const val MODE_QUARK = "quark_chat"

        fun create(
            biz: BizType,
            context: Context,
            agentConfig: ChatConfig,
            resLoader: ResLoader,
            url: String?,
            timeHolder: ChatTimestamps,
            uploadService: UploadSessionManager?
        ): ChatWindowContext {
            return ChatWindowContext(context, biz, agentConfig, resLoader, timeHolder, uploadService).apply {
                // These must be set before `initAndVerify`, which reads `url` and `webState.url`.
                this.url = url
                webState.init(url)
            }
        }

        /**
         * Returns null when no config can be obtained; otherwise returns a context that has
         * already passed `initAndVerify`.
         */
        suspend fun prepare(
            handlerScope: CoroutineScope,
            context: Context,
            params: ChatOpenParams,
            autoUpdate: Boolean,
            isPreload: Boolean
        ): ChatWindowContext? {
            val tracer = ChatTraceReporter
            val bizType = BizType(params.bizId, params.bizName ?: "")
            // The params' request id wins; a new one is created only when it is missing.
            val requestId = params.requestId ?: UploadSession.createSessionId()
            ChatTrace.setCurrent(TraceInfo(requestId, Type.BIZ, params.bizId, params.bizName))
            val cm = ConfigRepositoryManager.getInstance().createRepository(bizType)
            val timeHolder = ChatTimestamps().apply {
                this.start = System.currentTimeMillis()
            }

            val startTime = System.currentTimeMillis()
            val spanId = UUID.randomUUID().toString()
            val span = tracer.startSpan(name = "chat_open_agent", spanId = spanId, parentId = null, params = null)
            val trace = TraceRecord(span, spanId)
            try {
                // A cached config skips any network load, even when `autoUpdate` is true.
                var config = cm.getConfigCache(null)
                if (config == null && autoUpdate) {
                    val timeout = params.timeoutMillis
                    if (isPreload) {
                        // When preloading, the loading toast lasts one second longer than the load
                        // timeout, and it is dismissed as soon as the load ends either way.
                        ToastManager.getInstance().showLoadingToast("内容正在生成中，请等待", (1000 + timeout).toInt())
                    }
                    try {
                        // A timeout or load failure is swallowed, leaving `config` null, so
                        // `prepare` returns null rather than throwing.
                        withTimeout(timeout) {
                            config = cm.loadConfig(AgentQuery(atomOnly = true, scene = "open_backup"))?.config
                        }
                    } catch (_: Exception) {
                    }
                    if (isPreload) {
                        ToastManager.getInstance().dismiss()
                    }
                }
                trace.success = config != null
                trace.attributes["dim_0"] = bizType.bizId
                trace.attributes["dim_1"] = bizType.agentId
                trace.attributes["dim_2"] = config?.styleConfig?.updateTime?.toString()
                trace.attributes["dim_3"] = config?.styleConfig?.updateInfo
                trace.attributes["biz_id"] = bizType.bizId
                trace.attributes["agent_id"] = bizType.agentId
                trace.attributes["config_from"] = config?.styleConfig?.updateInfo
                // Unlike `dim_2`, this applies `toString()` to a nullable value, so a missing
                // update time is recorded as the text "null" rather than as null.
                trace.attributes["data_time"] = (config?.styleConfig?.updateTime).toString()
                trace.attributes["json"] = config?.json
                trace.longValueKeys.add("json")
                val loaded = config
                if (loaded != null) {
                    val url = params.url
                    // Url params are merged into the tool url only when no page url was given.
                    // With a page url, the config is wrapped with the session title, but only if
                    // the url's entry equals the exact literal shown.
                    if (url.isNullOrEmpty()) {
                        mergeUrlParams(loaded, params)
                    } else {
                        val title = URLUtil.n(url, "session_title")
                        val entry = URLUtil.n(url, "entry")
                        if (!title.isNullOrEmpty() && entry == "native_chat_v2_biz") {
                            config = SessionTitleAgentConfig(loaded, title)
                        }
                    }
                    // This refresh runs in `handlerScope` on IO and is not awaited. `prepare`
                    // returns without waiting for it, and its result is not used here.
                    handlerScope.launch(Dispatchers.IO) {
                        delay(200L)
                        cm.loadConfig(AgentQuery(hit = true, scene = "open_auto_update"))
                    }
                }
                // `cm.createSession(config)` supplies the `ResLoader` that becomes the window's
                // resource cache.
                return config?.let {
                    create(
                        bizType,
                        context,
                        it,
                        cm.createSession(it),
                        params.url,
                        timeHolder,
                        params.uploadManager as UploadSessionManager?
                    ).apply {
                        // These copies happen before `initAndVerify` runs, so the url-based rules
                        // there can still override `entry` and `sessionId`.
                        this.entry = params.entry.orEmpty()
                        this.requestId = requestId
                        ChatTrace.setCurrent(TraceInfo(requestId, Type.BIZ, params.bizId, params.bizName))
                        this.timeHolder.end = System.currentTimeMillis()
                        this.sendMode = SendMode().apply { mode = if (params.insertMode) "insert" else "push" }
                        this.sessionId = params.sessionId
                        this.chatState.setFile(params.attachment?.let { a -> ChatFile(a) })
                        this.chatState.setExtra(params.extra)
                    }.takeIf { windowContext -> windowContext.initAndVerify() }
                }
            } finally {
                // Runs on return and on exception alike, so the span is always ended and the cost
                // covers the whole call, including any timed-out load.
                trace.attributes["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
                logSimpleTrace("chat_open_agent", null, trace)
                tracer.endSpan(span, trace.success, trace.attributes)
            }
        }

        /**
         * Does nothing when the config is null or belongs to a different biz than the current one.
         * Otherwise it applies each parsed query pair in turn to the tool url and hands the result
         * to `params`.
         */
        private fun mergeUrlParams(config: ChatConfig?, params: ChatOpenParams) {
            config?.let { ca ->
                if (!TextUtils.equals(BizType.current().bizId, ca.searchConfig.bizId)) return
                // The config's own tool url is the starting point; `params` only receives the
                // merged copy, and the config is left untouched here.
                var url = ca.toolConfig.url
                val query = params.queryString
                if (!query.isNullOrEmpty()) {
                    val map = URLUtil.f(query)
                    var u = url
                    map!!.forEach {
                        u = URLUtil.N(u, it.key, it.value, true)
                    }
                    url = u
                    params.updateUrl(url)
                }
            }
        }
    }
}
