/*
 * Shows a pushed window with a paged list of past chat sessions and lets the user refresh it, load
 * more, rename or delete a session from a popup, and open one. loadHistoryData asks the view model
 * for a page of 20. Its callback can deliver local results through onSessionsReplaced and remote
 * results through onSessionsAppended. Either way sessionList holds the raw results and displayList
 * holds the rows built from them by buildUiDataList; a DiffUtil pass pushes the change to the
 * adapter. Session update and login events from the view model's channel patch or reload the list
 * while the window is resumed, and open() builds the view model and cached rows before pushing the
 * window.
 */
package com.alrivik.chat_native.history.more

import app.chat.config.AiChatConfig
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContext
import chatconfig.ChatUrlConfig
import app.chat.model.Session2
import app.chat.model.ServiceHolder
import app.chat.model.SessionKey
import chat.bridge.ChatMoreHistoryOpenParams
import chat.bridge.ChatOpenNewSessionParams
import chat.bridge.ChatOpenParams
import chatparams.ChatPageStyle
import com.airbnb.lottie.LottieAnimationView
import com.bririlin.browser.R
import com.bririlin.qc.api.QcUpdateService
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.ChatBizConfig
import com.alrivik.chat.dialog.ChatWindowDialogLayerImpl
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat_native.contentview.chatlist.ui.ItemSpacingDecoration
import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.dialog.PageHelper
import com.alrivik.chat_native.history.ChatHistorySessionData
import com.alrivik.chat_native.history.more.MoreChatHistoryListViewModel.ChatHistorySingleSessionResult
import com.alrivik.chat_native.slide.LottieRefreshHeader
import com.alrivik.chat_native.window.BackKeyWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.alrivik.chat_native.slide.session.ChatHistoryUpdateTitleDialog
import historyui.EmptyPlaceholderItem
import historyui.FailureItem
import historyui.SessionDiffCallback
import historylist.LoginEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import messaging.MessageBus
import org.json.JSONObject
import app.popup2.DialogState
import app.popup2.PopupHolder
import app.popup2.PopupView
import app.util.BarHeightUtils
import util.dp
import app.chat.util.hide
import java.util.UUID

class MoreChatHistoryListWindow(
    val androidContext: Context,
    val openParams: ChatMoreHistoryOpenParams,
    val windowManager: WindowManager2,
    val historyViewModel: MoreChatHistoryListViewModel,
    val coldStartData: List<ChatHistorySessionData>? = null
) : AbsWindow(androidContext), ThemeAware {

    /**
     * Internal so that the listener classes built with this window can reach the adapter.
     */
    internal val historyAdapter = MoreHistoryAdapter()
    private lateinit var listView: ViewGroup
    private lateinit var backIv: ImageView
    private lateinit var titleCl: ConstraintLayout
    private lateinit var windowContainer: ViewGroup
    private lateinit var historyRecyclerView: RecyclerView
    private lateinit var popView: View
    internal lateinit var popDialog: FadeLocationDialog
    private lateinit var popUpdataLl: LinearLayout
    private lateinit var popDeleteLl: LinearLayout
    /**
     * Makes sure onWindowStateChange starts the first load only once.
     */
    private var hasAutoLoaded: Boolean = false
    /**
     * Holds the last state passed to onWindowStateChange.
     */
    internal var windowState: Byte = 0
    private lateinit var deleteIv: ImageView
    private lateinit var updateIv: ImageView
    private lateinit var dialogLayer: PopupView
    private lateinit var containerCardView: CardView
    internal lateinit var lottieAnimationView: LottieAnimationView
    private lateinit var deleteTv: TextView
    private lateinit var updateTv: TextView
    /**
     * Kept so that onThemeChanged can restyle an open rename dialog.
     */
    internal var titleDialog: ChatHistoryUpdateTitleDialog? = null

    // 分页与刷新状态
    var isLoadingHistory = false
    /**
     * Set in handleLoadSuc. The item decoration's lambda reads it each time offsets are computed.
     */
    internal var hasMore = false
    /**
     * Read by NoScrollLinearLayoutManager. When false, the list cannot scroll vertically.
     */
    internal var scrollEnabled = true
    /**
     * Raw results in display order. The servicePos of the last entry is the cursor for the next
     * page.
     */
    var sessionList: List<ChatHistorySingleSessionResult> = emptyList()
    /**
     * Rows handed to the adapter. Besides session rows it can hold an EmptyPlaceholderItem or
     * FailureItem footers. It is always replaced, never mutated, so the DiffUtil passes can
     * compare old and new lists.
     */
    internal var displayList: List<Any> = emptyList()
    /**
     * Index into displayList that the popup's rename and delete actions act on; -1 means no row.
     */
    internal var selectedPosition = -1
    /**
     * updateWhenDeleteSuc drops every session whose id is in this list.
     */
    internal var deletedSessionIds: MutableList<String> = ArrayList()
    /**
     * Passed to buildUiDataList each time the rows are rebuilt.
     */
    val currentSessionId: String? = openParams.biz.id
    internal val pageHelper: PageHelper = PageHelper()
    lateinit var swipeRefreshLayout: SmartRefreshLayout

    // 加载动画的延迟操作Job
    private var loadingJob: Job? = null

    init {
        // Inflated without attaching; addLayer adds it to the window further down.
        listView = LayoutInflater.from(androidContext).inflate(R.layout.chat_more_history_list_view, this, false) as ViewGroup
        lottieAnimationView = listView.findViewById(R.id.list_loading_animation)
        lottieAnimationView.setAnimation("lottie/loading/data.json")
        lottieAnimationView.hide()
        windowContainer = listView.findViewById(R.id.more_history_container)
        historyRecyclerView = listView.findViewById(R.id.history_recycler_view)
        historyRecyclerView.layoutManager = NoScrollLinearLayoutManager(androidContext)
        historyRecyclerView.adapter = historyAdapter
        // The lambda reads hasMore on every layout pass, so the offsets follow the latest page
        // result without re-adding the decoration.
        historyRecyclerView.addItemDecoration(
            ItemSpacingDecoration(
                firstItemTopOffset = 0,
                itemTopOffset = 0,
                lastItemBottomOffset = 0
            ) { hasMore }
        )
        // The rows keep 8dp on the left and right; the decoration sets only vertical offsets.
        historyRecyclerView.setPadding(8f.dp, 0, 8f.dp, 0)
        backIv = listView.findViewById(R.id.iv_back)
        titleCl = listView.findViewById(R.id.title_cl)
        // The title bar is pushed down by the status bar height so it is not drawn under the
        // status bar.
        val statusBarHeight = BarHeightUtils.getStatusBarHeight()
        val layoutParams = titleCl.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        titleCl.layoutParams = layoutParams
        backIv.setOnClickListener {
            windowManager.popWindow(true)
            ChatHistoryTracker.trackBackClick()
        }
        // The scroll listener gets this window so it can trigger load-more pages.
        historyRecyclerView.addOnScrollListener(LoadMoreScrollListener(this))
        historyAdapter.setListener(SessionItemClickListener(this))
        swipeRefreshLayout = listView.findViewById(R.id.swipe_refresh_layout)
        val lottieRefreshHeader = LottieRefreshHeader(context)
        swipeRefreshLayout.setRefreshHeader(lottieRefreshHeader)
        // Pull-to-refresh always reloads the first page, because isRefresh defaults to true.
        swipeRefreshLayout.setOnRefreshListener {
            loadHistoryData(reason = "OnRefresh")
        }
        addLayer(listView)
        dialogLayer = DialogLayerPopupView(ChatWindowDialogLayerImpl(androidContext))
        // The dialog layer fills the list view. The popup is anchored to it.
        listView.addView(dialogLayer.getView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Inflated with no parent because FadeLocationDialog hosts it.
        popView =
            LayoutInflater.from(context).inflate(R.layout.chat_histroy_pop_view, null, false)
        containerCardView = popView.findViewById(R.id.history_pop_container)
        popUpdataLl = popView.findViewById(R.id.update_ll)
        popDeleteLl = popView.findViewById(R.id.delete_ll)
        // Anchoring the holder to dialogLayer routes the popup through DialogLayerPopupView, which
        // shows the layer while the popup is attached.
        val toastHolder = PopupHolder()
        toastHolder.setAnchor(dialogLayer)
        popDialog = FadeLocationDialog(context, popView, toastHolder)
        popDialog.setOnDismissListener(DialogDismissListener(this))
        // Each action dismisses the popup first, then opens its own dialog for the row at
        // selectedPosition.
        popUpdataLl.setOnClickListener {
            popDialog.dismiss()
            updateSessionTitle()
        }
        popDeleteLl.setOnClickListener {
            popDialog.dismiss()
            deleteSession()
        }
        updateTv = popView.findViewById(R.id.update_tv)
        deleteTv = popView.findViewById(R.id.delete_pop_tv)
        // fontVariationSettings exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            updateTv.fontVariationSettings = "'wght'500"
            deleteTv.fontVariationSettings = "'wght'500"
        }
        setWindowNickName("MoreChatHistoryListView")
        // Runs after every view it styles has been found. It also assigns deleteIv and updateIv,
        // so this call is what initialises those lateinit fields.
        onThemeChanged()
        isEnableSwipeGesture()
        // Cached rows are shown at once with no spinner; with no cache the spinner is scheduled
        // instead.
        if (!coldStartData.isNullOrEmpty()) {
            // Cold start: show the pre-read data right away
            displayList = coldStartData
            historyAdapter.setDataList(coldStartData)
            historyAdapter.notifyDataSetChanged()
        } else {
            showLoadingWithDelay()
        }
        // Follow session updates while the window is resumed
        historyViewModel.parentScope.launch {
            historyViewModel.lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                for (event in historyViewModel.eventChannel) {
                    when (event) {
                        is LoginEvent.SessionUpdateEvent -> updateSessionList(event.scene, event.newList)
                        // Sent on login and logout: the list is loaded again for the new account.
                        LoginEvent.RefreshEvent -> loadHistoryData(reason = "LoginChanged")
                    }
                }
            }
        }
    }

    /**
     * Cancels any earlier job, then waits 500 ms so that loads finishing sooner never flash the
     * spinner. hideLoading cancels the job before the delay ends.
     */
    private fun showLoadingWithDelay() {
        loadingJob?.cancel()
        loadingJob = historyViewModel.viewModelScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                lottieAnimationView.visibility = View.VISIBLE
                lottieAnimationView.playAnimation()
            }
        }
    }

    /**
     * Acts only when the context is an AppCompatActivity and the selected row is a session. The
     * confirmation's listener receives that session's data.
     */
    private fun deleteSession() {
        if (androidContext is AppCompatActivity) {
            val position = selectedPosition
            if (position != -1 && displayList.getOrNull(position) is ChatHistorySessionData) {
                val data = displayList[position] as ChatHistorySessionData
                val dialog = ProDialog2(AppContext.getContext(), false, false)
                dialog.setTitleText("删除对话")
                dialog.setContentText("该对话内容被删除后将无法恢复，若您之前分享过会话，分享链接也将无法查看。")
                dialog.setDialogType(1)
                dialog.setButtonTexts("确定", "取消")
                dialog.show()
                dialog.setOnClickListener(DeleteSessionDialogListener(this, data))
            }
        }
    }

    /**
     * The activity is needed for supportFragmentManager. A missing originData gives an empty
     * bizId.
     */
    private fun updateSessionTitle() {
        val activity = androidContext
        if (activity is AppCompatActivity) {
            val position = selectedPosition
            if (position != -1 && displayList.getOrNull(position) is ChatHistorySessionData) {
                val data = displayList[selectedPosition] as ChatHistorySessionData
                val dialog = ChatHistoryUpdateTitleDialog.showDialog(
                    activity.supportFragmentManager,
                    data.sessionId,
                    data.title,
                    data.originData?.bizId ?: ""
                )
                titleDialog = dialog
                // The title is changed on the data object already in displayList. DiffUtil would
                // see no new list, so the whole adapter is notified instead.
                dialog?.setOnTitleUpdateListener { newTitle: String ->
                    data.title = newTitle
                    historyAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 加载历史数据
     * @param isRefresh true=刷新（重置首屏），false=加载更多（追加）
     */
    fun loadHistoryData(isRefresh: Boolean = true, isFirstLoad: Boolean? = true, reason: String? = null) {
        // Only one load runs at a time. Every exit path below clears this flag again.
        if (isLoadingHistory) {
            return
        }
        isLoadingHistory = true
        ULog.i(TAG, "loadHistoryData, from: $reason")
        var pos: String? = null
        // Load-more needs the last session's servicePos as a cursor. With none there is nothing to
        // page from, so it returns and clears the flag. Example: with 20 sessions loaded, the 20th
        // session's servicePos is passed as pos.
        if (!isRefresh) {
            pos = sessionList.lastOrNull()?.session?.servicePos
            if (pos == null) {
                isLoadingHistory = false
                return
            }
            // A FailureItem with default arguments is added as the footer row while the page
            // loads; removeLoadingState takes it out again.
            displayList = displayList.toMutableList().apply { add(FailureItem()) }
            historyAdapter.setDataList(displayList)
            historyAdapter.notifyItemInserted(displayList.size - 1)
        }
        if (isRefresh) {
            isFirstLoad == true
        }
        // Start time and trace span cover the whole request. Both callbacks record durations in
        // the same traceRecord params map.
        val startTime = System.currentTimeMillis()
        val traceId = UUID.randomUUID().toString()
        val traceSpan = ChatTraceReporter.startSpan(
            name = "chat_load_more_session",
            traceId = traceId,
            parentSpan = null,
            extras = null
        )
        val traceRecord = TraceRecord(traceSpan, traceId)
        val callback = object : MoreChatHistoryListViewModel.ChatHistoryListCallback {
            // Remote result. On failure it removes the loading footer and ends the span as failed.
            // Load-more then shows the brief failure footer; a refresh with nothing on screen
            // shows the empty view. Success with rows goes to handleLoadSuc, with isFirstPage
            // taken from isRefresh.
            override fun onSessionsAppended(
                list: List<ChatHistorySingleSessionResult>,
                hasMore: Boolean,
                isSuccess: Boolean
            ) {
                hideLoading()
                if (!isSuccess) {
                    if (!isRefresh) {
                        removeLoadingState()
                    }
                    ULog.e(TAG, "load history session error, pos: $pos, isRefresh: $isRefresh")
                    val duration = System.currentTimeMillis() - startTime
                    traceRecord.params["remote_duration"] = duration.toString()
                    ChatTraceReporter.endSpan(traceSpan, false, traceRecord.params)
                    if (!isRefresh) {
                        showLoadFailure()
                    } else if (displayList.isEmpty()) {
                        showEmptyView()
                    }
                    isLoadingHistory = false
                    swipeRefreshLayout.finishRefresh()
                    return
                }
                if (isSuccess && list.isNotEmpty()) {
                    ULog.i(TAG, "load history session success,hasMore: $hasMore, pos: $pos, list size: ${list.size}, isRefresh: $isRefresh")
                    handleLoadSuc(list, isRefresh, hasMore)
                } else {
                    if (!isRefresh) {
                        removeLoadingState()
                    }
                    handleEmptyResult(isRefresh)
                }
                val duration = System.currentTimeMillis() - startTime
                traceRecord.params["remote_duration"] = duration.toString()
                ChatTraceReporter.endSpan(traceSpan, true, traceRecord.params)
                isLoadingHistory = false
                swipeRefreshLayout.finishRefresh()
            }

            // Local result, handled on the main thread. It writes local_duration into the params
            // map that onSessionsAppended later passes to endSpan. An empty local result leaves
            // the rows on screen as they are.
            override fun onSessionsReplaced(
                result: List<ChatHistorySingleSessionResult>,
                isSuccess: Boolean,
                hasMore: Boolean
            ) {
                historyViewModel.viewModelScope.launch(Dispatchers.Main) {
                    val duration = System.currentTimeMillis() - startTime
                    traceRecord.params["local_duration"] = duration.toString()
                    ULog.i(TAG, "load local session list, from: $reason, size: ${result.size}")
                    if (result.isNotEmpty()) {
                        handleLoadLocalSuc(result)
                    }
                }
            }
        }
        // Asks for a page of 20 sessions. pos is null on refresh, so that page starts from the
        // top.
        historyViewModel.loadSessions(pos, 20, true, callback)
    }

    /**
     * Load-more with no rows only logs. A refresh shows the empty view only when nothing is on
     * screen, so cached or local rows stay visible.
     */
    private fun handleEmptyResult(isRefresh: Boolean) {
        if (!isRefresh) {
            ULog.w(TAG, "load more 场景, no session list")
        } else if (displayList.isEmpty()) {
            showEmptyView()
        } else {
            ULog.w(TAG, "no session list, but have local data, do nothing")
        }
    }

    /**
     * Replaces sessionList wholesale and leaves hasMore unchanged.
     */
    private fun handleLoadLocalSuc(list: List<ChatHistorySingleSessionResult>) {
        sessionList = list
        historyViewModel.viewModelScope.launch(Dispatchers.Main) {
            refreshDisplayList()
            hideLoading()
        }
    }

    /**
     * 处理加载成功的回调：计算增量 diff、更新列表、通知上游
     */
    internal fun handleLoadSuc(
        records: List<ChatHistorySingleSessionResult>,
        isFirstPage: Boolean = true,
        hasMore: Boolean
    ) {
        // Example: 20 sessions loaded and a load-more returns 15 more, so sessionList grows to 35
        // and all 35 rows are rebuilt. On the first page the records replace the list instead.
        this.hasMore = hasMore
        sessionList = if (isFirstPage) records else sessionList.toMutableList().apply { addAll(records) }

        // The loading footer is not removed on its own here. The rebuilt list replaces displayList
        // and the diff dispatches whatever removals follow from it.
        historyViewModel.viewModelScope.launch(Dispatchers.Main) {
            // 在当前线程（主线程）计算新数据
            val finalList = historyViewModel.buildUiDataList(currentSessionId, sessionList)

            // 在主线程计算增量并更新 UI
            val result = DiffUtil.calculateDiff(SessionDiffCallback(displayList, finalList))
            displayList = finalList
            // The adapter gets the new list before the diff is dispatched, so positions resolve
            // against the new data.
            historyAdapter.setDataList(displayList)
            result.dispatchUpdatesTo(historyAdapter)
            swipeRefreshLayout.finishRefresh()
            hideLoading()
            // Stores the rows so that the next open() can show them at once through
            // loadColdStartHistory.
            historyViewModel.saveColdStartHistory(displayList)
        }
    }

    /**
     * Same rebuild and diff as handleLoadSuc, without saving the cache or hiding the spinner.
     * Callers launch it on the main thread.
     */
    private suspend fun refreshDisplayList() {
        val finalList = historyViewModel.buildUiDataList(currentSessionId, sessionList)
        val result = DiffUtil.calculateDiff(SessionDiffCallback(displayList, finalList))
        displayList = finalList
        historyAdapter.setDataList(displayList)
        result.dispatchUpdatesTo(historyAdapter)
    }

    /**
     * Removes only the last FailureItem, whichever footer it is. If there is none, nothing
     * changes.
     */
    private fun removeLoadingState() {
        val list = displayList.toMutableList()
        val index = list.indexOfLast { it is FailureItem }
        if (index != -1) {
            list.removeAt(index)
            displayList = list
            historyAdapter.setDataList(list)
            historyAdapter.notifyItemRemoved(index)
        }
    }

    /**
     * Appends a FailureItem(false, true) footer and removes it after 2 seconds through
     * removeLoadingState. That removes whichever FailureItem is last at that time.
     */
    private fun showLoadFailure() {
        val list = displayList.toMutableList()
        list.add(FailureItem(false, true))
        displayList = list
        historyAdapter.setDataList(list)
        historyAdapter.notifyItemInserted(displayList.size - 1)
        historyViewModel.viewModelScope.launch {
            delay(2000)
            withContext(Dispatchers.Main) {
                removeLoadingState()
            }
        }
    }

    /**
     * Filters by every id collected so far. When no session is left, the empty view replaces the
     * diffed rows.
     */
    internal fun updateWhenDeleteSuc() {
        sessionList = sessionList.filter { !deletedSessionIds.contains(it.session.sessionId) }
        historyViewModel.viewModelScope.launch(Dispatchers.Main) {
            refreshDisplayList()
            if (sessionList.isEmpty()) {
                showEmptyView()
            }
        }
    }

    /**
     * Each session is paired with the result of querySingleQa(..., 1) for its key. A null bizId
     * becomes an empty string.
     */
    private fun buildSessionResults(sessions: List<Session2>): List<ChatHistorySingleSessionResult> {
        return sessions.map {
            ChatHistorySingleSessionResult(
                it,
                ServiceHolder.getService().getQaService().querySingleQa(SessionKey(it.bizId ?: "", it.sessionId, null), 1)
            )
        }
    }

    /**
     * A CompleteSignal drops the old entries for the updated ids and adds the rebuilt ones. It
     * then sorts by updateTime, newest first, so sessions that were not listed before are added
     * too. Example: A(5), B(4), C(3) with C updated to 9 becomes C, A, B. ClearUnreadState swaps
     * matching entries in place and keeps the order, ignoring sessions not in the list. Any other
     * tag leaves newList null and changes nothing.
     */
    private fun updateSessionList(update: QcUpdateService.SessionUpdateScene, sessions: List<Session2>) {
        if (sessions.isEmpty()) {
            return
        }
        var newList: List<ChatHistorySingleSessionResult>? = null
        if (update.tag == QcUpdateService.SessionUpdateTag.CompleteSignal) {
            val updatedIds = sessions.map { it.sessionId }.toHashSet()
            val remained = sessionList.asSequence()
                .filter { !updatedIds.contains(it.session.sessionId) }
                .toMutableList()
            remained.addAll(0, buildSessionResults(sessions))
            newList = remained.sortedByDescending { it.session.updateTime }
        } else if (update.tag == QcUpdateService.SessionUpdateTag.ClearUnreadState) {
            // With duplicate session ids in the update, the last one wins.
            val updatedMap = LinkedHashMap<String, ChatHistorySingleSessionResult>()
            for (session in sessions) {
                updatedMap[session.sessionId] = ChatHistorySingleSessionResult(
                    session,
                    ServiceHolder.getService().getQaService().querySingleQa(SessionKey(session.bizId ?: "", session.sessionId, null), 1)
                )
            }
            newList = sessionList.map { updatedMap[it.session.sessionId] ?: it }
        }
        val oldFirst = sessionList.firstOrNull()
        val newFirst = newList?.firstOrNull()
        ULog.i(
            TAG,
            "update session list old:${oldFirst?.session?.sessionId}:${oldFirst?.session?.updateTime}:${oldFirst?.hashCode()}" +
                "->  new:${newFirst?.session?.sessionId}:${newFirst?.session?.updateTime}:${newFirst?.hashCode()}"
        )
        if (!newList.isNullOrEmpty()) {
            // sessionList is assigned inside the main-thread coroutine, just before the rebuild
            // that reads it.
            historyViewModel.viewModelScope.launch(Dispatchers.Main) {
                sessionList = newList ?: return@launch
                refreshDisplayList()
            }
        }
    }

    /**
     * extInfo is parsed as a JSON object. event_id and topic_id are added only when non-empty, and
     * session_id is always added. A missing extInfo, or any parse or URI error, shows the same
     * toast instead of opening a page.
     */
    internal fun jumpAiTrack(data: ChatHistorySessionData) {
        val url = AiChatConfig.getAiTrackDetailUrl()
        val extInfo = data.originData?.sessionData
        if (extInfo == null) {
            ToastManager.getInstance().showToast("数据异常，无法打开页面！", 0)
            return
        }
        try {
            val builder = Uri.parse(url).buildUpon()
            val json = JSONObject(extInfo)
            json.optString("event_id").takeIf { it.isNotEmpty() }?.let {
                builder.appendQueryParameter("event_id", it)
            }
            json.optString("topic_id").takeIf { it.isNotEmpty() }?.let {
                builder.appendQueryParameter("topic_id", it)
            }
            builder.appendQueryParameter("session_id", data.sessionId)
            ChatFileUtil.openUrl(builder.build().toString(), "history")
        } catch (e: Throwable) {
            ULog.e(TAG, "Failed to parse sessionData or build URI", e)
            ToastManager.getInstance().showToast("数据异常，无法打开页面！", 0)
        }
    }

    /**
     * The query string is built by hand and appended after "?". Only values are encoded with
     * Uri.encode, so a title "a b" becomes session_title=a%20b.
     */
    internal fun jumpH5(data: ChatHistorySessionData) {
        val url = ChatUrlConfig.get().historyH5Url
        val params = mapOf(
            "sid" to data.sessionId,
            "biz_id" to (data.originData?.bizId ?: ""),
            "session_title" to data.title,
            "entry" to "native_chat_v2_biz"
        )
        ChatFileUtil.openUrl(url + "?" + params.map { "${it.key}=${Uri.encode(it.value)}" }.joinToString("&"), "history")
    }

    /**
     * The chat window opens under the default biz id, but the session params carry the session's
     * own bizId. Input is hidden and not focused, and the request goes out as MSG_OPEN_CHAT_WINDOW
     * on the MessageBus.
     */
    internal fun jumpNative(data: ChatHistorySessionData) {
        val bizId = ChatBizConfig.get().defaultBizId
        val bizName = ChatBizConfig.get().defaultBizName
        val chatParams = ChatOpenParams(bizId, bizName)
        chatParams.pageStyle = ChatPageStyle(null)
        chatParams.showInput = false
        chatParams.autoFocus = false
        chatParams.entry = "history_open"
        val sessionBizId = data.originData?.bizId ?: ""
        chatParams.sessionParams = ChatOpenNewSessionParams(sessionBizId, data.sessionId, null)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, chatParams)
    }

    /**
     * Cancelling the job keeps a pending delayed spinner from appearing after data has arrived.
     */
    internal fun hideLoading() {
        loadingJob?.cancel()
        lottieAnimationView.cancelAnimation()
        lottieAnimationView.hide()
    }

    /**
     * Replaces every row, footers included, with one placeholder and fully refreshes the adapter.
     */
    internal fun showEmptyView() {
        ULog.w(TAG, "no session list, show empty view")
        displayList = listOf(EmptyPlaceholderItem())
        historyAdapter.setDataList(displayList)
        historyAdapter.notifyDataSetChanged()
        hideLoading()
    }

    /**
     * Every colour comes from ResourceUtil at call time, so each theme change restyles the window,
     * the popup and any open rename dialog.
     */
    override fun onThemeChanged() {
        windowContainer.setBackgroundColor(ResourceUtil.getColor("PageBg_Grey"))
        backIv.setColorFilter(ResourceUtil.getColor("icon_black"))
        historyAdapter.notifyDataSetChanged()
        titleDialog?.refreshTheme()
        deleteIv = popDeleteLl.findViewById(R.id.delete_iv)
        updateIv = popUpdataLl.findViewById(R.id.update_iv)
        containerCardView.setCardBackgroundColor(ResourceUtil.getColor("chat_delete_session"))
        deleteTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        updateTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        deleteIv.drawable.setTint(ResourceUtil.getColor("Text_Black"))
        updateIv.drawable.setTint(ResourceUtil.getColor("Text_Black"))
        popDeleteLl.setBackgroundColor(ResourceUtil.getColor("chat_delete_session"))
        popUpdataLl.setBackgroundColor(ResourceUtil.getColor("chat_delete_session"))
    }

    /**
     * State value 1 starts the first load, once per window. State value 13 releases the view
     * model.
     */
    override fun onWindowStateChange(state: Byte) {
        super.onWindowStateChange(state)
        if (state.toInt() == 1 && !hasAutoLoaded) {
            hasAutoLoaded = true
            loadHistoryData(reason = "onWindowStateChange")
        }
        if (state.toInt() == 13) {
            this.historyViewModel.release()
        }
        windowState = state
    }

    /**
     * Lets the chat dialog layer's full-size view anchor the popup dialogs of this window: the
     * layer shows while a dialog is attached to it and hides again once none is.
     */
    internal class DialogLayerPopupView(private val layer: ChatWindowDialogLayerImpl) : PopupView {
        /**
         * A list, not a set: each attach adds an entry and each detach removes one. The layer is
         * hidden only when the list is empty.
         */
        private val attached = ArrayList<DialogState>()

        override fun attach(state: DialogState) {
            attached.add(state)
            layer.getView().visibility = View.VISIBLE
        }

        override fun detach(state: DialogState) {
            attached.remove(state)
            if (attached.isEmpty()) {
                layer.getView().visibility = View.GONE
            }
        }

        override fun getView(): View = layer.getView()
    }

    /**
     * Vertical scrolling is allowed only when scrollEnabled is true and the base manager allows
     * it.
     */
    inner class NoScrollLinearLayoutManager(context: Context) :
        LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return this@MoreChatHistoryListWindow.scrollEnabled && super.canScrollVertically()
        }
    }

    companion object {
        private const val TAG = "MoreChatHistoryListView"

        fun open(
            openParams: ChatMoreHistoryOpenParams,
            windowManager: WindowManager2
        ) {
            // The BackKeyWindow's dispatcher is cast to LifecycleOwner. Its lifecycleScope and the
            // dispatcher go to the view model, whose lifecycle controls event collection.
            val windowLauncher = BackKeyWindow(windowManager)
            val context = AppContext.getContext()
            val lifecycleScope = (windowLauncher.dispatcher as LifecycleOwner).lifecycleScope
            val viewModel = MoreChatHistoryListViewModel(
                openParams,
                context,
                lifecycleScope,
                windowLauncher.dispatcher
            )
            // Cached rows are read before the window is built, so the constructor can show them
            // without a spinner.
            val coldStartData = viewModel.loadColdStartHistory()
            val listView = MoreChatHistoryListWindow(
                AppContext.getContext(),
                openParams,
                windowManager,
                viewModel,
                coldStartData
            )
            listView.setWindowCallBacks(windowLauncher)
            listView.setStatusBarShow(false)
            windowManager.pushWindow(listView, true)
        }
    }
}
