/*
 * Builds the chat history drawer page: a pull-to-refresh list of past sessions grouped under time
 * headers, plus a bottom area that shows either a more-sessions entry or a login guide. The
 * constructor inflates the layout and wires the RecyclerView, decorations and click listeners. It
 * then starts lifecycle-bound collectors on the session view model's flows, which drive list
 * rebuilds, the error state, selection, the bottom area and a one-shot tip popup. Session data
 * goes from the view model through a fingerprint check into buildSessionItems and then into the
 * adapter. The inner decorations and layout manager read this view's adapter, its scrollEnabled
 * flag and the view model's paging state.
 */
package com.alrivik.chat_native.slide.session

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import chatconfig.SessionListConfig
import chatconfig.SessionSearchConfig
import com.bririlin.browser.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.dialog.view.FadeLocationDialog
import com.alrivik.chat_native.input.cms.ChatTitleCms
import com.alrivik.chat_native.slide.LottieRefreshHeader
import com.alrivik.chat_native.slide.topic.ChatTipPopup
import com.alrivik.chat_native.slide.viewpager.SlidePagerController
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.BarHeightUtils
import util.DimenUtil
import app.chat.util.hide
import app.chat.util.show
import java.util.Calendar
import java.util.Locale

/**
 * The lifecycleOwner scopes every coroutine launched here through lifecycleScope, and it also
 * receives the lifecycle observer.
 */
class ChatSessionHistoryView @JvmOverloads constructor(
    context: Context,
    internal val chatContext: ChatContext,
    internal val chatVModel: ChatViewVModel,
    internal val viewPager: SlidePagerController,
    internal val sessionViewModel: ChatSessionHistoryViewModel,
    private val lifecycleOwner: LifecycleOwner,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ThemeAware {

    internal val sessionAdapter: SessionHistoryAdapter = SessionHistoryAdapter(chatContext)
    /**
     * NoScrollLinearLayoutManager reads this on each scroll check; showPopView sets it to false
     * while the row menu is open.
     */
    internal var scrollEnabled = true
    private val lifecycleScope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope
    /**
     * Time of the last onResume during which the bottom area was visible.
     * delayAndShowMoreSessionTip waits until 500 ms have passed since this time.
     */
    internal var lastResumeTime = System.currentTimeMillis()
    /**
     * Set when the view model asks for the more-session tip and cleared by showMoreSessionTip, so
     * onResume can show a tip that arrived while the drawer was closed.
     */
    internal var pendingTip = false
    internal var pendingFlag = false
    private var tipPopup: ChatTipPopup? = null

    private val historyContainer: ConstraintLayout
    private val backIcon: ImageView
    private val titleView: TextView
    private val searchIcon: ImageView
    private val scrollContainer: CoordinatorLayout
    internal val refreshLayout: SmartRefreshLayout
    internal var timeHeaderDecoration: TimeHeaderDecoration? = null

    /**
     * Fingerprint of the last rendered session list. It is null until the first IDLE emission, so
     * that first emission always triggers a rebuild.
     */
    internal var selectedSessionList: List<String>? = null

    /**
     * moreSessionView and loginGuideView are never both set, because showBottomMore and
     * showBottomLogin each call removeBottomViews before inflating.
     */
    private var moreSessionView: View? = null
    private var moreSessionText: TextView? = null
    private var moreSessionIcon: ImageView? = null
    private val bottomFixedLayout: FrameLayout
    private val dividerLine: View
    private var loginGuideView: View? = null
    private var loginGuideText: TextView? = null
    private var loginButton: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_session_history_view, this, true)
        historyContainer = findViewById(R.id.history_container)
        backIcon = findViewById(R.id.ivBack)
        titleView = findViewById(R.id.tvList)
        searchIcon = findViewById(R.id.ivSearch)
        scrollContainer = findViewById(R.id.history_scroll_container)
        refreshLayout = findViewById(R.id.swipe_refresh_layout)
        // The layout's own more-session text and icon are picked up here. showBottomMore later
        // replaces them with the inflated copies, and removeBottomViews nulls them.
        moreSessionText = findViewById(R.id.tvMoreSession)
        moreSessionIcon = findViewById(R.id.ivMoreSession)
        bottomFixedLayout = findViewById(R.id.bottom_fixed_layout)
        dividerLine = findViewById(R.id.vLine)

        // The title comes from the first CMS biz item; with no CMS data the layout's title text
        // stays. A first item of a type other than ChatTitleCms makes the cast throw.
        val cmsData = chatVModel.context.chatCms
        if (cmsData != null) {
            val titleCms = cmsData.bizDataList.firstOrNull() as ChatTitleCms?
            titleView.text = titleCms?.slideTitle ?: "千问"
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.setFontVariationSettings("'wght' 600")
        }

        // Leave room for the status bar above the title
        val statusBarHeight = BarHeightUtils.getStatusBarHeight()
        historyContainer.setPadding(0, statusBarHeight, 0, 0)

        refreshLayout.setRefreshHeader(LottieRefreshHeader(context))
        // Pull-to-refresh forces a reload from the top with no summary cursor. finishRefresh is
        // called later by the list collector or the error path.
        refreshLayout.setOnRefreshListener { requestSessions(true) }

        // Setup RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.history_recycler_view)
        // A custom manager lets vertical scrolling be switched off through scrollEnabled.
        recyclerView.layoutManager = NoScrollLinearLayoutManager(context)
        recyclerView.adapter = sessionAdapter
        recyclerView.itemAnimator = null // Disable item animations

        // Create time header decoration
        timeHeaderDecoration = TimeHeaderDecoration()
        // Adds 34 dp below the last row, but only when no further page exists (see
        // ItemSpacingDecoration).
        val bottomOffset = DimenUtil.dp2px(34)
        recyclerView.addItemDecoration(ItemSpacingDecoration(0, 0, bottomOffset))
        recyclerView.addItemDecoration(timeHeaderDecoration!!)

        // Setup scroll listener
        recyclerView.addOnScrollListener(ChatSessionScrollListener(this))

        sessionAdapter.setActionListener(HistoryItemActionListener(this))

        // Search visibility is read once at construction; a later config change neither shows nor
        // hides the icon.
        if (SessionSearchConfig.getInstance().isSearchEnabled()) {
            searchIcon.show()
        } else {
            searchIcon.hide()
        }

        // Setup search and back buttons
        searchIcon.setOnClickListener(SearchHistoryClickListener(this))
        backIcon.setOnClickListener {
            viewPager.closeDrawer()
        }

        // launchWhenStarted suspends this collector while the lifecycle is below STARTED.
        lifecycleScope.launchWhenStarted {
            sessionViewModel.sessionList.collect { state ->
                if (state?.loadingType != LoadingType.IDLE) return@collect
                // Only IDLE states get here; a null state is skipped because null != IDLE. The
                // refresh animation stops before the data check, so it ends even when nothing
                // changed.
                refreshLayout.finishRefresh()
                val sessions = sessionViewModel.loadedSessions ?: return@collect
                // Only rebuild the list when the sessions actually changed
                val fingerprint = sessionFingerprint(sessions)
                // Compares content: id, last request time, update time and title. A rename changes
                // only the title part but still triggers a rebuild; a re-emission of identical
                // data does not.
                if (fingerprint != selectedSessionList) {
                    selectedSessionList = fingerprint
                    onStateFetchUpdateData(sessions)
                }
            }
        }
        // Only true values act; a false emission leaves the current rows in place.
        lifecycleScope.launchWhenStarted {
            sessionViewModel.loadFailed.collect { failed ->
                if (failed) {
                    onStateFinishError()
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            // Selection follows the current session id without rebuilding the rows.
            sessionViewModel.sessionIdFlow.collect { sessionId ->
                sessionAdapter.selectSession(sessionId)
            }
        }
        lifecycleScope.launchWhenStarted {
            // Chooses the bottom area on each login change. Logged-out users get the login guide,
            // at full height only when the adapter has no rows yet. Logged-in users get the more
            // entry when the view model reports further pages; otherwise the area is cleared.
            sessionViewModel.isUserLogin.collect { isLogin ->
                if (!isLogin) {
                    showBottomLogin(sessionAdapter.getItems().isEmpty())
                } else if (sessionViewModel.hasMore) {
                    showBottomMore()
                } else {
                    removeBottomViews()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(ChatSessionLifecycleObserver())
        lifecycleScope.launchWhenStarted {
            // A true value marks the tip as pending. It is shown now only if the drawer is open;
            // otherwise onResume picks it up through pendingTip.
            sessionViewModel.showMoreSessionPopup.collect {
                if (it) {
                    pendingTip = true
                    if (isShowing()) {
                        delayAndShowMoreSessionTip()
                    }
                }
            }
        }
        // Applies the initial theme colors once all views exist.
        onThemeChanged()
    }

    /**
     * Shows the more-session image tip above the bottom area and dismisses it after 3 s.
     * pendingTip is cleared first, so a context that is not an AppCompatActivity drops the tip.
     */
    private fun showMoreSessionTip() {
        pendingTip = false
        val activity = context as? AppCompatActivity ?: return
        val imageView = ImageView(context).apply {
            setImageDrawable(
                if (ResourceUtil.isLightTheme())
                    ResourceUtil.getDrawable(R.drawable.tip_more_session_light)
                else ResourceUtil.getDrawable(R.drawable.tip_more_session_night)
            )
        }
        tipPopup = ChatTipPopup(imageView).apply {
            setOnDismissListener {
                this@ChatSessionHistoryView.tipPopup = null
            }
        }
        // Offsets are measured from the popup's bottom-end corner. The bottom margin is the view
        // height minus the bottom area's top minus 26 dp. Example: height 2000, top 1800 and 26 dp
        // = 78 px give 122 px.
        val topMargin = bottomFixedLayout.top
        val tipCenterX1 = bottomFixedLayout.x.toInt() + bottomFixedLayout.width / 2
        val width = this.width
        val popupHeight = (width / 2.4778762f).toInt() // 图片比例 1080:436
        val margin = DimenUtil.dp2px(16) + DimenUtil.dp2px(10)
        val topOffset = height - topMargin - margin
        // The end margin lines up the popup's center with the bottom area's center: width −
        // centerX − width/2. Example: width 1080 with the area spanning it (x 0, center 540) gives
        // 0.
        val centerXOffset = width - tipCenterX1 - width / 2
        tipPopup!!.show(
            activity.supportFragmentManager, Gravity.BOTTOM or Gravity.END,
            width, popupHeight, bottomMargin = topOffset, marginEnd = centerXOffset
        )
        // Auto-dismiss after 3 s, but only if the view is still attached; onDetachedFromWindow
        // already dismisses the tip on detach.
        lifecycleScope.launch {
            delay(3000)
            if (isAttachedToWindow) {
                hideTip()
            }
        }
    }

    internal fun hideTip() {
        tipPopup?.dismiss()
        tipPopup = null
    }

    /**
     * Turns sessions into adapter rows: a TimeItem header for each group, followed by that group's
     * session rows. Sessions are sorted first and then bucketed into a LinkedHashMap in that
     * order, so rows within a group keep the comparator's order.
     */
    private fun buildSessionItems(sessions: List<ChatSessionInfo>): List<SessionItem2> {
        val items = ArrayList<SessionItem2>()
        val sortedSessions = sessions.sortedWith(SessionTimeComparator())
        val now = Calendar.getInstance(Locale.getDefault())
        now.timeInMillis = System.currentTimeMillis()
        val itemTime = Calendar.getInstance(Locale.getDefault())
        // 按今天 / 最近一周 / 更早分组，没有时间的会话归入 unknown
        val grouped = LinkedHashMap<String, MutableList<ChatSessionInfo>>()
        for (session in sortedSessions) {
            var group = "unknown"
            val time = session.updateTime
            if (time != null) {
                itemTime.timeInMillis = time
                // A time later than now counts as today, and so does the same year and
                // day-of-year. Otherwise the time is shifted 7 days forward; if it then lands
                // after now, the session is in the last week. Example: 3 days ago becomes 4 days
                // ahead, so last week; 10 days ago becomes 3 days ago, so earlier. Any earlier
                // calendar year goes to earlier.
                group = if (!itemTime.after(now)) {
                    if (itemTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                        if (itemTime.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                            "今天"
                        } else {
                            // This mutates the shared itemTime; the next iteration overwrites
                            // timeInMillis, so the shift does not carry over.
                            itemTime.add(Calendar.DAY_OF_YEAR, 7)
                            if (itemTime.after(now)) "最近一周" else "更早"
                        }
                    } else {
                        "更早"
                    }
                } else {
                    "今天"
                }
            }
            grouped.getOrPut(group) { ArrayList() }.add(session)
        }
        // Orders the groups today, last week, earlier. A key missing from the map ranks as -1, so
        // unknown sorts first and is then skipped.
        val groupOrder = mapOf("今天" to 0, "最近一周" to 1, "更早" to 2)
        val groupComparator: (String, String) -> Int = { first, second ->
            if ((groupOrder[first] ?: -1) <= (groupOrder[second] ?: -1)) -1 else 1
        }
        for ((group, groupSessions) in grouped.toSortedMap { first, second -> groupComparator(first, second) }) {
            // Sessions without updateTime are left out of the list.
            if (group == "unknown") continue
            items.add(SessionItem2.TimeItem(group))
            items.addAll(groupSessions.map { session ->
                val title = (session.title ?: "新对话").replace("\n", " ")
                // The row time comes from the last request timestamp, not the updateTime used for
                // grouping; it is 0 when absent.
                val time = session.qcSession.lastReqTimestamp ?: 0L
                // Selection is taken from the current session id at build time.
                val isSelected = session.sessionId == sessionViewModel.sessionIdFlow.value
                SessionItem2.SessionRowItem(title, session, time, isSelected)
            })
        }
        return items
    }

    /**
     * If there are no sessions, or none has an updateTime, no rows are built. The EmptyItem
     * placeholder then appears only if the config enables it; otherwise the adapter keeps its
     * previous rows. Both branches drop the cached sticky header so it is re-inflated from the new
     * rows.
     */
    private fun onStateFetchUpdateData(sessions: List<ChatSessionInfo>) {
        val items = buildSessionItems(sessions)
        if (items.isEmpty()) {
            timeHeaderDecoration?.clearStickyView()
            if (SessionListConfig.getInstance().isEmptyPageEnabled()) {
                sessionAdapter.setItems(listOf(SessionItem2.EmptyItem()))
            }
        } else {
            timeHeaderDecoration?.clearStickyView()
            sessionAdapter.setItems(items)
            // Reapplies the current session selection to the new rows through the adapter.
            sessionAdapter.selectSession(sessionViewModel.sessionIdFlow.value)
        }
    }

    /**
     * On load failure the sticky header is dropped and the adapter shows its failure state;
     * finishRefresh runs in a coroutine on the lifecycle scope.
     */
    private fun onStateFinishError() {
        timeHeaderDecoration?.clearStickyView()
        sessionAdapter.showLoadFailed()
        lifecycleScope.launch {
            refreshLayout.finishRefresh()
        }
    }

    /**
     * Defers the tip until the lifecycle is RESUMED, then shows it only if the view is still
     * attached and the drawer is open.
     */
    private fun registerWindowResumeToShowSessionTip() {
        lifecycleScope.launchWhenResumed {
            if (isAttachedToWindow && isShowing()) {
                showMoreSessionTip()
            }
        }
    }

    /**
     * Builds one string per session as id|lastReqTimestamp|updateTime|title, using 0 or empty for
     * missing parts. Example: id a1, times 5 and 7, title Hi gives a1|5|7|Hi. Order counts: the
     * same sessions in another order force a rebuild.
     */
    private fun sessionFingerprint(sessions: List<ChatSessionInfo>): List<String> {
        return sessions.map { session ->
            val messageTime = session.qcSession.lastReqTimestamp ?: 0L
            val updateTime = session.updateTime ?: 0L
            val title = session.title ?: ""
            "${session.sessionId}|$messageTime|$updateTime|$title"
        }
    }

    /**
     * Opens the long-press menu at location for one row. While the menu is open, list scrolling,
     * pager paging and pull-to-refresh are all disabled. PopViewDismissListener is attached to the
     * dialog's dismiss.
     */
    internal fun showPopView(location: IntArray, item: SessionItem2.SessionRowItem) {
        scrollEnabled = false
        viewPager.setPagingEnabled(false)
        refreshLayout.isEnabled = false
        val popView = LayoutInflater.from(context).inflate(R.layout.chat_histroy_pop_view, null, false)
        val updateLayout = popView.findViewById<LinearLayout>(R.id.update_ll)!!
        // The rename entry is hidden, so the menu offers only delete.
        updateLayout.hide()
        val deleteLayout = popView.findViewById<LinearLayout>(R.id.delete_ll)
        val dialog = FadeLocationDialog(context, popView, sessionViewModel.getPopupHolder())
        dialog.setOnDismissListener(PopViewDismissListener(this))
        updateLayout.setOnClickListener {
            dialog.dismiss()
            if (chatContext.activity is AppCompatActivity) {
                val supportFragmentManager = (chatContext.activity as AppCompatActivity).supportFragmentManager
                ChatHistoryUpdateTitleDialog.showDialog(supportFragmentManager, item.sessionData.sessionId, item.sessionData.title ?: "", item.sessionData.qcSession.bizId.orEmpty())
            }
        }
        deleteLayout.setOnClickListener {
            dialog.dismiss()
            // Delete is refused while a refresh or load-more is running, and a failure toast is
            // shown instead. With no load running but a host that is not an AppCompatActivity, the
            // tap only closes the menu.
            if (sessionViewModel.sessionList.value?.loadingType != LoadingType.LOADING_BY_REFRESH &&
                sessionViewModel.sessionList.value?.loadingType != LoadingType.LOADING_BY_LOAD_MORE
            ) {
                if (chatContext.activity is AppCompatActivity) {
                    chatContext.analytics().logDeleteClick("", item.sessionData.sessionId)
                    // The confirmation is built on the activity context from AppContextHolder, and
                    // its click listener is set after show().
                    val confirmDialog = ProDialog2(AppContextHolder.getActivityContext(), false, false)
                    confirmDialog.setTitleText("删除对话")
                    confirmDialog.setMessageText("该对话内容被删除后将无法恢复，若您之前分享过会话，分享链接也将无法查看。")
                    confirmDialog.setDialogType(1)
                    confirmDialog.setButtonTexts("确定", "取消")
                    confirmDialog.show()
                    confirmDialog.setOnClickListener(DeleteSessionDialogListener(this@ChatSessionHistoryView, item))
                }
                return@setOnClickListener
            }
            ToastManager.getInstance().showToast("删除失败", 0)
        }
        val deleteIcon = deleteLayout.findViewById<ImageView>(R.id.delete_iv)
        val deleteText = deleteLayout.findViewById<TextView>(R.id.delete_pop_tv)
        val popContainer = popView.findViewById<CardView>(R.id.history_pop_container)
        // Colors are applied on each show, so the menu follows the current theme.
        popContainer?.setCardBackgroundColor(ResourceUtil.getColorByName("chat_delete_session"))
        deleteText.setTextColor(ResourceUtil.getColorByName("Text_Black"))
        deleteIcon.drawable.setTint(ResourceUtil.getColorByName("Text_Black"))
        deleteLayout.setBackgroundColor(ResourceUtil.getColorByName("chat_delete_session"))
        dialog.show(location)
    }

    /**
     * Removes the session through the view model and stops any running refresh animation.
     */
    internal fun updateWhenDeleteSuccess(sessionId: String) {
        sessionViewModel.removeSession(sessionId)
        refreshLayout.finishRefresh()
    }

    // 底部登录引导区的颜色
    private fun applyBottomLoginColors() {
        // Uses null-safe calls because these views exist only while the login guide is shown, yet
        // onThemeChanged calls this at any time.
        loginButton?.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
        loginButton?.background?.setTint(ResourceUtil.getColorByName("Panel_Bg_Grey"))
        loginGuideText?.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))

    }

    /**
     * Uses null-safe calls because the more-session views may be absent; this also runs from
     * onThemeChanged.
     */
    private fun applyMoreSessionColors() {
        moreSessionText?.setTextColor(ResourceUtil.getColorByName("Text_Black"))
        moreSessionIcon?.drawable?.setTint(ResourceUtil.getColorByName("Icon_Black"))
    }

    /**
     * The first call, with no state yet, loads the initial page instead. A request is skipped
     * while a non-local load is running; a running load over local data does not block.
     * forcedRefresh loads from the top; otherwise the last session's summary is the cursor, and
     * with no cursor nothing is requested. Each request asks for 20.
     */
    fun requestSessions(forcedRefresh: Boolean) {
        if (sessionViewModel.sessionList.value == null) {
            sessionViewModel.loadInitialSessions()
            return
        }
        if (sessionViewModel.sessionList.value?.loadingType != LoadingType.IDLE && sessionViewModel.sessionList.value?.isLocalData == false) {
            return
        }
        val beforeSummary = if (forcedRefresh) null else sessionViewModel.loadedSessions?.lastOrNull()?.summary
        if (!forcedRefresh && beforeSummary == null) return
        sessionViewModel.loadHistoryData(beforeSummary, false, forcedRefresh, 20)
    }

    /**
     * Waits until at least 500 ms after the last recorded resume. Example: resumed 200 ms ago, so
     * the tip shows after 300 ms. Resumed 800 ms ago, so it shows now if the lifecycle is RESUMED,
     * else on the next resume. Each path rechecks attachment and drawer state.
     */
    private fun delayAndShowMoreSessionTip() {
        val offset = System.currentTimeMillis() - lastResumeTime
        if (offset > 500) {
            if (!isAttachedToWindow || !isShowing()) return
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                showMoreSessionTip()
            } else {
                registerWindowResumeToShowSessionTip()
            }
        } else {
            lifecycleScope.launch {
                delay(500 - offset)
                if (isAttachedToWindow && isShowing()) {
                    showMoreSessionTip()
                }
            }
        }
    }

    /**
     * Puts the more-session entry into the bottom area at 55 dp high, unsets the container's
     * topToTop and wraps its height. The whole container becomes the click target.
     */
    private fun showBottomMore() {
        removeBottomViews()
        moreSessionView = LayoutInflater.from(context)
            .inflate(R.layout.chat_session_history_bottom_more_session, bottomFixedLayout, false)
        bottomFixedLayout.addView(
            moreSessionView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(55))
        )
        val layoutParams = bottomFixedLayout.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.topToTop = -1
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomFixedLayout.layoutParams = layoutParams
        // Points the color targets at the inflated views so applyMoreSessionColors styles them.
        moreSessionText = moreSessionView!!.findViewById(R.id.tvMoreSession)
        moreSessionIcon = moreSessionView!!.findViewById(R.id.ivMoreSession)
        bottomFixedLayout.setOnClickListener(MoreSessionClickListener(this))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            moreSessionText?.setFontVariationSettings("'wght' 600")
        }
        applyMoreSessionColors()
        bottomFixedLayout.show()
    }

    /**
     * fullHeight (no rows yet): the guide fills the space under the list container, which wraps
     * its content, and the refresh layout's height is 0. Otherwise the guide is a 160 dp strip,
     * and the list container is constrained above it with height 0.
     */
    private fun showBottomLogin(fullHeight: Boolean) {
        removeBottomViews()
        loginGuideView = LayoutInflater.from(context)
            .inflate(R.layout.chat_session_history_bottom_login_guide, bottomFixedLayout, false)
        bottomFixedLayout.addView(
            loginGuideView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val layoutParams = bottomFixedLayout.layoutParams as? ConstraintLayout.LayoutParams
        val scrollParams = scrollContainer.layoutParams as? ConstraintLayout.LayoutParams
        val refreshParams = refreshLayout.layoutParams as? CoordinatorLayout.LayoutParams
        if (fullHeight) {
            // 引导区撑满列表下方的剩余空间
            layoutParams?.topToBottom = R.id.history_scroll_container
            layoutParams?.height = 0
            refreshParams?.height = 0
            // -1 is ConstraintLayout's UNSET value, which removes the constraint.
            scrollParams?.bottomToTop = -1
            scrollParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            layoutParams?.topToTop = -1
            layoutParams?.height = DimenUtil.dp2px(160)
            refreshParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            scrollParams?.bottomToTop = R.id.bottom_fixed_layout
            scrollParams?.height = 0
        }
        refreshLayout.layoutParams = refreshParams
        bottomFixedLayout.layoutParams = layoutParams
        scrollContainer.layoutParams = scrollParams

        loginButton = loginGuideView!!.findViewById(R.id.tvLogin)
        loginGuideText = loginGuideView!!.findViewById(R.id.tv)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loginButton!!.setFontVariationSettings("'wght' 600")
        }
        loginButton?.setOnClickListener {
            chatVModel.getInputState().showLogin()
        }
        // Clears the more-session click listener on the container; only the login button reacts.
        bottomFixedLayout.setOnClickListener(null)
        applyBottomLoginColors()
        bottomFixedLayout.show()
    }

    /**
     * Hides the bottom area and removes whichever content is present. Removing the login guide
     * also reverts its layout: the list container goes back above the bottom area with height 0,
     * and the refresh layout matches its parent. The more-session path leaves the container's
     * unset topToTop and WRAP_CONTENT height as they were.
     */
    private fun removeBottomViews() {
        bottomFixedLayout.hide()
        moreSessionView?.let {
            bottomFixedLayout.removeView(it)
            moreSessionView = null
            moreSessionText = null
            moreSessionIcon = null
        }
        loginGuideView?.let {
            val layoutParams = bottomFixedLayout.layoutParams as? ConstraintLayout.LayoutParams
            val pageParams = scrollContainer.layoutParams as? ConstraintLayout.LayoutParams
            val scrollParams = refreshLayout.layoutParams as? CoordinatorLayout.LayoutParams
            layoutParams?.topToBottom = -1
            pageParams?.bottomToTop = R.id.bottom_fixed_layout
            pageParams?.height = 0
            scrollParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

            bottomFixedLayout.layoutParams = layoutParams
            scrollContainer.layoutParams = pageParams
            refreshLayout.layoutParams = scrollParams
            bottomFixedLayout.removeView(loginGuideView)
            loginButton = null
            loginGuideText = null
            loginGuideView = null
        }
    }

    //========================  api for slideview =============================//

    fun getView(): View {
        return this
    }

    fun onHidden() {
    }

    fun onShown() {
    }

    /**
     * The resume time is recorded only when the bottom area is visible. The view model then
     * re-evaluates the more-session tip, a pending tip is shown with the 500 ms rule, and a page
     * view is logged.
     */
    fun onResume() {
        if (bottomFixedLayout.isShown) {
            lastResumeTime = System.currentTimeMillis()
        }
        sessionViewModel.checkShowMoreSession()
        if (pendingTip) {
            delayAndShowMoreSessionTip()
        }
        chatContext.analytics().logPageShow("chat_list")
    }

    fun refresh() {
        requestSessions(true)
    }

    /**
     * Dismisses any tip popup so it does not outlive this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tipPopup?.dismiss()
        tipPopup = null
    }

    /**
     * The page counts as showing only while the pager's drawer is open.
     */
    internal fun isShowing() = viewPager.isDrawerOpen

    /**
     * Reapplies every theme color. notifyDataSetChanged rebinds existing rows and is skipped when
     * there are none.
     */
    override fun onThemeChanged() {
        historyContainer.setBackgroundColor(ResourceUtil.getColorByName("OnPage_Bg_White"))
        if (sessionAdapter.getItems().isNotEmpty()) {
            sessionAdapter.notifyDataSetChanged()
        }
        titleView.setTextColor(ResourceUtil.getColorByName("Text_Black"))
        searchIcon.drawable.setTint(ResourceUtil.getColorByName("Icon_Black"))
        backIcon.drawable.setTint(ResourceUtil.getColorByName("Icon_Black"))
        dividerLine.setBackgroundColor(ResourceUtil.getColorByName("Line"))
        bottomFixedLayout.background.setTint(ResourceUtil.getColorByName("Panel_Bg_White"))
        applyMoreSessionColors()
        applyBottomLoginColors()
    }

    /**
     * Draws the current group's time header pinned over the list. The header view is inflated
     * off-screen, measured to the list width and cached by TimeItem position. It is drawn onto the
     * canvas each frame rather than added to the view hierarchy.
     */
    inner class TimeHeaderDecoration : RecyclerView.ItemDecoration() {
        private var stickyView: View? = null
        /**
         * Position of the cached stickyView. clearStickyView keeps this value but nulls the view,
         * which forces a fresh inflate on the next draw.
         */
        private var stickyPosition = -1
        fun clearStickyView() {
            stickyView = null
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
            // 找到当前第一个可见项
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return
            val adapter = sessionAdapter
            // 从第一个可见项向前查找所属的TimeItem
            val timeItemPosition = (firstVisibleItemPosition downTo 0).firstNotNullOfOrNull { pos ->
                (pos.takeIf { it in adapter.getItems().indices && adapter.getItems()[it] is SessionItem2.TimeItem })?.takeIf { it in 0..firstVisibleItemPosition }
            } ?: RecyclerView.NO_POSITION
            // Walks back from the first visible row to the nearest TimeItem; with none at or above
            // it, no header is drawn. Example: rows [Time, S, S, Time, S] with row 2 first visible
            // give the header at position 0.
            if (timeItemPosition == RecyclerView.NO_POSITION) return

            // Reuses the cached view while the group is unchanged; otherwise a new one is
            // inflated.
            val headerToShow =
                if (timeItemPosition == stickyPosition && stickyView != null) stickyView
                else {
                    val item = adapter.getItems()[timeItemPosition]
                    val view =
                        if (item is SessionItem2.TimeItem) {
                            val inflater: android.view.LayoutInflater =
                                android.view.LayoutInflater.from(parent.context)
                            val headerView =
                                inflater.inflate(R.layout.chat_history_time_item, parent, false)
                            val textView =
                                headerView.findViewById<TextView>(R.id.item_history_time_tv)
                            headerView.setPadding(0, 0, 0, headerView.paddingBottom)
                            textView.text = item.text
                            textView.setPadding(DimenUtil.dp2px(10), 0, 0, 0)
                            textView.setTextColor(ResourceUtil.getColorByName("Text_Grey2"))
                            // Uses the exact list width and an unconstrained height so
                            // measuredHeight is the header's natural height; layout then places it
                            // at the origin for drawing.
                            headerView.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    parent.width, View.MeasureSpec.EXACTLY
                                ), View.MeasureSpec.makeMeasureSpec(
                                    parent.height, View.MeasureSpec.UNSPECIFIED
                                )
                            )
                            headerView.layout(
                                0,
                                0,
                                headerView.measuredWidth,
                                headerView.measuredHeight
                            )
                            stickyView = headerView
                            stickyPosition = timeItemPosition
                            headerView
                        } else null
                    view
                } ?: return
            // 计算下一个TimeItem位置
            val nextTimeItemPosition = ((timeItemPosition + 1) until adapter.getItems().size).firstOrNull {
                adapter.getItems()[it] is SessionItem2.TimeItem
            } ?: RecyclerView.NO_POSITION
            // 默认跟随顶部
            val firstVisibleItem = layoutManager.findViewByPosition(timeItemPosition)
            // While its TimeItem row is on screen, the header follows that row's top plus 8 dp,
            // clamped at 0. Once the row has scrolled off, the header stays pinned at 0.
            val defaultY =
                if (firstVisibleItem == null) 0f else maxOf(0f, firstVisibleItem.top.toFloat() + DimenUtil.dp2px(8))
            // 被下一个TimeItem顶起时上移
            val translatedY =
                if (nextTimeItemPosition != RecyclerView.NO_POSITION) {
                    val nextTimeItemView = layoutManager.findViewByPosition(nextTimeItemPosition)
                    // Push-up: when the next TimeItem row's top comes within one header height of
                    // defaultY, the header is drawn that height above it. Example: header 40 px,
                    // defaultY 0 and next top 30 put it at -10.
                    if (nextTimeItemView != null && nextTimeItemView.top < defaultY + headerToShow.measuredHeight) (nextTimeItemView.top - headerToShow.measuredHeight).toFloat() else defaultY
                } else defaultY

            // A background-colored rect is drawn under the header to hide the rows scrolling
            // beneath it.
            c.save()
            c.translate(0f, translatedY)
            c.save()
            c.translate(0f, 0f)
            val paint = Paint().apply {
                color = ResourceUtil.getColorByName("OnPage_Bg_White")
            }
            c.drawRect(
                0f,
                0f,
                parent.width.toFloat(),
                headerToShow.height.toFloat(),
                paint
            )
            c.translate(0f, 0f)
            headerToShow.draw(c)
            c.restore()
            c.restore()
        }
    }

    /**
     * Adds firstItemTop above position 0 and itemTop above every other row. lastItemBottom goes
     * below the last row only when the view model reports no further pages.
     */
    inner class ItemSpacingDecoration(
        private val firstItemTop: Int,
        private val itemTop: Int,
        private val lastItemBottom: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val layoutManager = parent.layoutManager as? LinearLayoutManager
            // A view with no containing holder gets no offsets.
            val viewHolder = parent.findContainingViewHolder(view) ?: return
            val position = viewHolder.bindingAdapterPosition
            // This view builds it with 0, 0 and 34 dp, so only the final row gets space, and only
            // once hasMore is false.
            outRect.top = if (position == 0) firstItemTop else itemTop
            outRect.bottom =
                if (layoutManager != null && position + 1 == layoutManager.itemCount && !sessionViewModel.hasMore) {
                    lastItemBottom
                } else {
                    0
                }
        }
    }

    /**
     * Vertical scrolling is allowed only while scrollEnabled is true.
     */
    inner class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()

    }
}
