/*
 * Acts as the view model behind the chat content area. It owns a ChatContentModel hub that lazily
 * supplies the session, list, interest and scroll view models, and builds the banner managers and
 * the list component on top of them. It exposes flows derived from the current session (title,
 * has-content, content state) to the views. Window events arrive through onEvent and
 * handleWindowAction and become calls on the session view model, the scroll view model or the
 * ChatWindowCallbacks passed to setChatView. Property initializers and init blocks run in source
 * order, so anything used during construction must be declared above its first use; the
 * lifecycle's onDestroy calls release to close the hub and banners.
 */
package com.alrivik.chat_native.contentview

import java.lang.ref.WeakReference
import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import chattheme.ThemeChangeListener
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.qc.api.QcLoginCheckMsgType
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcRequestAgentType
import com.alrivik.chat.input.imeani.ImeAnimController
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ChatInterestViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListComponent
import com.alrivik.chat_native.contentview.chatlist.ChatMessageEvent
import com.alrivik.chat_native.contentview.chatlist.ChatScrollViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import com.alrivik.chat_native.contentview.chatlist.ui.ChatListView
import com.alrivik.chat_native.contentview.data_model.ChatQaItem
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.SessionState
import com.alrivik.chat_native.contentview.data_model.QcQuestionItem
import com.alrivik.chat_native.contentview.dialog.view.JsonInputDialog
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.ChatResourceReadyBannerManager
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.ChatUserStatusBannerManager
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.CloudDriveAssistantPushCoordinator
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.ChatResourceReadyBannerView
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.ChatUserStatusBannerView
import com.alrivik.chat_native.contentview.newsession.NewSessionVModel
import com.alrivik.chat_native.edit.ChatEditManager
import com.alrivik.chat_native.export.ExportDialog
import com.alrivik.chat_native.InputCommand
import com.alrivik.chat_native.input.InputStateEvent
import com.alrivik.chat_native.input.model.ContentInputEvent
import com.alrivik.chat_native.input.model.InputEvent
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.slide.session.SessionChatEvent
import com.alrivik.chat_native.slide.topic.TopicEvent
import com.alrivik.chat_native.titlebar.DebugMenuEvent
import com.alrivik.chat_native.titlebar.TitleBarAction
import com.alrivik.chat_native.titlebar.TitleBarEvent
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent
import com.alrivik.chat_native.window.ChatEventListener
import com.alrivik.chat_native.window.ChatView
import com.alrivik.chat_native.window.ChatViewEmptyConfig
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.chat_native.window.ChatLayoutSpec
import com.alrivik.chat_native.window.ChatWindowCallbacks
import com.alrivik.chat_native.window.ChatEventIntents
import com.alrivik.chat_native.window.WelcomePaaHolder
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import debug.ChatLogger
import app.bridge.ChatFeatureSwitch
import app.chat.config.AiChatConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import layout.ChatLayoutState
import login.ChatLoginGuard
import org.json.JSONObject
import qc.paa.PaaResult
import qa.QcQaDatabase
import logging.QcLogger
import appscope.AppScope
import settings.AppSettings
import swipe.ChatGestureEngine
import app.chat.report.ChatCommonReporter
import viewmodelkey.ChatViewModelKey
import viewmodelkey.lazyViewModel
import com.alrivik.chat_native.window.BaseVModel
import windowctl.ChatGestureHelper
import kotlin.math.max
import kotlin.math.min

/**
 * Registers itself as a theme listener and as an event observer of chatVM, so onThemeChanged and
 * onEvent are driven from outside. The intent list in the second init block decides which
 * ChatEvents reach onEvent.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ChatContentVM(
    bizContext: ChatContext,
    context: Context,
    lifecycle: LifecycleOwner,
    chatVM: ChatViewVModel
) : BaseVModel(bizContext, context, lifecycle), ThemeChangeListener, ChatEventListener {
    internal val chatViewModel = chatVM

    /**
     * The coroutines launched here and the stateIn flows below run in the owner's lifecycle scope
     * and are cancelled when it is destroyed; debugDeleteAllQA is the only one launched elsewhere.
     */
    private val lifecycleScope = lifecycle.lifecycleScope

    /**
     * Null until setContentView is called. Every use goes through ?., so calls made before then do
     * nothing, and the height and bottom checks return 0 and false.
     */
    private var contentView: ChatContentView? = null
    /**
     * Must be set by bindInputBar before switchChatSession or sendInputCommand runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var inputBus: InputBarVModel
    private var chatView: ChatWindowCallbacks? = null

    /**
     * Time the chat was last hidden, set by updateBackgroundTime. It is null while visible or
     * before the first hide, and a null value skips the refresh check on show.
     */
    private var lastBackgroundTime: Long? = null

    private var inputFocused = false

    private var touchEnabled = true

    /**
     * Starts with the view's default bottom inset; onImeHeightChanged replaces bottomPadding and
     * hasBottom on each IME height change.
     */
    private val layoutState = MutableStateFlow(ChatLayoutState(bottomPadding = ChatView.getDefaultBottomInset()))

    /**
     * Owns the lazily created child view models below and is closed in release.
     */
    private val chatSessionHub = ChatContentModel(lifecycle, bizContext, chatViewModel)
    /**
     * Each key is resolved lazily, so the first access creates the view model. The banner managers
     * call getSessionViewModel in their initializers, so these lines must stay above them.
     */
    private val sessionLazy: Lazy<ChatSessionViewModel> = chatSessionHub.lazyViewModel(ChatViewModelKey.Session.key())
    private val listLazy: Lazy<SingleSessionChatListViewModel> = chatSessionHub.lazyViewModel(ChatViewModelKey.ChatList.key())
    private val interestLazy: Lazy<ChatInterestViewModel> = chatSessionHub.lazyViewModel(ChatViewModelKey.Interest.key())
    private val scrollLazy: Lazy<ChatScrollViewModel> = chatSessionHub.lazyViewModel(ChatViewModelKey.Scroll.key())
    internal val scrollViewModel: ChatScrollViewModel get() = scrollLazy.value
    /**
     * Built with the session view model at construction time, which forces sessionLazy to resolve
     * here.
     */
    private val resourceReadyBanner = ChatResourceReadyBannerManager(
        bizContext,
        getSessionViewModel(),
        chatViewModel,
        lifecycleScope
    )
    private val userStatusBanner = ChatUserStatusBannerManager(bizContext, lifecycleScope)
    /**
     * Receives cloud drive pushes through onCloudDrivePush and is handed the resource-ready banner
     * manager; it is destroyed in release.
     */
    private val cloudDrivePushCoordinator = CloudDriveAssistantPushCoordinator(
        getSessionViewModel(),
        lifecycleScope,
        resourceReadyBanner
    )
    private val newSessionVModel = NewSessionVModel(bizContext, this, lifecycleScope)

    internal val loadingState = MutableStateFlow(false)
    private val loadingFlow = loadingState.asStateFlow()
    private val pageOffsetState = MutableStateFlow(0)
    /**
     * Mirrors the chat list's item count (see bindViewModel). The value current at each emission
     * is stamped into the ContentStateHolder that chatItemsFlow produces.
     */
    private var currentIndex = 0
    /**
     * Has one extra buffer slot and no replay. emitEvent returns at once while the slot is free
     * and suspends when a slow collector leaves it full; an event emitted while nothing collects
     * is not kept.
     */
    private val eventFlow = MutableSharedFlow<PaaResult>(extraBufferCapacity = 1)
    private val events = eventFlow.asSharedFlow()
    private val keyboardVisibleState = MutableStateFlow(false)
    /**
     * A back press with the session list open creates this deferred and waits on it; the handler
     * of the press completes it with whether it was consumed. release completes it with false so a
     * waiting coroutine ends.
     */
    internal var windowKeyJob: CompletableDeferred<Boolean>? = null
    private var imeAnimator: ImeAnimController? = null

    init {
        // Runs release once on destroy, then unregisters this observer from the owner's lifecycle.
        lifecycle.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                release()
                owner.lifecycle.removeObserver(this)
            }
        })
        bizContext.logger.i("ChatContent", "content window init create")
    }

    /**
     * Declared between the two init blocks. Initializers run in source order, so it exists before
     * the second init block calls bindViewModel.
     */
    private val windowPresenter = ChatListComponent(bizContext, context, lifecycle, chatSessionHub)

    init {
        // Registers through a WeakReference to this; onThemeChanged then passes each theme on to
        // the list component.
        bizContext.themeManager.addListener(false, WeakReference(this))
        bindViewModel()
        // Only events carrying one of these intents are delivered to onEvent. "ChatTitleBarEvent"
        // is a literal intent string, not a ChatEventIntent value.
        chatViewModel.addEventObserver(
            this,
            listOf(
                ChatEventIntent.INPUT.intent,
                ChatEventIntent.SESSION.intent,
                ChatEventIntent.TTS.intent,
                ChatEventIntent.TOPIC.intent,
                ChatEventIntent.LEFT_DOT_NUM.intent,
                "ChatTitleBarEvent",
                ChatEventIntent.ACTIVITY.intent,
            )
        )

        // Re-checks the welcome state whenever the session changes or its QA list emits.
        // flatMapLatest drops the old session's list, and a null session emits a single null so
        // the check still runs. Main.immediate skips the redispatch when this is already on the
        // main thread.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            getSessionViewModel().sessionFlow
                .flatMapLatest { session -> session?.qaListFlow ?: flowOf(null) }
                .collectLatest {
                    showWelcomeIfEmpty()
                }
        }

        lifecycleScope.launch(Dispatchers.Main) {
            collectFlow(getLoadingFlow()) { }
        }
    }

    /**
     * Follows the current session's wall title. The map always builds a SessionTitleState, even
     * from a null title or a null session, so the value is null only until the first emission;
     * Eagerly starts collection at construction.
     */
    private val sessionTitleFlow: StateFlow<SessionTitleState?> = getSessionViewModel().sessionFlow
        .flatMapLatest { session -> session?.wallTitleFlow ?: flowOf(null) }
        .map { wallTitle -> SessionTitleState(wallTitle, bizContext) }
        .stateIn(lifecycleScope, SharingStarted.Eagerly, null)

    /**
     * As a result this is true from the first sessionTitleFlow value onward.
     */
    private val titleVisibleFlow: Flow<Boolean> = sessionTitleFlow.map { it != null }

    /**
     * False when there is no session; otherwise it follows that session's hasQa flow.
     */
    internal val hasContentFlow: Flow<Boolean> =
        getSessionViewModel().sessionFlow.flatMapLatest { it?.hasQa ?: flowOf(false) }

    /**
     * The content state of the current session, from its init state: NORMAL once it holds QAs,
     * LOADING while loading, ERROR when the remote init failed and brought nothing, WELCOME for a
     * new session (or an empty local cache) with nothing to show, else NORMAL. Null until the first
     * session state arrives, and for no session.
     */
    internal val chatItemsFlow: StateFlow<ContentStateHolder?> = getSessionViewModel().sessionFlow
        .flatMapLatest { session ->
            session?.uiStateFlow?.map { state -> ContentStateHolder(currentIndex, contentStateOf(session, state)) }
                ?: flowOf(null)
        }
        .stateIn(lifecycleScope, SharingStarted.Eagerly, null)

    /**
     * The checks run top to bottom and the first match wins. Example: a new session with no QAs,
     * not loading, with remote init finished, failed and without data, gives ERROR before the
     * WELCOME branch is reached; the same session with a successful but empty remote init gives
     * WELCOME. While remote init is still running, a finished local init with no data also gives
     * WELCOME.
     */
    private fun contentStateOf(session: ChatSession, state: SessionState): ContentStateType {
        val withData = state.remoteInitResult.hasData()
        return when {
            session.qaList.isNotEmpty() -> ContentStateType.NORMAL
            state.isLoading -> ContentStateType.LOADING
            state.isRemoteInitFinished && !state.remoteInitResult.isSuccess() && !withData -> ContentStateType.ERROR
            state.isRemoteInitFinished && !withData && state.isNewSession -> ContentStateType.WELCOME
            !state.isRemoteInitFinished && state.localInitResult.isFinished() && !state.localInitResult.hasData() ->
                ContentStateType.WELCOME
            !state.isRemoteInitFinished && !state.localInitResult.isFinished() && state.isNewSession ->
                ContentStateType.WELCOME
            else -> ContentStateType.NORMAL
        }
    }

    /**
     * Keeps currentIndex in step with the list's item count for as long as the lifecycle scope
     * lives. It is called from the second init block, after windowPresenter exists.
     */
    private fun bindViewModel() {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            getChatListViewModel().itemCountFlow.collect { count ->
                currentIndex = count
            }
        }
    }

    /**
     * True only when a session exists, its QA list is empty, it has no resources and its UI state
     * marks it as new. A notice counts as resources only when its count is above 0 and its list is
     * non-empty. Example: an empty new session whose notice has count 2 but an empty list still
     * returns true.
     */
    fun canShowWelcome(): Boolean {
        val session = getSessionViewModel().sessionFlow.value
        val resourceState = session?.noticeFlow?.value
        val hasResources = resourceState != null && resourceState.count > 0 && !resourceState.list.isNullOrEmpty()
        if (session?.qaList.isNullOrEmpty() && !hasResources && session != null) {
            return session.uiStateFlow.value.isNewSession
        }
        return false
    }

    /**
     * Runs from the lifecycle observer on destroy. Completing windowKeyJob with false lets a
     * pending back-key wait finish before the reference is dropped.
     */
    fun release() {
        chatSessionHub.close()
        cloudDrivePushCoordinator.destroy()
        resourceReadyBanner.onDestroy()
        userStatusBanner.detachView()
        chatContext.logger.i("ChatContent", "content window destroy")
        windowKeyJob?.complete(false)
        windowKeyJob = null
    }

    suspend fun emitEvent(event: PaaResult) {
        eventFlow.emit(event)
    }

    fun getKeyboardVisibleFlow(): StateFlow<Boolean> = keyboardVisibleState

    fun getContentView(): ChatContentView? = contentView

    fun getChatListViewModel(): SingleSessionChatListViewModel = listLazy.value

    fun getChatListComponent(): ChatListComponent = windowPresenter

    fun getSessionViewModel(): ChatSessionViewModel = sessionLazy.value

    fun getChatViewModel(): ChatViewVModel = chatViewModel

    fun getTitleVisibleFlow(): Flow<Boolean> = titleVisibleFlow

    fun getSessionTitleFlow(): StateFlow<SessionTitleState?> = sessionTitleFlow

    /** Height of the chat list's content (its items as laid out, without the list's padding). */
    val contentHeight: Int
        get() = (getView() as? ChatListView)?.chatRecyclerView?.computeVerticalScrollRange() ?: 0

    /** The chat list's scroll lock and drag offset (ChatContentView's setScrollLocked/setDragOffset/clearContent). */
    val contentWindow = ChatContentWindow { (getView() as? ChatListView)?.chatRecyclerView }

    /**
     * Returns 0 until a content view is set.
     */
    override fun getRealShowContentHeight(): Int {
        return contentView?.getRealShowContentHeight() ?: 0
    }

    fun getInterestViewModel(): ChatInterestViewModel = interestLazy.value

    fun getHasContentFlow(): Flow<Boolean> = hasContentFlow

    fun getPageOffsetFlow(): StateFlow<Int> = pageOffsetState

    fun getNewSessionVModel(): NewSessionVModel = newSessionVModel

    fun getLoadingFlow(): StateFlow<Boolean> = loadingFlow

    fun getEventFlow(): SharedFlow<PaaResult> = events

    fun getLayoutStateFlow(): StateFlow<ChatLayoutState> = layoutState

    /** Ends the input: hides the keyboard and the input bar's bottom panel (a touch on the content). */
    fun dismissInput() {
        chatViewModel.getInputBarViewModel().resetInput()
    }

    /** Where the content area sends its events for the input bar: the input bar's view model. */
    fun eventSink(): InputBarVModel = chatViewModel.getInputBarViewModel()

    /** Whether the input box holds no text (its text as the input bar last reported it). */
    fun isInputEmpty(): Boolean = eventSink().inputStateFlow.value.sendText.isNullOrEmpty()

    /**
     * Dispatches on the concrete ChatLayoutSpec type; any other type is only logged.
     */
    override fun handleWindowAction(action: ChatLayoutSpec) {
        when (action) {
            is ChatLayoutConfig -> {
                // State 0 starts a swipe, 1 reports its progress and 2 ends it; any other value
                // does nothing.
                if (action.state == 0) {
                    ChatGestureEngine.onSwipeStart()
                } else if (action.state == 1) {
                    // The offset is divided by two thirds of the view width, clamped to [0, 0.95],
                    // then inverted. Example: a width of 1080 gives a divisor of 720. An offset of
                    // 360 gives 0.5 and progress 0.5; an offset of 900 clamps to 0.95 and gives
                    // 0.05; a negative offset gives 1.
                    val positionOffset = max(min(action.offset / (getView().width / 1.5f), 0.95f), 0f)
                    ChatGestureEngine.onSwipeProgress(1 - positionOffset)
                } else if (action.state == 2) {
                    val positionOffset = max(min(action.offset / (getView().width / 1.5f), 0.95f), 0f)
                    // When swipe exit is enabled and finishWithExit agrees, the window state is
                    // marked as exiting before it closes. Otherwise a true finishSwipe result
                    // closes it without that mark, and false from both leaves the window open.
                    if (AiChatConfig.isSwipeExitEnabled() && ChatGestureEngine.finishWithExit(
                            1 - positionOffset,
                            action.velocity
                        )
                    ) {
                        chatViewModel.windowState.setExiting(true)
                        ChatGestureHelper.closeWindow(chatSessionHub.bizContext, true)
                    } else if (ChatGestureEngine.finishSwipe(1 - positionOffset, action.velocity)) {
                        ChatGestureHelper.closeWindow(chatSessionHub.bizContext, true)
                    }
                }
            }

            is ChatViewEmptyConfig -> {
                // Retries the current session's init from the empty view.
                getSessionViewModel().reinitCurrentSession()
            }

            is WelcomePaaHolder -> {
                // The send waits for the login check and happens only on success. The click event
                // below is dispatched at once, whatever the login outcome.
                chatViewModel.getInputState()
                    .checkLogin(ChatLoginGuard.Request(QcLoginCheckMsgType.NORMAL), finish = { success ->
                        if (success) {
                            action.paaSendData?.let { getSessionViewModel().chatInputToCurrentSession(it) }
                        }
                    })
                action.paaItem?.let { chatViewModel.dispatchEvent(ChatMessageEvent.WelcomePaaClickEvent(it)) }
            }

            else -> {
                ChatLogger.logUnhandled()
            }
        }
    }

    fun isInputFocused() = inputFocused

    fun isTouchEnabled() = touchEnabled

    fun isTouchInContent(x: Float, y: Float): Boolean {
        return windowPresenter.isPointInList(x, y)
    }

    override fun isPositionInBottom(): Boolean {
        return contentView?.isPositionInBottom() ?: false
    }

    fun onCloudDrivePush(args: JSONObject) {
        cloudDrivePushCoordinator.onDataReady(args)
    }

    /** The launch's transfer memory goes with one question only; later questions send none. */
    fun clearTransferMemory() {
        chatContext.getLaunchParams()?.setTransferMemoryInfo(null)
    }

    override fun getView(): View {
        return windowPresenter.getView()
    }

    fun hideUserStatusBanner() {
        userStatusBanner.deactivate()
    }

    /**
     * Passes the current session id, which is null when there is no session.
     */
    fun checkUserStatusBanner() {
        val sessionId = getSessionViewModel().sessionFlow.value?.sessionId
        userStatusBanner.activate(sessionId)
    }

    /**
     * Height 0 means the keyboard is hidden: the bottom area comes back (hasBottom true) with no
     * padding. A non-zero height pads the layout by that height, hides the bottom area and cancels
     * any running IME animation. Example: height 800 gives bottomPadding 800 and hasBottom false.
     */
    override fun onImeHeightChanged(height: Int) {
        if (height == 0) {
            updateLayoutState(getLayoutStateFlow().value.copy(hasBottom = true, bottomPadding = height))
        } else {
            updateLayoutState(getLayoutStateFlow().value.copy(hasBottom = false, bottomPadding = height))
            imeAnimator?.cancel()
        }
    }

    private fun updateLayoutState(state: ChatLayoutState) {
        layoutState.value = state
    }

    /**
     * Claims (returns true for) only the up event of a back press while the session list is open;
     * every other key event returns false and is left to other handlers.
     */
    override fun onWindowKeyEvent(keyCode: Int, event: KeyEvent, complete: (Boolean) -> Unit): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.action == KeyEvent.ACTION_UP
            && getLayoutStateFlow().value.isSessionListOpen
        ) {
            // A deferred left from an earlier press is completed with false first, so its waiter
            // ends before the field is replaced.
            windowKeyJob?.complete(false)
            windowKeyJob = CompletableDeferred()
            lifecycleScope.launch(Dispatchers.Main) {
                runCatching {
                    // The wait for windowKeyJob is bounded by 500 ms. An exception that reaches
                    // the outer runCatching is logged and answered with complete(false).
                    withTimeout(500L) {
                        runCatching {
                            // Reads the field when the coroutine runs, so a later press that
                            // replaces windowKeyJob changes which deferred is awaited; a null
                            // field answers false.
                            complete(windowKeyJob?.await() ?: false)
                        }
                    }
                }.exceptionOrNull()?.let { exception ->
                    chatContext.logger.i(
                        "ChatContent",
                        "webCore onWindowKeyEvent exception " + exception.message
                    )
                    complete(false)
                }
            }
            return true
        }
        return false
    }

    fun setInputFocused(focused: Boolean) {
        inputFocused = focused
    }

    fun setContentView(view: ChatContentView?) {
        contentView = view
    }

    fun setChatView(iChatView: ChatWindowCallbacks) {
        chatView = iChatView
    }

    fun setAnimationControl(control: ImeAnimController) {
        imeAnimator = control
    }

    fun setTouchEnabled(enable: Boolean) {
        touchEnabled = enable
    }

    /**
     * Uses the list's item count, not the session's QAs, and does nothing before a content view is
     * set.
     */
    fun showWelcomeIfEmpty() {
        if (getChatListViewModel().itemCount == 0) {
            contentView?.updateContentState(ContentStateType.WELCOME)
        }
    }

    /**
     * Switches first, then checks the welcome state and notifies the input bar, in that order
     * inside one coroutine; bindInputBar must have run before this.
     */
    fun switchChatSession(sessionId: String, args: JSONObject?) {
        lifecycleScope.launch {
            getSessionViewModel().switchToTargetSession(sessionId)
            showWelcomeIfEmpty()
            inputBus.updateState(InputStateEvent.SessionSwitched)
        }
    }

    /** Links the input bar, which follows the session switches made here. */
    fun bindInputBar(inputBar: InputBarVModel) {
        inputBus = inputBar
    }

    fun setKeyboardVisible(visible: Boolean) {
        keyboardVisibleState.value = visible
    }

    fun setPageOffset(offset: Int) {
        pageOffsetState.value = offset
    }

    /**
     * Each branch handles one event type from the intents registered in init. The topic branches
     * return early once a scroll has been started or handed to the session.
     */
    override fun onEvent(event: ChatEvent) {
        when (event) {
            is InputEvent.Submit -> {
                // Rewrites the submission when a question is being edited; resetNewSession runs
                // before the question is submitted.
                val newEvent = applyEditTarget(event)
                contentView?.resetNewSession()
                getSessionViewModel().submitQuestion(newEvent.data)
            }

            is ContentInputEvent.ChatInput -> {
                getSessionViewModel().chatInputToCurrentSession(event.data)
            }

            is TitleBarAction.HistoryClick -> {
                chatView?.hideKeyboard()
                chatView?.closePopups()
                chatView?.openSessionList()
                // The flag is true when there is no session or the session reports no history.
                ChatCommonReporter.reportHistoryClick(
                    chatSessionHub.bizContext,
                    getSessionViewModel().sessionFlow.value?.hasSessionHistory() != true
                )
            }

            is TitleBarEvent.DefaultTitleBarEvent -> {
                // The resource-ready banner's "go to history" (ChatResourceReadyBannerManager.gotoHistory).
                chatView?.hideKeyboard()
                chatView?.openSessionList()
            }

            is TitleBarEvent.OpenSearch -> {
                chatView?.openSearch()
            }

            is TitleBarAction.NewChatClick -> {
                chatView?.startNewSession()
            }

            is TitleBarEvent.TitleClick -> {
                chatView?.onTitleClick(event.payload)
            }

            is TopicEvent.CancelNewTopic -> {
                // The answer is stopped only while a topic is being created (the topic manager's
                // current topic) and the session is still answering.
                val session = getSessionViewModel().sessionFlow.value
                if (chatViewModel.getTopicModel().isCurrentTopic(session?.sessionId)) {
                    if (session?.isAnswering?.value == true) {
                        session.interruptAnswer()
                    }
                }
                QcLogger.log("QcSession", "new topic user cancel")
                // Called on every cancel, whether or not the answer was interrupted.
                chatViewModel.getTopicModel().onTopicDismissed(session?.sessionId)
            }

            is TopicEvent.ScrollToTopic -> {
                // Looks first among the QA view models the list already holds; a match with a
                // request id scrolls at once.
                val container = getChatListViewModel().qaViewModels.firstOrNull { it.getCurrentChatQA()?.data?.topicId == event.topicId }
                if (container?.currentRequestId != null) {
                    scrollViewModel.scrollToTargetQa(container.currentRequestId!!, true, false)
                    return
                }
                // Otherwise asks the session to locate the topic, then searches the session's QA
                // list for an exact topic id.
                getSessionViewModel().locateQaInCurrentSession(event.topicId) { _ ->
                    val loaded = getSessionViewModel().sessionFlow.value?.qaList
                        ?.firstOrNull { it.data.topicId == event.topicId }
                    if (loaded == null) {
                        // Topic ids are compared as numbers. A requested id that is not numeric
                        // stops here, and a QA whose id is not numeric counts as 0.
                        val topicId = event.topicId?.toLongOrNull() ?: return@locateQaInCurrentSession
                        // Fall back to the first QA whose topic id is not older than the requested one
                        val next = getSessionViewModel().sessionFlow.value?.qaList?.firstOrNull {
                            (it.data.topicId?.toLongOrNull() ?: 0L) >= topicId
                        }
                        // Example: asked for "105" with loaded topics "100" and "110", there is no
                        // exact match; the first id not below 105 is "110", so that QA is scrolled
                        // to. With only "100" loaded, nothing scrolls.
                        if (next != null) {
                            scrollViewModel.scrollToTargetQa(next.data.requestId, true, false)
                        }
                    } else {
                        scrollViewModel.scrollToTargetQa(loaded.data.requestId, true, false)
                    }
                }
                return
            }

            is TopicEvent.LocateTopic -> {
                // Same lookup as ScrollToTopic, but each scroll passes 1 as the fourth argument to
                // scrollToTargetQa.
                val container = getChatListViewModel().qaViewModels.firstOrNull { it.getCurrentChatQA()?.data?.topicId == event.topicId }
                var smooth = true
                val scrollMode = 1
                if (container?.currentRequestId != null) {
                    scrollViewModel.scrollToTargetQa(container.currentRequestId!!, smooth, false, 1)
                    return
                }
                getSessionViewModel().locateQaInCurrentSession(event.topicId) { _ ->
                    val loaded = getSessionViewModel().sessionFlow.value?.qaList
                        ?.firstOrNull { it.data.topicId == event.topicId }
                    if (loaded == null) {
                        // Same numeric fallback as ScrollToTopic: a non-numeric request stops, and
                        // the first QA with a topic id not below it is used.
                        val topicId = event.topicId?.toLongOrNull() ?: return@locateQaInCurrentSession
                        val next = getSessionViewModel().sessionFlow.value?.qaList?.firstOrNull {
                            (it.data.topicId?.toLongOrNull() ?: 0L) >= topicId
                        }
                        if (next != null) {
                            scrollViewModel.scrollToTargetQa(next.data.requestId, smooth, false, 1)
                        }
                    } else {
                        scrollViewModel.scrollToTargetQa(loaded.data.requestId, smooth, false, scrollMode)
                    }
                }
                return
            }

            is SessionChatEvent.QcSessionChatEvent -> {
                // The order matters: the panel is switched to the empty view, the content is
                // cleared and auto scroll is turned off before the new session is selected.
                lifecycleScope.launch {
                    event.panelCallback.dispatch(EmptyContentView.INSTANCE, this@ChatContentVM)
                    getContentView()?.clearContent()
                    scrollViewModel.setAutoScrollEnabled(false)
                    // The reset is emitted in a child coroutine so selectSession does not wait for
                    // it; the outer coroutine still completes only after the child does.
                    launch {
                        getChatListViewModel().emitResetEvent()
                    }
                    getSessionViewModel().selectSession(event.qcSession, false, 0L, 0L)
                }
            }

            is SessionChatEvent.NewSession -> {
                // Requests both the hot push and the session reset.
                createNewSession(create = true, reset = true)
            }

            is ChatEventIntents.FlagChatEvent -> {
                // isEnabled is the chat's visibility. It drives the new-session view model and the
                // background timer, and on show it also resumes the resource-ready banner.
                newSessionVModel.onVisibilityChanged(event.isEnabled)
                updateBackgroundTime(event.isEnabled)
                if (event.isEnabled) {
                    resourceReadyBanner.onChatTabResumed()
                }
            }

            is DebugMenuEvent -> {
                showDebugMenu()
            }

            else -> {
                // Unhandled events are logged only in debug mode, and never for events whose
                // intents include "global_event" or the session intent.
                if (ChatFeatureSwitch.getInstance().isDebugMode()
                    && event.intents.none { it == "global_event" || it == ChatEventIntent.SESSION.intent }
                ) {
                    ChatLogger.logUnhandled()
                }
            }
        }
    }

    /**
     * Returns the event unchanged unless an edit is in progress and its QA is among the list's
     * view models. Otherwise it rebuilds the question from the edited QA's old items.
     */
    private fun applyEditTarget(event: InputEvent.Submit): InputEvent.Submit {
        val editState = chatSessionHub.bizContext.editor.editState.value
        if (editState !is ChatEditManager.EditState.Editing) {
            return event
        }
        // When no QA view model has the edited id, this is logged and the event is sent as typed.
        val target = getChatListViewModel().qaViewModels.firstOrNull { it.currentRequestId == editState.getQaId() }
        if (target == null) {
            ChatLogger.logUnhandled()
            return event
        }
        val oldItems: List<ChatQaItem> =
            target.getCurrentChatQA()?.data?.questions?.map { QcQuestionItem(it) } ?: emptyList()
        // Only the first text item on each side is used, and the other items of the new input are
        // not carried over. Example: old [image, text "a"] and new [text "b"] give [image, text
        // "b"], with the new text moved to the end.
        val newText = event.data.items.firstOrNull { it.getMimeType() == QcMimeType.TEXT.type }
        val oldText = oldItems.firstOrNull { it.getMimeType() == QcMimeType.TEXT.type }
        // Replace the text part of the edited question with the newly typed one
        val items = oldItems.toMutableList()
        if (oldText != null) {
            items.remove(oldText)
        }
        if (newText != null) {
            items.add(newText)
        }
        val text = event.data.text
        val extra = event.data.extra
        val displayText = event.data.displayText
        val agentType = target.getCurrentChatQA()?.data?.requestAgentType
        // The search mode follows the edited QA's agent type: DS gives DS, and any other or
        // missing type gives NONE.
        val searchMode = if (agentType == QcRequestAgentType.DS) {
            InputSearchMode.DS
        } else {
            InputSearchMode.NONE
        }
        return event.copy(
            data = event.data.copy(
                items = items,
                displayText = displayText,
                text = text,
                extra = extra,
                searchMode = searchMode
            )
        )
    }

    /**
     * Example: with a refresh interval of 300000 ms, hidden at time t and shown again at t plus
     * 600000 ms, the session is refreshed. A show without a prior hide does nothing, and every
     * show clears the stored time.
     */
    private fun updateBackgroundTime(visible: Boolean) {
        if (visible) {
            val backgroundTime = lastBackgroundTime ?: return
            lastBackgroundTime = null
            if (System.currentTimeMillis() - backgroundTime > AppSettings.getQaRefreshInterval()) {
                getSessionViewModel().sessionFlow.value?.refreshSession()
            }
        } else {
            lastBackgroundTime = System.currentTimeMillis()
        }
    }

    /**
     * Builds a debug dialog with four options. It is shown only when the chat context is an
     * AppCompatActivity.
     */
    private fun showDebugMenu() {
        val deepDebugOption = ExportDialog.Option.create(
            ResourceUtil.getDrawable(R.drawable.icon_ds_status),
            "ui深度debug"
        ) { toggleDeepDebug(it) }
        val mockQaOption = ExportDialog.Option.create(
            ResourceUtil.getDrawable(R.drawable.icon_ai_write_outline_gen),
            "mock qa数据"
        ) { showMockQaDialog(it) }
        val clearDbOption = ExportDialog.Option.create(
            ResourceUtil.getDrawable(R.drawable.ai_chat_track_loading),
            "清理数据库"
        ) { clearDebugDatabase() }
        val options = listOf(
            deepDebugOption,
            mockQaOption,
            clearDbOption,
            ExportDialog.Option.create(
                ResourceUtil.getDrawable(R.drawable.icon_delete),
                "一键删除现有qa"
            ) { debugDeleteAllQA(it) }
        )
        val dialog = ExportDialog(
            ExportDialog.Config("debug操作", "", "Text_Black", options, null, false, true)
        )
        (chatContext.context as? AppCompatActivity)?.let { activity ->
            dialog.show(activity.supportFragmentManager, dialog.tag)
        }
    }

    private fun toggleDeepDebug(dialog: ExportDialog) {
        // Flips a flag held on ChatListView itself, so it is shared by every list view, and shows
        // the new value in a toast.
        ChatListView.isEnableBottomToolbar = !ChatListView.isEnableBottomToolbar
        ToastManager.getInstance().showToast("深度debug " + ChatListView.isEnableBottomToolbar, 0)
    }

    /**
     * Closes the menu first. The JSON the user enters is added to the list as a local QA, and
     * nothing is shown unless the context is an AppCompatActivity.
     */
    private fun showMockQaDialog(dialog: ExportDialog) {
        dialog.dismiss()
        val mockQaDialog = JsonInputDialog()
        mockQaDialog.setResultCallback { str ->
            getChatListViewModel().addLocalQa(str)
        }
        val activity: FragmentActivity? = chatContext.context as? AppCompatActivity
        if (activity != null) {
            mockQaDialog.show(activity.supportFragmentManager, "")
        }
    }

    private fun debugDeleteAllQA(dialog: ExportDialog) {
        // Runs in AppScope rather than the lifecycle scope, so it is not cancelled when this owner
        // is destroyed.
        AppScope.get().launch {
            getSessionViewModel().sessionFlow.value?.debugDeleteAllQa()
        }
    }

    private fun clearDebugDatabase() {
        // Deletes through the QA dao with the arguments "debug" and null, then confirms with a
        // toast.
        QcQaDatabase.getInstance().qaDao().deleteBySession("debug", null)
        ToastManager.getInstance().showToast("清理数据库成功", 0)
    }

    fun attachResourceReadyBanner(view: ChatResourceReadyBannerView) {
        resourceReadyBanner.attachView(view)
    }

    override fun onThemeChanged(theme: ThemeType) {
        windowPresenter.onThemeChanged(theme)
    }

    fun attachUserStatusBanner(view: ChatUserStatusBannerView) {
        userStatusBanner.attachView(view)
    }

    /**
     * Tells the input bar that a session switch happened, as switchChatSession does; bindInputBar
     * must have run first.
     */
    fun sendInputCommand() {
        inputBus.updateState(InputStateEvent.SessionSwitched)
    }

    /**
     * create and reset map to the session view model's hot-push and session-reset flags.
     */
    fun createNewSession(create: Boolean, reset: Boolean) {
        getSessionViewModel().createNewSession(
            needHotPush = create,
            needRestSession = reset
        )
    }
}
