/*
 * Builds and owns the sub-models of one chat window: the input bar, content, title bar, share
 * layer and session history are created in `init` in a fixed order and then wired to each other.
 * Events arrive through `dispatchEvent`/`dispatchAction` and are fanned out by tag to the
 * listeners registered with `addEventObserver`. Active and foreground callbacks keep a start
 * timestamp so that stay time is reported once per visible stretch. `setImeAnimationControl` must
 * run before `destroy`, which releases the animation control, unregisters from the global
 * dispatcher and cancels the shared main-thread coroutine scope.
 */
package com.alrivik.chat_native.window

import app.chat.config.AiChatConfig
import app.ui.AssetBatchRunnable
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.view.KeyEvent
import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat_native.window.ChatViewModelFactory
import com.bririlin.browser.R
import com.bririlin.kmp.base.tts.ChatTTSManager
import com.alrivik.chat.input.imeani.ImeAnimController
import com.alrivik.chat.trace.ChatTraceHolder
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowControl
import com.alrivik.chat_native.ChatBizHelper
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.ChatNativeLongs
import com.alrivik.chat_native.contentview.ChatContentVM
import com.alrivik.chat_native.contentview.markdown.MarkdownRenderNodeCache
import com.alrivik.chat_native.contentview.markdown.VideoDirectResponseCache
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.CloudDriveCheckService
import com.alrivik.chat_native.edit.delete.vmodel.ChatDeleteLayerVModel
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.share.ShareLayerVModel
import com.alrivik.chat_native.slide.session.ChatSessionHistoryViewModel
import com.alrivik.chat_native.slide.viewpager.PageUpdateFlowSource
import com.alrivik.chat_native.titlebar.TitleBarConfig
import com.alrivik.chat_native.titlebar.TitleBarVModel
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar
import com.alrivik.chat_native.topic.ChatTopicManager
import com.alrivik.chat_native.topic.ChatTopicProvider
import com.alrivik.startup.impl.ChatStartupStat
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.ChatEventDispatcher
import com.alrivik.ui.resource.ResourceUtil
import chatlogin.ChatLoginChecker
import host.HostServicesRegistry
import app.bridge2.DisplayRefreshHelper
import app.bridge2.HostBridgeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.ChatLogger
import app.camera.contract.PageInfo
import perf.ChatPerfReporter
import app.chat.report.ChatAnswerOutputReportManager
import app.chat.report.ChatCommonReporter
import fv2.PreferenceStore

/**
 * `hostWindow` is only consulted when it is a `ChatWindowVModel`, in `shouldInterceptBack`;
 * `backHandledCheck` is the fallback back check there.
 */
open class ChatViewVModel(
    val context: ChatContext,
    activity: Activity,
    val windowControl: WindowControl,
    val lifecycleOwner: LifecycleOwner,
    private val hostWindow: ChatLifecycleOwner? = null,
    private var backHandledCheck: (() -> Boolean)? = null,
) : ChatViewHost, ChatEventListener, ChatEventDispatcher.ChatEventDispatcherListener {

    /**
     * State here is per process, not per window: `startupReported` is shared by every instance, so
     * the first-render stat is sent once no matter how many chat windows open.
     */
    companion object {
        private const val TAG = "ChatViewVModel"
        private const val GLOBAL_EVENT = "global_event"

        /**
         * 启动性能是否已上报, 避免 onEvent 中 ChatViewEventEmpty 重复上报
         */
        private var startupReported = false

        /** The chat's stats helper (the common reporter), as ChatViewModelFactory supplies it. */
        @JvmStatic
        fun createStatsHelper(): ChatCommonReporter = ChatCommonReporter
    }

    open lateinit var titleBarVModel: TitleBarVModel


    /**
     * 页面是否处于激活状态
     */
    private var isActive = false


    /**
     * 页面激活或回到前台时的时间戳（毫秒），用于计算停留时长
     * 在 reportStayTimeIfNeed 中计算并上报后重置
     */
    private var activeStartTime: Long = 0L

    /**
     * Set by the first `handleBackPressed` call and not reset anywhere in this class, so every
     * later call takes the reset-session path.
     */
    private var exitConfirmShown: Boolean = false
    /**
     * Assigned only through `setImeAnimationControl`; `destroy` reads it, so destroying before
     * that setter runs throws `UninitializedPropertyAccessException`.
     */
    lateinit var animationControl: ImeAnimController

    lateinit var contentViewVModel: ChatContentVM
    lateinit var inputBarVModel: InputBarVModel
    /**
     * Built at construction time; `onTabActive` and `onTabInactive` resume and pause it.
     */
    val topicManager = ChatTopicManager(owner = lifecycleOwner)
    open var sessionHistoryViewModel: PageUpdateFlowSource? = null
    val shareLayerVModel: ShareLayerVModel

    /**
     * The initial mode comes from the persisted preference (DS when the key is true, NONE
     * otherwise); `setSearchMode` changes only this in-memory value.
     */
    private var currentSearchMode: InputSearchMode = if (PreferenceStore.getBoolean("key_deep_search_selected", false)) {
        InputSearchMode.DS
    } else {
        InputSearchMode.NONE
    }

    /**
     * Starts with the cloud-drive scope unless its preference is explicitly false, since the
     * default is true.
     */
    private val searchScopes = MutableStateFlow<Set<String>>(mutableSetOf<String>().apply {
        if (PreferenceStore.getBoolean("key_cloud_alvania_selected", true)) add(SearchScope.CLOUD_DRIVE.scope)
    })
    val searchScopesFlow: StateFlow<Set<String>> = searchScopes.asStateFlow()

    private var currentPage: PageInfo? = null
    /**
     * True only while `notifyObservers` is looping over listeners.
     */
    private var isDispatchingEvent = false

    /**
     * Stays null until `setChatView` is called; until then back presses go straight to the
     * edit-helper check in `handleKeyEvent`.
     */
    private var chatView: ChatWindowCallbacks? = null
    private var currentViewStyle: ChatViewStyle = ChatViewStyle.SINGLE_WINDOW


    /**
     * Created on first access, which must come after `init` has assigned `contentViewVModel`.
     */
    val deleteLayerVModel by lazy {
        ChatDeleteLayerVModel(lifecycleOwner, context, coroutineScope, contentViewVModel)
    }


    /* ---------------------------- 输入区域状态 --------------------------- */
    /** The window's state as the content and gestures read it (the keyboard state adapter). */
    val windowState: QuarkWindowImeStateAdapter
        get() = imeStateAdapter as QuarkWindowImeStateAdapter

    /**
     * Built with the predict flag, trace logger and full-window flag; `windowState`,
     * `handleWindowStateChange` and `updateImeState` all cast it back to the concrete adapter to
     * reach its extra methods.
     */
    val imeStateAdapter: ChatWindowState = QuarkWindowImeStateAdapter(
        AiChatConfig.isPredictEnabled,
        context.logTrace,
        context.isFullWindow()
    )

    /*--------------------------- 事件分发中心 ----------------------------*/
    val coroutineScope: CoroutineScope = MainScope()
    /**
     * Maps tag to listeners. Lists may hold the same listener more than once, because
     * `addEventObserver` appends without checking; `notifyObservers` removes duplicates per event.
     */
    private val observersByTag = mutableMapOf<String, MutableList<ChatEventListener>>()
    /**
     * Exposed to the host interface through `getInputState`.
     */
    val eventCenter = ChatLoginChecker(context, coroutineScope, this)


    private val lazyHelper by lazy {
        ChatViewModelFactory()
    }


    /**
     * Order matters here. The lifecycle is bound before the sub-models are built, and the content
     * model needs the input model already constructed.
     */
    init {
        ChatTraceHolder.report(ChatBizHelper.createTraceInfo(context))
        context.setLifecycle(lifecycleOwner.lifecycle)

        context.themeManager.bindLifecycle(lifecycleOwner.lifecycle)
        // The input model comes first: the content model's session starts at once and tells the
        // input of it.
        inputBarVModel = InputBarVModel(context, lifecycleOwner, coroutineScope, this)
        contentViewVModel = ChatContentVM(context, activity, lifecycleOwner, this)

        // The CMS duration is in seconds (default 1800, the manager's own 30-minute default).
        topicManager.setTopicConfig(ChatNativeLongs(AiChatConfig.getTopicPaaAutoCreateDuration() * 1000L))

        // 标题图标优先使用 cms 图片包中的配置
        val cmsData = context.chatCms
        // The title icon path is the image-pack folder plus the first biz entry's icon name, for
        // example "/data/pack" and "logo.png" give "/data/pack/logo.png"; if either part is
        // missing, the path is null.
        val titleIconName = cmsData?.bizDataList?.firstOrNull()?.titleIcon
        val titleIconPath = if (cmsData?.imagePackSavePath != null && titleIconName != null) {
            cmsData.imagePackSavePath + "/" + titleIconName
        } else {
            null
        }
        val titleIconDrawable: Drawable? = if (titleIconPath != null) {
            // A decode exception or a null bitmap both give null here, and `rightIcon` then falls
            // back to the bundled title icon.
            runCatching {
                val bitmap = AssetBatchRunnable.decodeBitmap(
                    titleIconPath,
                    SimpleTitleBar.LOGO_SIZE,
                    SimpleTitleBar.LOGO_SIZE,
                    null
                )
                if (bitmap != null) BitmapDrawable(context.context.resources, bitmap) else null
            }.getOrNull()
        } else {
            null
        }
        // The title and slide-panel flag come from the launch session params; a missing value
        // shows no preset title and hides the slide panel.
        titleBarVModel = TitleBarVModel(
            lifecycleOwner,
            TitleBarConfig(
                leftIcon = ResourceUtil.getDrawable(R.drawable.icon_chat_title_left_arrow),
                leftIconFlag = "Icon_Black",
                rightIcon = titleIconDrawable ?: ResourceUtil.getDrawable(R.drawable.icon_qwen_title),
                rightIconFlag = "Default_Black100",
                backgroundFlag = "Page_Bg_White",
                title = context.getLaunchParams()?.sessionParams?.title,
                showSlidePanel = context.getLaunchParams()?.sessionParams?.showSlidePanel ?: false,
            ), context, this, windowControl
        )
        shareLayerVModel = ShareLayerVModel(
            lifecycleOwner = lifecycleOwner,
            context = context,
            coroutineScope = coroutineScope,
            contentVModel = contentViewVModel
        )

        // This can only run once both models exist, which is why it follows their construction.
        contentViewVModel.bindInputBar(inputBarVModel)
        val connectivityManager = context.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // It shares `coroutineScope` as its parent scope, the same scope that `destroy` cancels.
        sessionHistoryViewModel = ChatSessionHistoryViewModel(
            chatContext = context,
            chatVM = this,
            connectivityManager = connectivityManager,
            parentScope = coroutineScope
        )
        lifecycleOwner.lifecycle.addObserver(ChatViewLifecycleObserver(this))
        // Reports the startup perf stat together with whether the content model currently holds a
        // new session.
        ChatPerfReporter.report(context, checkSessionState())

        ChatEventDispatcher.getInstance().register(this)
        // Registers itself under "ChatViewEvent" and, through `addEventObserver`, under the global
        // tag as well, so `onEvent` sees events carrying either tag.
        this.addEventObserver(this, listOf("ChatViewEvent"))


        /**
         * 若启动参数中带有待打开的地址，则打开该地址
         */
        if (context.getLaunchParams()?.url != null) {
            // A launch URL is opened in the host web page and not inside the chat.
            context.getLaunchParams()?.url?.let { url ->
                HostBridgeProvider.getHostBridge().openWebPageUrl(url, null, false)
            }

        }
    }


    /**
     * 判断当前会话是否为新建会话
     */
    internal fun checkSessionState(): Boolean {
        // A missing session or UI state counts as "not new", because only an explicit true passes.
        val value = contentViewVModel.getSessionViewModel().getSessionFlow().value
        return value?.uiState?.value?.isNewSession == true
    }

    internal fun reportStayTimeIfNeed(){
        // The `> 0` guard and the reset below make this idempotent. For example, if the chat was
        // active at 10,000 ms and went to the background at 70,000 ms, 60,000 ms is reported; a
        // following `onInactive` then sees 0 and skips.
        if (activeStartTime > 0) {
            val duration = System.currentTimeMillis() - activeStartTime
            // 获取最新的 QA ID
            val lastAnswer = contentViewVModel.getChatListViewModel().qaViewModels.lastOrNull()?.currentRequestId
            ChatPerfReporter.reportStayTime(context, duration, lastAnswer)
            activeStartTime = 0L // 重置时间戳
            context.logTrace.i(TAG, "reportStayTimeIfNeed duration=$duration qaId=$lastAnswer")
        }
    }

    /**
     * 释放输入法动画控制并注销事件监听
     */
    internal fun destroy() {
        // The content is torn down first and the scope is cancelled last. Coroutines launched
        // afterwards, such as by `stopChatContentIfNeed`, never run.
        animationControl.destroy()
        ChatEventDispatcher.getInstance().unregister(this)
        context.logTrace.i(TAG, "destroy")
        ChatTraceHolder.remove(context.traceId)
        chatView?.onDestroy()
        coroutineScope.cancel()
    }

    fun setCurrentPage(page: PageInfo) {
        currentPage = page
    }

    fun getCurrentPage(): PageInfo? = currentPage

    open fun setChatView(chatView: ChatWindowCallbacks) {
        this.chatView = chatView
        contentViewVModel.setChatView(chatView)
    }

    open fun setImeAnimationControl(animationControl: ImeAnimController) {
        this.animationControl = animationControl
        contentViewVModel.setAnimationControl(animationControl)
        // The same controller also serves the input bar as its content position control.
        inputBarVModel.contentPositionControl = animationControl
    }

    open fun dispatchAction(action: ChatLayoutSpec) {
        // Only wrapped events are delivered; any other action is logged and dropped.
        if (action is ChatEventWrapper) {
            if (isDispatchingEvent) {
                notifyObservers(action.event)
            } else {
                notifyObservers(action.event)
            }
        } else {
            ChatLogger.error(TAG, "error: no handler found to handle " + action.javaClass.name)
        }
    }

    fun handleWindowStateChange(window: AbsWindow?, stateFlag: Byte) {
        (imeStateAdapter as QuarkWindowImeStateAdapter).onWindowStateChange(window, stateFlag)
        context.logTrace.i(TAG, "handleWindowStateChange stateFlag: $stateFlag")
    }


    fun onActive() {
        context.logTrace.i(TAG, "onActive")
        isActive = true
        activeStartTime = System.currentTimeMillis()
    }

    fun onForegroundChange(isForeground: Boolean) {
        context.logTrace.i(TAG, "onForegroundChange: $isForeground")
        // Listeners get the foreground flag before timing and the cloud-drive check change.
        dispatchEvent(ChatEventIntents.FlagChatEvent(isForeground))

        if (isForeground) {
            // Timing restarts only while the page is active, so coming to the foreground while
            // inactive starts no stay-time window.
            if (isActive) {
                activeStartTime = System.currentTimeMillis()
            }
            CloudDriveCheckService.startCheck()
        } else {
            // Leaving the foreground closes the stay-time window, flushes async card reports and
            // stops the cloud-drive check.
            reportStayTimeIfNeed()
            ChatCommonReporter.reportAsyncCardsOnExit(context)
            CloudDriveCheckService.stopCheck()

        }

    }

    fun onInactive() {
        context.logTrace.i(TAG, "onInactive")
        isActive = false

        reportStayTimeIfNeed()
    }

    /**
     * 切换到当前Tab时,恢复话题管理并在欢迎页可见时刷新 PAA
     */
    fun onTabActive() {
        context.logTrace.i(TAG, "onTabActive")
        topicManager.onPageShown()
        CloudDriveCheckService.startCheck()

        // PAA is refreshed only if the welcome page is showing when the tab comes back.
        val welcomeState = contentViewVModel.getNewSessionVModel().uiStateFlow.value
        if (welcomeState.visible) {
            context.logTrace.i(TAG, "refreshWelcomePaaOnTabSwitchIn: welcome visible, refreshing PAA")
            contentViewVModel.getNewSessionVModel().emitRefreshEvent()
        }
    }

    /**
     * 切换到其他Tab时,暂停话题管理
     */
    fun onTabInactive() {
        context.logTrace.i(TAG, "onTabInactive")
        topicManager.onPause()
        CloudDriveCheckService.stopCheck()
    }


    /**
     * 上报停留时长并停止语音播报
     */
    fun stopChatContentIfNeed() {
        reportStayTimeIfNeed()
        // TTS stops asynchronously in `coroutineScope` after this method returns, and not at all
        // once the scope is cancelled.
        coroutineScope.launch {
            ChatTTSManager.stopAllSessions()
        }
        context.logTrace.i(TAG, "stopChatContentIfNeed")
    }

    open fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        var handled = false

        // Only the key-up of BACK is handled: the chat view gets the first chance, then a non-idle
        // edit helper is cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            handled = if (chatView?.handleKeyBack() == true) {
                true
            } else if (!context.editHelper.isIdle()) {
                context.editHelper.clear()
                true
            } else {
                false
            }
        }

        // `||` short-circuits, so the content model is asked only when the back handling above did
        // not consume the key. Its callback exits the window when it reports false.
        if (handled || contentViewVModel.onWindowKeyEvent(keyCode, event) {
                if (!it) {
                    windowControl.onWindowExit(true)
                }
            }) {
            return true
        }

        return false
    }


    override fun onEvent(event: ChatEvent) {
        // Only the empty view event triggers the first-render report, and only the first time in
        // the process.
        if (event == ChatViewEvent.ChatViewEventEmpty) {
            if (!startupReported) {
                startupReported = true
                val chatStartupStatHelper = HostServicesRegistry.getInstance().chatStartupStatHelper
                (chatStartupStatHelper as ChatStartupStat).reportFirstRendered(context.context)
            }
        }
    }

    /**
     * Each observer is also added under the global tag, so it receives global events whatever tags
     * it asked for.
     */
    fun addEventObserver(observer: ChatEventListener, tagList: List<String>) {
        for (tag in tagList) {
            observersByTag.getOrPut(tag) { mutableListOf() }.add(observer)
        }
        //全局事件通知
        observersByTag.getOrPut(GLOBAL_EVENT) { mutableListOf() }.add(observer)
    }

    fun handleBackPressed(): Boolean {
        // The first call only records the flag and returns false. Each later call re-reports the
        // perf stat, refreshes the title and resets to a new session, then returns true.
        if (!exitConfirmShown) {
            exitConfirmShown = true
            return false
        }
        ChatPerfReporter.report(context, checkSessionState())
        titleBarVModel.refresh()
        contentViewVModel.getNewSessionVModel().resetSession()
        return true
    }

    fun shouldInterceptBack(): Boolean {
        // The host window's check wins; otherwise the injected check decides, and with neither the
        // result is false.
        if ((hostWindow as? ChatWindowVModel)?.shouldInterceptBack() == true) {
            return true
        }
        return backHandledCheck?.invoke() ?: false
    }


    fun updateSearchScope(scope: String, isChecked: Boolean) {
        // A new set is assigned instead of mutating in place, because `StateFlow` emits only when
        // the new value is unequal to the old one.
        val set = searchScopes.value.toMutableSet()
        if (isChecked) set.add(scope) else set.remove(scope)
        searchScopes.value = set
    }

    fun updateImeState(show: Boolean) {
        (imeStateAdapter as QuarkWindowImeStateAdapter).updateImeState(show)
    }

    override fun getContentViewModel(): ChatContentVM = contentViewVModel

    override fun getInputBarViewModel(): InputBarVModel = inputBarVModel

    override fun getInputState(): ChatLoginChecker = eventCenter

    override fun getTopicModel(): ChatTopicProvider = topicManager

    override fun getViewStyle(): ChatViewStyle = currentViewStyle

    fun setViewStyle(style: ChatViewStyle) {
        currentViewStyle = style
    }

    override fun getSearchMode(): InputSearchMode = currentSearchMode

    override fun setSearchMode(mode: InputSearchMode) {
        currentSearchMode = mode
    }

    override fun getSelectedIds(): StateFlow<Set<String>> = searchScopesFlow

    override fun dispatchEvent(event: ChatEvent) {
        dispatchAction(ChatEventWrapper(event))
    }

    fun isContentInputEmpty(): Boolean = contentViewVModel.isInputEmpty()

    /**
     * Clears process-wide caches and report state, unlike `destroy`, which releases only this
     * instance.
     */
    fun destroyCache() {
        context.logTrace.i(TAG, "destroyCache")
        DisplayRefreshHelper.config.removeItem("open_chat")

        MarkdownRenderNodeCache.getInstance().clearCache()

        ChatCommonReporter.reportAsyncCardsOnExit(context)
        ChatCommonReporter.clearCache()

        ChatAnswerOutputReportManager.reset()
        VideoDirectResponseCache.clear()
    }

    private fun notifyObservers(event: ChatEvent) {
        isDispatchingEvent = true
        // Each listener is notified at most once per event. For example, for an event whose types
        // are "ChatViewEvent" and "global_event", this view model is registered under both tags,
        // yet `onEvent` runs once.
        val notifiedSet = mutableSetOf<ChatEventListener>()
        for (tag in event.types) {
            observersByTag[tag]?.forEach { observer ->
                if (notifiedSet.add(observer)) {
                    observer.onEvent(event)
                }
            }
        }
        isDispatchingEvent = false
    }
}
