/*
 * Runs the QA list of a single chat session. It turns each QA state holder of the session into a
 * container view model, keeps those view models in an adapter controller, and exposes the list
 * size and the scroll, focus and touch signals as flows for the view. initVM must run first: it
 * sets the lateinit collaborators, registers the message view factories, builds the adapter
 * controller and interceptors, and starts collecting the session flow. Each newly emitted session
 * replaces the previous session's change listener, and its Refresh, Insert and Remove events are
 * handled by onSessionEvent. The class also notes the last QA when loading starts so it can later
 * scroll to the first QA that followed it, and it can render the selected QAs into a shareable
 * bitmap.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bririlin.browser.R
import com.bririlin.qc.api.QcSessionVModel
import com.bririlin.qc.core.qa.MockQcQaUiState
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.ChatDrawStats
import com.alrivik.chat_native.contentview.ChatContentModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.ChatTimeTitleFilter
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatSendingFactory
import com.alrivik.chat_native.contentview.chatlist.ui.ChatQAContainerView
import com.alrivik.chat_native.contentview.chatlist.ui.ChatRecyclerView
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.chat_native.contentview.data_model.SessionUpdateEvent
import com.alrivik.chat_native.contentview.dialog.vmodel.ChatMsgDialogVModel
import com.alrivik.chat_native.contentview.markdown.MarkdownTouchTracker
import com.alrivik.chat_native.contentview.markdown.card.map.MDAMapHelper
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventListener
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.chat_native.window.ChatViewEvent
import com.alrivik.chat_native.window.ChatViewHost
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import android.graphics.Color
import chatcard.ChatCardProvider
import chatcard.cardProvider
import chatcard.DefaultCardProvider
import app.bridge.ChatFeatureSwitch
import chat.messagefactory.AuditErrorViewFactory
import chat.messagefactory.CommandTextViewFactory
import chat.messagefactory.DebugViewFactory
import chat.messagefactory.EmptyPlainViewFactory
import app.chat.factory.TimeTitleFactory
import chat.messagefactory.MarkDownViewFactory
import chat.messagefactory.RequestTextViewFactory
import app.chat.card.FileCardSendMessageFactory
import app.chat.card.ImageCardSendMessageFactory
import app.chat.card.VideoCardSendMessageFactory
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import messaging.MessageCenter
import chatstat.ChatStatReporter
import settings.AppSettings

/**
 * Owns its coroutines through the scope it gets from ScopedComponent. As a ChatEventListener it
 * receives chat view events once initVM has registered it with the chat view model.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SingleSessionChatListViewModel(
    parentScope: CoroutineScope,
    private val bizContext: ChatContext,
    val chatViewModel: ChatViewHost,
) : ScopedComponent(parentScope), ChatEventListener {

    /**
     * These four are assigned only in initVM. Any session event, QA creation or scroll step before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var contentVM: ChatContentModel
    private lateinit var sessionVM: ChatSessionViewModel
    private lateinit var interestVM: ChatInterestViewModel
    private lateinit var scrollVM: ChatScrollViewModel
    /**
     * Set only through setViewPool, so lifecycle stays null until a view pool has been supplied.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Request id of the last QA at the moment loading started. It is recorded only while still
     * null, so later loading rounds never move it.
     */
    private var lastQaId: String? = null
    /**
     * Becomes true on the first qualifying restore attempt and is never reset, so the jump to the
     * first new QA happens at most once per instance.
     */
    private var scrollRestored: Boolean = false
    /**
     * The session whose change listener is installed. It is kept so that listener can be cleared
     * when the session changes and in close.
     */
    private var currentSession: ChatSession? = null

    /**
     * Filled with the message view factories in initVM and shared by every QA container view model
     * created here.
     */
    private val factoryRegistry = MessageFactoryRegistry()

    /**
     * Assigned in initVM. itemCount, qaViewModels and every list mutation depend on it.
     */
    lateinit var chatAdapterController: ChatListAdapterController
        private set

    /**
     * Holds only the derived list size here. updateListState refreshes it after each change to the
     * controller's list.
     */
    private val listState: MutableStateFlow<ChatListUiState> =
        MutableStateFlow(ChatListUiState.BUILDER.createEmpty())

    /**
     * Has no replay and no buffer, so emit suspends until collectors take the event. That is why
     * non-suspending callers emit from a launched coroutine. Events sent while nothing collects
     * are lost.
     */
    private val sessionEventFlow: MutableSharedFlow<ChatListEntryKind> =
        MutableSharedFlow()

    val sessionEvents: SharedFlow<ChatListEntryKind> get() = sessionEventFlow

    private val listAdapter: ChatListAdapter =
        ChatListAdapter(this)

    /**
     * Carries the ChatViewEvents that onEvent receives from the chat view model.
     */
    private val qaEventFlow = MutableSharedFlow<ChatViewEvent>()

    val touchEventFlow: SharedFlow<ChatViewEvent> get() = qaEventFlow
    /**
     * Interceptors built once in initVM: the time-title filter, then the card provider's
     * interceptors. Every bind appends a fresh buildExtraItems list to them.
     */
    private val extraItems: ArrayList<ChatQAInterceptor> = arrayListOf()
    /**
     * Replaced by the context's card provider in initVM before any factory or interceptor is
     * created from it.
     */
    private var cardProvider: ChatCardProvider = ChatCardProvider()

    val lifecycle: Lifecycle? get() = lifecycleOwner?.lifecycle
    val chatContext: ChatContext get() = bizContext
    val qaViewModels: List<ChatQAContainerViewModel> get() = chatAdapterController.getQaList()
    var viewPool: ChatRecycledViewPool? = null
        private set

    val touchTracker: MarkdownTouchTracker = MarkdownTouchTracker(-1.0f, -1.0f, -1.0f, -1.0f, -1L)

    /**
     * Mirrors enableInput of the input bar state. The collector started in initVM updates it.
     */
    var inputEnabled: Boolean = false

    /**
     * Counts entries in the controller's QA list, not the adapter's item count.
     */
    val itemCount: Int get() = chatAdapterController.getQaCount()

    /** The list's QA count, each time the list is updated. */
    val itemCountFlow: Flow<Int> get() = listState.map { it.listSize }
    fun getQaViewModel(position: Int): ChatQAContainerViewModel {
        return chatAdapterController.getQaAt(position)
    }

    /**
     * Applies one session change to the list. Refresh rebuilds every view model, Insert adds one
     * at event.index, and Remove drops event.count entries starting at event.index. Each branch
     * updates listState. After any event, a pending onListUpdated callback on the session view
     * model runs once and is cleared.
     */
    internal fun onSessionEvent(session: ChatSession, event: SessionUpdateEvent) {
        when (event) {
            is SessionUpdateEvent.Refresh -> {
                // Rebinds the whole list before the session id is passed on, so the session view
                // model sees the new id with the list already rebuilt.
                bindQaModels(session.qaList)
                sessionVM.onSessionIdChanged(session.sessionId)
                updateListState()
                // Only a refresh that includes a sending QA scrolls to the bottom. A plain refresh
                // keeps the position.
                if (event.tag == QcSessionVModel.QAListUpdateTag.REFRESH_WITH_SENDING) {
                    scope.launch {
                        sessionEventFlow.emit(ChatListEntryKind.ScrollToBottom)
                    }
                }
            }
            is SessionUpdateEvent.Insert -> {
                // The view model is placed in the controller before it is bound. bindQaModels
                // follows the same order by submitting before binding.
                val viewModel = createQaViewModel()
                chatAdapterController.insertQA(event.index, viewModel)
                viewModel.bindChatQA(event.qa, extraItems + buildExtraItems())
                updateListState()
                if (event.index == 0) {
                    // 插入到头部时，原先的第一条需要刷新
                    qaViewModels.getOrNull(1)?.refreshTimeTitle()
                }
                // A sent QA always scrolls to the bottom. The emit is dispatched immediately on
                // the main thread.
                if (event.tag == QcSessionVModel.QAListUpdateTag.SEND) {
                    scope.launch(Dispatchers.Main.immediate) {
                        sessionEventFlow.emit(ChatListEntryKind.ScrollToBottom)
                    }
                }
                if (event.tag == QcSessionVModel.QAListUpdateTag.SEND_INSERT) {
                    qaViewModels.size
                    event.index
                    scrollVM.isAtBottom()
                    // SEND_INSERT scrolls only when the new QA is the last entry and the list was
                    // already at the bottom. For example, with 5 QAs and index 4 it scrolls if at
                    // bottom; with index 2 it never scrolls.
                    if (qaViewModels.size - 1 == event.index && scrollVM.isAtBottom()) {
                        scrollVM.notifyScrollToLastItemBottom(null)
                    }
                }
            }
            is SessionUpdateEvent.Remove -> {
                // Removes event.count consecutive entries from event.index in the controller.
                chatAdapterController.removeQaViewModels(event.index, event.count)
                updateListState()
                // After a removal at the head, the QA now at index 1 recomputes its time title.
                if (event.index == 0) {
                    qaViewModels.getOrNull(1)?.refreshTimeTitle()
                }
            }
        }
        // One-shot hook: it is invoked for the first list event after being set and then nulled,
        // so later events do not call it again.
        if (sessionVM.onListUpdated != null) {
            sessionVM.onListUpdated?.invoke()
            sessionVM.onListUpdated = null
        }
    }

    /**
     * Creates one view model per state holder and submits the whole list, then binds each view
     * model to the holder at the same index. An empty qaList submits an empty list. Each bind gets
     * its own combined interceptor list.
     */
    private fun bindQaModels(qaList: List<QcQaStateHolder>) {
        val qaViewModelList = ArrayList<ChatQAContainerViewModel>(qaList.size)
        qaList.forEach {
            val viewModel = createQaViewModel()
            qaViewModelList.add(viewModel)
        }
        chatAdapterController.submitList(qaViewModelList)
        qaViewModelList.forEachIndexed { index, viewModel ->
            val qa = qaList[index]
            viewModel.bindChatQA(
                qa,
                extraItems + buildExtraItems()
            )
        }
    }

    /**
     * Returns a new DefaultCardProvider instance on every call, followed by the context provider's
     * default interceptors. QAs therefore never share that provider.
     */
    private fun buildExtraItems(): List<ChatQAInterceptor> {
        return listOf(DefaultCardProvider()) + bizContext.cardProvider.defaultInterceptors()
    }

    // 记录当前最后一条 QA，之后定位到它后面的第一条
    private fun recordLastQaId(active: Boolean) {
        // Runs on every loading value, but records only when loading is active, nothing is
        // recorded yet and the list is non-empty.
        if (active && lastQaId == null && qaViewModels.isNotEmpty()) {
            lastQaId = qaViewModels.last().getCurrentRequestId()
        }
    }

    /**
     * Searches from the end for the recorded QA and scrolls to the entry after it. For example,
     * with ids a, b, c and lastQaId b, the match is at index 1, so it scrolls to c. If b were the
     * last entry, nextIndex equals the size and no scroll occurs.
     */
    private fun scrollToFirstNewQa(ready: Boolean) {
        try {
            if (lastQaId != null && ready && !scrollRestored && qaViewModels.isNotEmpty()
                && bizContext.sessionId.isNotEmpty()
            ) {
                // Set before searching, so an attempt that finds no target still uses up the
                // single restore.
                scrollRestored = true
                var nextIndex: Int? = null
                for (i in qaViewModels.size - 1 downTo 0) {
                    if (qaViewModels[i].getCurrentRequestId() == lastQaId) {
                        nextIndex = i + 1
                        break
                    }
                }
                // Requires a real entry after the match. An unmatched id leaves nextIndex null and
                // the method does nothing.
                if (nextIndex != null && nextIndex >= 0 && nextIndex < qaViewModels.size) {
                    val qaId = qaViewModels[nextIndex].getCurrentRequestId()
                    if (qaId != null) {
                        scrollVM.scrollToTargetQa(qaId, false, false)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Derives the new state from the current one, so only the list size changes.
     */
    private fun updateListState() {
        listState.value = listState.value.withListSize(
            chatAdapterController.getQaCount()
        )
    }

    /**
     * Needs contentVM, so it only works after initVM.
     */
    private fun createQaViewModel(): ChatQAContainerViewModel {
        return ChatQAContainerViewModel(
            bizContext,
            contentVM,
            factoryRegistry,
            scope
        )
    }

    /**
     * Must be called once, before the list is used. It wires the collaborators, starts the
     * collectors and sets up factories, the controller, interceptors and the lifecycle observer.
     */
    fun initVM(
        contentViewModel: ChatContentModel,
        sessionViewModel: ChatSessionViewModel,
        interestViewModel: ChatInterestViewModel,
        dialogViewModel: ChatMsgDialogVModel,
        scrollViewModel: ChatScrollViewModel
    ) {
        this.contentVM = contentViewModel
        this.sessionVM = sessionViewModel
        this.interestVM = interestViewModel
        this.scrollVM = scrollViewModel
        // Collected on the main thread without redispatch. For each non-null session, the old
        // listener is cleared before rebinding, so events from a replaced session no longer reach
        // this list.
        scope.launch(Dispatchers.Main.immediate) {
            sessionVM.sessionFlow.filterNotNull().collect { session ->
                currentSession?.clearChangeListener()
                currentSession = session
                bindQaModels(session.qaList)
                updateListState()
                // The listener is installed after the list is bound, so incremental events apply
                // to a list that already matches the session.
                session.setChangeListener { event ->
                    onSessionEvent(session, event)
                }
            }
        }
        scope.launch {
            chatViewModel.getInputBarViewModel().inputStateFlow.map { it.enableInput }.collect { enabled ->
                inputEnabled = enabled
            }
        }
        // flatMapLatest follows only the newest session's loading flow. A true value records the
        // last QA id, and a later false value tries the one-time scroll to the QA that followed
        // it.
        scope.launch {
            sessionVM.sessionFlow
                .filterNotNull().flatMapLatest { session -> session.loadingFlow }
                .collectLatest { loading ->
                    recordLastQaId(loading)
                    scrollToFirstNewQa(!loading)
                }
        }

        // 订阅 chatViewModel 的 "ChatViewEvent" 事件
        (chatViewModel as ChatViewVModel).addEventObserver(
            this,
            listOf("ChatViewEvent")
        )

        // The built-in factories take their ids from ChatQAItemDef ordinals, and the card
        // provider's own factories are appended after them.
        cardProvider = bizContext.cardProvider
        var chatQAFactories =
            listOf<ChatMessageViewFactory>(
                RequestTextViewFactory(ChatQAItemDef.RequestTextQAItemFactory.ordinal),
                ImageCardSendMessageFactory(ChatQAItemDef.ImageCardSendChatMessageFactory.ordinal),
                VideoCardSendMessageFactory(ChatQAItemDef.VideoCardSendChatMessageFactory.ordinal),
                FileCardSendMessageFactory(ChatQAItemDef.FileCardSendChatQAItemFactory.ordinal),
                CommandTextViewFactory(ChatQAItemDef.CommandSendQAItemFactory.ordinal),
                EmptyPlainViewFactory(ChatQAItemDef.EmptyPlainSendQAItemFactory.ordinal),
                TimeTitleFactory(),
                // Ahead of the markdown factory: with the debug switch on, answers go to the debug view.
                DebugViewFactory(ChatQAItemDef.DebugAnswerFactory.ordinal),
                MarkDownViewFactory(ChatQAItemDef.NormalAnswerFactory.ordinal),
                ChatSendingFactory(ChatQAItemDef.SendingChatMessageFactory.ordinal),
                AuditErrorViewFactory(ChatQAItemDef.AuditErrorMessageFactory.ordinal)
            ) + cardProvider.createFactories(this)
        // With the priority switch on, the provider's priority factories are placed ahead of every
        // built-in factory.
        if (ChatFeatureSwitch.getInstance().isPriorityFactoryEnabled()) {
            chatQAFactories = cardProvider.createPriorityFactories(this) + chatQAFactories
        }
        // Factories are registered in list order.
        chatQAFactories.forEach {
            factoryRegistry.register(it)
        }

        // Built after the factories are registered and before the interceptors, because
        // ChatTimeTitleFilter needs this controller.
        chatAdapterController = ChatListAdapterDecorationController(
            scope, listAdapter, interestVM
        )
        // The time-title interval comes from the current params, or from the stored params when
        // none are current.
        extraItems.addAll(
            listOf(
                ChatTimeTitleFilter(
                    chatAdapterController,
                    (com.alrivik.chat_native.ChatParams.current ?: com.alrivik.chat_native.ChatParams.stored).listConfig.timeTitleInterval
                )
            )
                    + cardProvider.createInterceptors(this)
        )
        // Lifecycle events of the chat context are handed to ChatListLifecycleObserver for this
        // list.
        bizContext.lifecycle.addObserver(ChatListLifecycleObserver(this))
    }

    /**
     * Records only the first draw for a given stats object: it marks the stats as recorded, stamps
     * the time, and reports two seconds later on the default dispatcher. Later calls find the
     * stats recorded and do nothing.
     */
    fun onDraw() {
        val drawStats: ChatDrawStats = bizContext.drawStats
        val curDrawStats: ChatDrawStats? = if (drawStats.isRecorded()) null else drawStats
        if (curDrawStats != null) {
            curDrawStats.setRecorded(true)
            curDrawStats.setDrawTime(System.currentTimeMillis())
            scope.launch(Dispatchers.Default) {
                delay(2000L)
                ChatStatReporter.reportDraw(chatContext, this@SingleSessionChatListViewModel, null)
            }
        }
    }

    @ApiStatus.Experimental
    fun notifyListChanged() {
        // Rebinds every adapter item without diffing.
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Filters out every entry with that request id, not just the first one. A new list is
     * submitted only when a match exists. Returns whether any entry matched.
     */
    fun removeQaById(qaId: String): Boolean {
        val old = chatAdapterController.getQaList()
        val targetRemoved = old.find { it.getCurrentRequestId() == qaId }?.also {
            val newList = old.filter { item -> item.getCurrentRequestId() != qaId }
            chatAdapterController.submitList(newList)
            updateListState()
        }
        return targetRemoved != null
    }

    fun attachToRecyclerView(view: ChatRecyclerView) {
        view.adapter = listAdapter
    }

    /**
     * Also stores the owner that the lifecycle property reads from.
     */
    fun setViewPool(viewPool: ChatRecycledViewPool, owner: LifecycleOwner?) {
        this.viewPool = viewPool
        this.lifecycleOwner = owner
    }

    /**
     * Feeds raw touches to touchTracker. A null event is passed through as is.
     */
    fun handleTouchEvent(event: MotionEvent?) {
        touchTracker.handleTouch(event)
    }

    fun cancelStackFromEnd() {
        scope.launch(Dispatchers.Main.immediate) {
            sessionEventFlow.emit(
                ChatListEntryKind.CancelStackFromEnd
            )
        }
    }

    /**
     * Drops any existing QA with qaId, then appends a QA built locally from messageData and
     * scrolls to the bottom. When a match is removed, listState is updated twice, once per submit.
     */
    fun upsertLocalAuthAgreementQA(
        messageData: String,
        qaId: String
    ) {
        removeQaById(qaId)
        val qaStateHolder = QcQaStateHolder(
            MockQcQaUiState(messageData, scope)
        )
        val newQaViewModel = createQaViewModel()
        newQaViewModel.bindChatQA(qaStateHolder, extraItems + buildExtraItems())
        // 添加到最后
        val newList = chatAdapterController.getQaList().toMutableList()
        newList.add(newQaViewModel)
        chatAdapterController.submitList(newList)
        updateListState()
        scope.launch(Dispatchers.Main.immediate) {
            sessionEventFlow.emit(
                ChatListEntryKind.ScrollToBottom
            )
        }
    }

    /**
     * Suspends until collectors of sessionEvents receive the ClearFocus event.
     */
    suspend fun emitResetEvent() {
        sessionEventFlow.emit(
            ChatListEntryKind.ClearFocus
        )
    }

    fun containsQaId(qaId: String): Boolean = chatAdapterController.getQaList()
        .find { it.getCurrentRequestId() == qaId } != null

    /**
     * Appends a QA built locally from messageData at the end of the list. Unlike
     * upsertLocalAuthAgreementQA, it neither removes an earlier entry nor scrolls.
     */
    fun addLocalQa(messageData: String) {
        val qaStateHolder = QcQaStateHolder(
            MockQcQaUiState(messageData, scope)
        )
        val qaViewModel = ChatQAContainerViewModel(
            bizContext,
            contentVM,
            factoryRegistry,
            scope
        )
        qaViewModel.bindChatQA(qaStateHolder, extraItems + buildExtraItems())
        // applyDataModels takes the whole list, as in removeQaById, so the new QA is appended to
        // the existing entries.
        val newList = chatAdapterController.getQaList().toMutableList()
        newList.add(qaViewModel)
        chatAdapterController.submitList(newList)
        updateListState()
    }

    /**
     * Detaches from the current session and closes every QA view model still in the controller.
     */
    override fun close() {
        super.close()
        currentSession?.clearChangeListener()
        qaViewModels.forEach {
            it.close()
        }
    }

    /**
     * Renders the selected QAs into one bitmap in three guarded stages: build the views, lay them
     * out attached to the current window, then draw. An exception in any stage returns null. The
     * optional QR header goes on top, and a QR footer can be drawn at the bottom.
     */
    suspend fun getSelectedItemsSnapshot(
        enableQRCode: Boolean, qrCodeBitmap:
        Bitmap?
    ): Bitmap? {
        val container: LinearLayout
        try {
            val itemCount = listAdapter.itemCount
            container = LinearLayout(chatContext.context)
            container.orientation = LinearLayout.VERTICAL
            // A failing header is simply left out; the snapshot goes on without it.
            if (enableQRCode) {
                try {
                    val view = LayoutInflater.from(chatContext.context).inflate(
                        R.layout.chat_share_pic_qrcode_header,
                        container,
                        true
                    )
                    (view.findViewById<View>(R.id.qrcode) as ImageView).setImageBitmap(
                        qrCodeBitmap
                    )
                    val backgroundContainer =
                        view.findViewById<FrameLayout>(R.id.header_container)
                    backgroundContainer.setBackgroundColor(
                        bizContext.theme().backgroundColor() ?: Color.WHITE
                    )
                } catch (e: Exception) {
                    // 头部不加
                }
            }
            // Only selected items are rendered, each through a newly created and bound view holder
            // placed in the off-screen container.
            for (index in 0 until itemCount) {
                val viewModel = listAdapter.getItemViewModel(index)
                if (viewModel.selectedFlow.value) {
                    val typedViewHolder = listAdapter.createViewHolder(
                        container,
                        listAdapter.getItemViewType(index)
                    )
                    listAdapter.bindViewHolder(typedViewHolder, index)
                    val itemView = typedViewHolder.itemView
                    if (itemView is ChatQAContainerView) {
                        itemView.attachToGroup(container)
                        itemView.prepareSnapshot()
                    }
                }
            }
            // 挂到当前窗口上，以便完成布局
            MessageCenter.getInstance().sendMessageSync(
                MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0,
                { window: ViewGroup? -> window?.addView(container) }
            )
            // Measured at an exact width of 1080 pixels with unbounded height, after being added
            // to the current window.
            container.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Kept invisible while it sits in the window, so the user never sees the off-screen
            // copy.
            container.visibility = View.INVISIBLE
            MDAMapHelper.handleScreenshots(container)
        } catch (e: Exception) {
            return null
        }
        try {
            // A layout pass and a pre-draw dispatch let the views prepare themselves, then the
            // container leaves the window and the method waits 500 ms. A missing parent throws
            // here and returns null.
            container.layout(0, 0, container.measuredWidth, container.measuredHeight)
            container.viewTreeObserver.dispatchOnPreDraw()
            (container.parent as ViewGroup).removeView(container)
            // 停留 500 毫秒
            delay(500L)
        } catch (e: Exception) {
            return null
        }
        try {
            // Measured and laid out again after the wait, because the content may have changed
            // while detached.
            container.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            container.layout(0, 0, container.measuredWidth, container.measuredHeight)
            // Width never exceeds 1080 pixels.
            val width = min(container.measuredWidth, 1080)
            val usedHeight = container.measuredHeight
            // Height is clamped between 1080 and the configured maximum. If the maximum were 4000,
            // an 800 px list gives 1080, 3000 gives 3000, and 6000 gives 4000.
            val height = max(
                min(usedHeight, AppSettings.maxSnapshotHeight()), 1080
            )
            // RGB_565 has no alpha channel and uses two bytes per pixel.
            val resultBitmap =
                Bitmap.createBitmap(
                    width, height,
                    Bitmap.Config.RGB_565
                )
            val canvas = Canvas(resultBitmap)
            // Filled with the page background first, so rows below short content come out in that
            // colour rather than black.
            canvas.drawColor(
                ResourceUtil
                    .getColor("Page_Bg_White")
            )
            container.draw(canvas)
            val measuredHeight = container.measuredHeight
            // Content shorter than the maximum returns at once, without a footer even when
            // enableQRCode is set.
            if (measuredHeight < AppSettings.maxSnapshotHeight()) {
                return resultBitmap
            }
            if (enableQRCode) {
                try {
                    val footerView = LayoutInflater.from(chatContext.context).inflate(
                        R.layout.chat_share_pic_qrcode_footer,
                        container,
                        false
                    )
                    if (ResourceUtil.isNightMode()) {
                        footerView.findViewById<View>(R.id.gradient).setBackgroundDrawable(
                            ResourceUtil.getDrawable(R.drawable.bg_gradient_toptodown_night)
                        )
                    }
                    footerView.findViewById<View>(R.id.container).setBackgroundColor(
                        ResourceUtil.getColor("Page_Bg_White")
                    )
                    (footerView.findViewById<View>(
                        R.id.text1
                    ) as TextView)
                        .setTextColor(
                            ResourceUtil.getColor("Text_Black")
                        )
                    (footerView.findViewById<View>(R.id.qrcode) as ImageView).setImageBitmap(
                        qrCodeBitmap
                    )
                    footerView.measure(
                        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    footerView.layout(0, 0, footerView.measuredWidth, footerView.measuredHeight)
                    canvas.save()
                    // The footer is drawn over the bottom of the bitmap, covering the last
                    // footer-height pixels of content.
                    canvas.translate(
                        0.0f,
                        (height - footerView.measuredHeight).toFloat()
                    )
                    footerView.draw(canvas)
                    canvas.restore()
                } catch (e: Exception) {
                    // 尾部不加
                }
            }
            return resultBitmap
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Only ChatViewEvents are forwarded; the emit runs on the main thread because the shared flow
     * may suspend.
     */
    override fun onEvent(event: ChatEvent) {
        when (event) {
            is ChatViewEvent -> {
                scope.launch(Dispatchers.Main.immediate) {
                    qaEventFlow.emit(event)
                }
            }
        }
    }
}
