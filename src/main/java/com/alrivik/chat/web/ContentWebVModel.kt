/*
 * Connects one chat page to a web view. On construction it builds the page URL from the chat
 * state, creates the web view with long-click and soft-keyboard hooks, injects tracking script and
 * registers for bridge messages. After that, visibility changes, bottom insets, back-key presses
 * and teardown are passed to the page as bridge events. Bridge messages from the page set whether
 * the back key is intercepted and answer a pending back press. `setInputBarControl` must be called
 * before any keyboard callback or input-bar action runs, because `inputBarControl` is a lateinit
 * field.
 */
package com.alrivik.chat.web

import android.content.Context
import android.net.Uri
import android.view.KeyEvent
import android.webkit.ValueCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uc.compass.export.view.ICompassWebView
import com.uc.webview.export.extension.ISoftKeyboardListener
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.AgentConfigRegistry
import com.alrivik.chat.config.cms.CmsResCodeResolver
import com.alrivik.chat.config.cms.CmsSwitch
import com.alrivik.chat.input.ChatEntryManager
import com.alrivik.chat.input.InputBarEvent
import com.alrivik.chat.input.imeani.ImeAnimationController
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.upload.ImageMeta
import webcore.WebUrlBuilder
import com.ucweb.common.util.network.URLUtil
import app.bridge2.WebViewConfig
import app.chatstate.ChatAction
import app.chatstate.ChatEventListener
import urlutil.StringCrypto
import logging.Logger2
import app.ui.AiTrackProcessor
import org.json.JSONObject
import java.net.URLEncoder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ContentWebVModel(
    val context: ChatWindowContext,
    private val androidContext: Context,
    private val pageId: Int,
    private val lifecycle: LifecycleOwner,
) : ChatEventListener, ChatPageHost, BridgeMessageListener{

    /**
     * Set only through setInputBarControl; reading it earlier (from a keyboard callback,
     * CMSStoreSingleton, PopViewListener or CONTENT_TOUCH) throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputBarControl: ChatEntryManager
    private var imeAnimController: ImeAnimationController? = null
    private val webCoreFactory = CompassWebCreator(pageId)
    private val compassWebView: ICompassWebView
    /**
     * At most one back press waits for the page's answer; a newer press or destroy completes the
     * older one with false before replacing or clearing it.
     */
    private var pendingBackKeyResult: CompletableDeferred<Boolean>? = null
    /**
     * Replaced inside initWebUrl, and read again by the long-click listener each time a long click
     * happens.
     */
    private var webConfig = WebViewConfig(trace = context.logTrace)
    /**
     * Derives the web view flags from the raw URL and appends the chat parameters one at a time.
     * It stores the finished URL in webState.url, which LoadUrl later starts from.
     */
    private fun initWebUrl(): String {
        val initialUrl = context.webState.url
        var url = initialUrl
        val params = URLUtil.parseParams(url)
        // A missing qk_long_clk leaves long click enabled (null != true), and qk_long_clk=0
        // disables it. Fast scroll is on only when fast_scroll starts with "1".
        webConfig = webConfig.copy(
            enableLongClick = params["qk_long_clk"]?.startsWith("0") != true,
            enableThemeChange = !context.fullMode && context.themeManager.themeType != ThemeType.IMMERSIVE,
            enableFastScroll = params["fast_scroll"]?.startsWith("1") == true
        )
        // The check is a substring search of the URL as first read, so any "biz_id=" already
        // present anywhere in it stops the append.
        context.biz.bizId.takeIf { it.isNotBlank() }?.let {
            if (!initialUrl.contains("biz_id=")) {
                url = StringCrypto.appendParam(url, "biz_id", it)
            }
        }
        context.biz.agentId.takeIf { it.isNotBlank() }?.let {
            if (!initialUrl.contains("agent_id=")) {
                url = StringCrypto.appendParam(url, "agent_id", it)
            }
        }
        // Because url is updated step by step, a failure part way through keeps the parameters
        // appended before it, logs the error and carries on.
        try {
            context.chatState.inputBarData?.let { input ->
                input.queryText?.takeIf { it.isNotEmpty() }?.let {
                    url = StringCrypto.appendParam(url, "query_text", Uri.encode(it, "UTF-8"))
                }
                input.preOrder?.takeIf { it.isNotEmpty() }?.let {
                    url = StringCrypto.appendParam(url, "pre_order", Uri.encode(it, "UTF-8"))
                }
                input.preScene?.takeIf { it.isNotEmpty() }?.let {
                    url = StringCrypto.appendParam(url, "pre_scene", Uri.encode(it, "UTF-8"))
                }
                input.presetScene?.takeIf { it.isNotBlank() }?.let {
                    url = StringCrypto.appendParam(url, "preset_scene", Uri.encode(it, "UTF-8"))
                }
                input.midSugId?.takeIf { it.isNotBlank() }?.let {
                    url = StringCrypto.appendParam(url, "mid_sug_id", Uri.encode(it, "UTF-8"))
                }
                input.presetReqId?.takeIf { it.isNotBlank() }?.let {
                    url = StringCrypto.appendParam(url, "preset_req_id", Uri.encode(it, "UTF-8"))
                }
            }
        } catch (ex: Exception) {
            Logger2.error("", ex)
        }
        if (context.hasValidConfig()) {
            // Formats the color as uppercase hex padded to six digits, e.g. 0x00AA00 gives
            // "00AA00"; a value with alpha bits, such as 0xFF112233, gives eight digits,
            // "FF112233".
            val bgHex = String.format("%06X", context.agentConfig.recordConfig.backgroundColor)
            url = StringCrypto.appendParam(url, "background", bgHex)
            //CMS资源码
            val configResCode = AgentConfigRegistry.getConfig(context.biz)?.cmsResCode
            // A non-empty code from the registry takes precedence; otherwise the resolver supplies
            // one for this biz.
            val cmsResCode = configResCode?.takeIf { it.isNotEmpty() } ?: CmsResCodeResolver.resolve(context.biz)
            url = StringCrypto.appendParam(url, "cms_res_code", cmsResCode)
        }
        context.sessionId?.takeIf {
            it.isNotBlank()
        }?.let {
            url = StringCrypto.appendParam(url, "vqa_entry", it)
        }
        // page_uuid and trace_id are appended on every build, just before the URL is finalized.
        url = StringCrypto.appendParam(url, "page_uuid", pageId.toString())
        url = StringCrypto.appendParam(url, "trace_id", context.requestId)
        url = WebUrlBuilder.getHelper().finalizeUrl(url)
        context.webState.url = url
        context.logTrace.i("ChatContent", "content window init create url:$url")
        return url
    }

    /**
     * Starts as "hidden", so a first updateVisibility(false) sends no event and the first show
     * does.
     */
    private var visibilityState: String? = "hidden"

    /**
     * Runs the delayed teardown in destroy and the timed wait for the page's back-key answer.
     */
    private val scope = MainScope()

    /**
     * Holds the interruptBack and keyboardHidden flags; onWindowKeyEvent reads interruptBack to
     * decide whether to ask the page.
     */
    private val mutableUiState = MutableStateFlow(BackupActionIconClickListener())
    val uiState = mutableUiState.asStateFlow()

    val messageBridger: MessageBridge

    /**
     * A lifecycle destroy of the owner tears this page down through destroy().
     */
    init {
        lifecycle.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                destroy()
            }
        })
        // Argument order matters here: initWebUrl() runs before config = webConfig is read,
        // and it rewrites webConfig from the URL parameters.
        compassWebView = webCoreFactory.createWebView(
            context = androidContext,
            url = initWebUrl(),
            config = webConfig,
            onCoreReady = {
                it?.setOnLongClickListener {
                    // Returning true consumes the long click when long click is disabled, so the
                    // web view's own long-click handling is suppressed.
                    !webConfig.enableLongClick
                }
            },
            iSoftKeyboardListener = object : ISoftKeyboardListener {
                override fun displaySoftKeyboard(
                    text: String?,
                    keyboardType: Int,
                    callback: ValueCallback<String>?
                ): Boolean {
                    context.logTrace.i("ChatContent", "webCore displaySoftKeyboard")
                    // The web core's keyboard requests are routed to the input bar instead of a
                    // keyboard of its own.
                    inputBarControl.dispatch(InputBarEvent.ShowKeyboard)
                    return false
                }

                override fun hideSoftKeyboard(): Boolean {
                    context.logTrace.i("ChatContent", "webCore hideSoftKeyboard")
                    inputBarControl.dispatch(InputBarEvent.HideKeyboard)
                    return false
                }

            }
        )
        // At this point webState.url already holds the finalized URL built by initWebUrl, so the
        // tracking script is built from it.
        handleAction(AccountSwitchAction.InjectJs(AiTrackProcessor.buildInjectJs(context.webState.url)))
        // Read after createWebView, once the factory has made its bridge.
        messageBridger = webCoreFactory.messageBridger
        messageBridger.addListener(this)
        context.webBridge.addListener(this, false)
    }

    /**
     * Tells the page the window is closing, then waits 200 ms before destroying the web view so
     * the event can still be delivered. A failed delay does not skip the teardown, because the
     * second runCatching runs regardless.
     */
    fun destroy() {
        context.logTrace.i("ChatContent", "content window destroy")
        // Releases any waiting back press, whose coroutine then reports false to its caller.
        pendingBackKeyResult?.complete(false)
        pendingBackKeyResult = null
        messageBridger.sendEvent(BridgeEvent("chat_window_destroy", JSONObject()))
        scope.launch {
            runCatching { delay(200) }
            runCatching {
                compassWebView.destroy()
                messageBridger.removeListener(this@ContentWebVModel)
            }
        }
    }

    /**
     * Focus is cleared only when hiding while the owner is resumed and the context is ready; the
     * page hears of a change only while the web view exists and is not destroyed.
     */
    fun updateVisibility(visible: Boolean) {
        val webView = compassWebView
        if (!visible) {
            if (lifecycle.lifecycle.currentState == Lifecycle.State.RESUMED && context.ready) {
                webView.webView?.clearFocus()
            }
        }
        val wv = webView.webView
        if (wv != null && !wv.isDestroied) {
            val state = if (visible) "show" else "hidden"
            // Sends only on a change: show, show, hidden sends two events, not three.
            if (visibilityState != state) {
                visibilityState = state
                val data = JSONObject().apply {
                    put("visibility_state", visibilityState)
                }
                messageBridger.sendEvent(BridgeEvent("chat_page_visibility_change", data))
            }
        }
    }

    /**
     * Returns true when the back-key release is taken over and the answer will come later through
     * complete. It returns false, and never calls complete, when interruptBack is not true or the
     * event is not a back-key release. complete gets true only when the page answers with
     * interrupt true within 500 ms. A timeout, a false answer, or a newer press or destroy that
     * cancels the wait all give false.
     */
    fun onWindowKeyEvent(keyCode: Int, event: KeyEvent, complete: (Boolean) -> Unit): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && uiState.value.interruptBack == true) {
            pendingBackKeyResult?.complete(false)
            val deferred = CompletableDeferred<Boolean>()
            pendingBackKeyResult = deferred
            messageBridger.sendEvent(BridgeEvent("on_key_back_event", JSONObject()))
            // The page answers through "interrupt_key_back_event"; give up after 500 ms
            scope.launch(Dispatchers.Main) {
                runCatching {
                    withTimeout(500) {
                        val result: Boolean? = deferred.await()
                        // An exception thrown by the caller's callback is swallowed here, so it is
                        // not reported again as false below.
                        runCatching { complete(result == true) }
                    }
                }.exceptionOrNull()?.also { err ->
                    context.logTrace.i("ChatContent", "webCore onWindowKeyEvent exception ${err.message}")
                    // Reached on timeout (TimeoutCancellationException) or any other failure while
                    // waiting.
                    complete(false)
                }
            }
            return true
        }
        return false
    }

    fun handleAction(action: AccountSwitchAction) {
        when(action) {
            is AccountSwitchAction.CMSStoreSingleton ->
                inputBarControl.dispatch(InputBarEvent.FocusInput)
            is AccountSwitchAction.LoadUrl -> {
                val cw = context
                var url = cw.webState.url
                // Insets are appended only in full mode and when positive, e.g. 120 gives
                // bottom_insets_px=120.
                with(cw.webBridge.bottomInsets.takeIf { it > 0 && cw.fullMode }) {
                    if (this != null) {
                        url = StringCrypto.appendParam(url, "bottom_insets_px", toString())
                    }
                }
                // Upload parameters are added only when the chat file is available and its upload
                // session is valid.
                cw.chatState.chatFile?.takeIf {
                    it.isAvailable() && it.session.isValid()
                }?.let { file ->
                    Logger2.assertTrue(file.uploads != null)
                    file.uploads?.takeIf { it.isNotEmpty() }?.let { uploads ->
                        uploads.mapNotNull { file -> file.cacheId }.takeIf { it.isNotEmpty() }?.let ids@{ ids ->
                            val encodeIds = try {
                                URLEncoder.encode(ids.joinToString("|"), "utf-8")
                            } catch (e: java.lang.Exception) {
                                Logger2.error("", e)
                                // An encoding failure skips every upload parameter, including the
                                // session id.
                                return@ids
                            }
                            url = StringCrypto.appendParam(url, "upload_session_id", file.session.id)
                            url = StringCrypto.appendParam(url, "cache_ids", encodeIds)
                            // Image dimensions are sent only for a single upload whose metadata is
                            // an ImageMeta with both width and height set.
                            if (uploads.size == 1) {
                                (uploads[0].metadata as? ImageMeta)?.takeIf {
                                    it.width != null && it.height != null
                                }?.let { data ->
                                    url = StringCrypto.appendParam(url, "image_width", data.width.toString())
                                    url = StringCrypto.appendParam(url, "image_height", data.height.toString())
                                }
                            }
                        }
                    }
                }
                // Adds enable_webp=1 when the CMS switch turns WebP on.
                if (CmsSwitch.isWebpEnabled()) {
                    url = StringCrypto.appendParam(url, "enable_webp", "1")
                }
                // The final URL is saved back to webState.url before loading, so the load uses
                // exactly what was logged.
                cw.webState.url = url
                cw.logTrace.i("ChatContent", "content window load url:$url")
                compassWebView.loadUrl(cw.webState.url, mutableMapOf())
            }
            is AccountSwitchAction.InjectJs -> {
                // An empty script is not injected.
                if (action.script.isNotEmpty()) {
                    compassWebView.injectT0JS(action.script)
                }
            }
            is AccountSwitchAction.PopViewListener -> inputBarControl.dispatch(InputBarEvent.ShowKeyboard)
        }
    }

    /** The chat window of this page, for its content view. */
    val chatWindowContext: ChatWindowContext
        get() = context

    fun handleAction(action: ContentAction) {
        when (action) {
            // The content view is in place: the page url (with its upload and inset parameters)
            // is loaded.
            ContentAction.CONTENT_READY -> handleAction(AccountSwitchAction.LoadUrl)
            // A touch on the content puts the keyboard away; an image tap is the page's own.
            ContentAction.CONTENT_TOUCH -> inputBarControl.dispatch(InputBarEvent.HideKeyboard)
            ContentAction.HIT_IMAGE -> {}
        }
    }

    fun setImeAnimController(controller: ImeAnimationController?) {
        imeAnimController = controller
    }

    /**
     * Must run before any path that dispatches to the input bar; see inputBarControl.
     */
    fun setInputBarControl(inputBarControl: ChatEntryManager) {
        this.inputBarControl = inputBarControl
    }

    fun getPageId(): Int {
        return pageId
    }

    val bridge: MessageBridge
        get() = messageBridger

    val webView: ICompassWebView
        get() = compassWebView

    private fun updateUiState(uiState: BackupActionIconClickListener) {
        mutableUiState.value = uiState
    }

    override fun onEvent(effect: ChatAction) {
    }

    /**
     * Zero insets mark the keyboard hidden; any other value marks it shown and starts the IME
     * animation. The page is told the new inset size in both cases.
     */
    override fun onBottomInsetsChanged(insets: Int) {
        if (insets == 0) {
            updateUiState(uiState.value.copy(keyboardHidden = true))
        } else {
            updateUiState(uiState.value.copy(keyboardHidden = false))
            imeAnimController?.startAnimation()
        }
        messageBridger.sendEvent(BridgeEvent("web_window_insets_change", JSONObject().apply {
            put("bottom_insets_px", insets)
        }))
    }

    /**
     * listen_key_back_event sets whether back presses are offered to the page.
     * interrupt_key_back_event answers the press waiting in pendingBackKeyResult.
     */
    override fun onBridgeMessage(message: BridgeMessage) {
        if (message.name == "listen_key_back_event") {
            message.data?.let { data ->
                BridgeJsonUtil.getBoolean(data, "interrupt")?.let {
                    updateUiState(uiState.value.copy(interruptBack = it))
                }
            }
        } else if (message.name == "interrupt_key_back_event") {
            message.data?.let { data ->
                val interrupt = BridgeJsonUtil.getBoolean(data, "interrupt") ?: return
                pendingBackKeyResult?.complete(interrupt)
                pendingBackKeyResult = null
            }
        }
    }
}
