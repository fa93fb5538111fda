/*
 * Builds the topic-history drawer page: a refreshable, date-grouped topic list with a sticky
 * section header, a new-conversation button, a search entry and a bottom bar that toggles the
 * drawer. The init block inflates the layout, wires listeners and starts two lifecycle-bound
 * collectors. One collector turns ChatTopicViewModel.uiState into adapter items, footer states and
 * the end of a pending pull-to-refresh. The other shows a one-off tip popup on StatsEvent.Empty.
 * Paging goes through loadTopics, which either restarts from a null cursor or continues from the
 * last loaded topic's cursor, so the refreshPending flag links a pull gesture to the state that
 * later ends it.
 */
package com.alrivik.chat_native.slide.topic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ai.chat.analytics.StatsEvent
import chat.bridge.SearchHistoryParams
import chat.bridge.StatusListener
import com.bririlin.browser.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.chat_native.dialog.PopTipController
import com.alrivik.chat_native.slide.LottieRefreshHeader
import com.alrivik.chat_native.slide.viewpager.DrawerViewPager
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import app.bridge2.FeatureFlags
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import messaging.MessageBus
import app.util.BarHeightUtils
import util.DimenUtil
import app.chat.util.hide
import java.util.Calendar
import java.util.Locale

class ChatTopicView @JvmOverloads constructor(
    context: Context,
    private val chatContext: ChatContext,
    private val chatVModel: ChatViewVModel,
    private val viewPager: DrawerViewPager,
    private val topicViewModel: ChatTopicViewModel,
    lifecycleOwner: LifecycleOwner,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ThemeAware {

    private val historyContainer: ConstraintLayout
    private val topicListLabel: TextView
    private val searchIcon: ImageView

    private val moreSessionText: TextView
    private val moreSessionIcon: ImageView
    private val bottomLayout: FrameLayout

    private val newConversationIcon: ImageView
    private val newConversationText: TextView
    private val divider: View

    private val newConversationLayout: LinearLayout
    private val refreshLayout: SmartRefreshLayout
    private val topicAdapter = TopicListAdapter(chatContext)
    /**
     * Set when the search window is opened; while true, the more-session tip is not shown.
     */
    private var searchOpened: Boolean = false
    /**
     * True from a pull-to-refresh until the uiState collector sees either an error or a finished
     * non-refresh state, where it calls refreshLayout.f() and clears the flag.
     */
    private var refreshPending: Boolean = false
    /**
     * Creation timestamp, used to keep the more-session tip from appearing within 500 ms of
     * construction.
     */
    private var createdTime = System.currentTimeMillis()
    /**
     * Kept as a field so the collector can drop its cached header view whenever a new list is
     * submitted.
     */
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null
    /**
     * Read by NoScrollLinearLayoutManager; while false, the list cannot scroll vertically.
     */
    private var scrollEnabled = true
    private val lifecycleScope: LifecycleCoroutineScope

    init {
        lifecycleScope = lifecycleOwner.lifecycleScope
        LayoutInflater.from(context).inflate(R.layout.chat_topic_view, this, true)

        historyContainer = findViewById(R.id.history_container)
        topicListLabel = findViewById(R.id.tvTopicList)
        searchIcon = findViewById(R.id.ivSearch)
        newConversationIcon = findViewById(R.id.new_conversation_iv)
        newConversationText = findViewById(R.id.new_conversation_tv)
        newConversationLayout = findViewById(R.id.new_conversation_ll)

        val recyclerView = findViewById<RecyclerView>(R.id.history_recycler_view)
        refreshLayout = findViewById(R.id.swipe_refresh_layout)

        moreSessionText = findViewById(R.id.tvMoreSession)
        moreSessionIcon = findViewById(R.id.ivMoreSession)
        bottomLayout = findViewById(R.id.bottom_fixed_layout)
        divider = findViewById(R.id.vLine)

        // On API 28 and above, weights are set through font variation settings: 500 for the button
        // label and 600 for the two headings. Older devices only get a plain typeface on the
        // button label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            newConversationText.fontVariationSettings = "'wght' 500"
            topicListLabel.fontVariationSettings = "'wght' 600"
            moreSessionText.fontVariationSettings = "'wght' 600"
        } else {
            newConversationText.setTypeface(null, Typeface.NORMAL)
        }

        // Top padding equal to the status bar height keeps the header below the system bar.
        historyContainer.setPadding(0, BarHeightUtils.getStatusBarHeight(), 0, 0)

        newConversationLayout.setOnClickListener {
            // A null uiState means no topic state exists yet, so the user gets a toast instead of
            // a new topic.
            if (topicViewModel.uiState.value == null) {
                ToastManager.getInstance().showToast("暂时无法新增话题", 0)
                return@setOnClickListener
            }
            chatContext.analytics().logNewTopicClick("topic_list")
            topicViewModel.release()
            topicViewModel.requestClosePanel()
        }

        refreshLayout.setRefreshHeader(LottieRefreshHeader(context))
        refreshLayout.x { state ->
            loadTopics(true)
        }

        recyclerView.layoutManager = NoScrollLinearLayoutManager(context)
        recyclerView.adapter = topicAdapter
        recyclerView.itemAnimator = null
        stickyHeaderDecoration = StickyHeaderDecoration()
        // With all-zero top offsets, this decoration only adds 34 dp below the last row, and only
        // while no topic is selected.
        recyclerView.addItemDecoration(ItemVerticalDecoration(0, 0, DimenUtil.dpToPx(34)))
        recyclerView.addItemDecoration(stickyHeaderDecoration!!)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager !is LinearLayoutManager) {
                    return
                }
                val totalItemCount: Int = layoutManager.getItemCount();
                // Lists of three items or fewer never trigger load-more from scrolling.
                if (totalItemCount<=3){
                    return
                }
                // Load-more fires only on a downward scroll (dy > 0) that has reached the bottom.
                // loadTopics(false) itself skips the request while one is loading or no cursor
                // exists.
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    loadTopics(false)
                }
            }
        })

        topicAdapter.setListener(object : TopicAdapterListener {
            override fun onErrorLoadMoreRetryClick() {
                // The retry tap switches the error footer back to the loading footer before
                // requesting the next page.
                topicAdapter.showLoadingMore()
                loadTopics(false)
            }

            override fun onTopicClick(item: TopicListItem.TopicItem) {
                jumpTargetTopic(item)
            }
        })

        // The debounced bottom bar opens the drawer when it is closed and closes it when it is
        // open.
        bottomLayout.setOnClickListener(object : ViewUtils.DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                if (isShowing()) {
                    viewPager.closeDrawer()
                } else {
                    viewPager.openDrawer()
                }
            }
        })

        // Runs only while the owner is at least STARTED, so state emitted in the background is
        // applied on return.
        lifecycleScope.launchWhenStarted {
            topicViewModel.uiState.collect { state ->
                if (state == null) {
                    return@collect
                }
                // 等待请求
                if (state.isLoading()){
                    // During a pull-to-refresh the refresh header already shows progress. The
                    // footer spinner is therefore only for load-more on a non-empty list.
                    if (!refreshPending && state.topics().isNotEmpty()) {
                        topicAdapter.showLoadingMore()
                    }
                    return@collect
                }

                // 等待完成
                if (state.error()!=null){
                    // On error, the footer shows the error row and any pending refresh is ended.
                    // After 1 s the footer is reset, so a later scroll can retry.
                    topicAdapter.showLoadError()
                    // handle refresh error
                    if (refreshPending){
                        refreshLayout.f()
                        refreshPending = false
                    }
                    lifecycleScope.launch {
                        delay(1000)
                        topicAdapter.resetLoadState()
                    }
                    return@collect
                }

                if(state.isRefresh()){
                    // A refresh result with no topics keeps the loading footer and leaves the
                    // current items in place.
                    if (!state.topics().isNotEmpty()){
                        topicAdapter.showLoadingMore()
                    }else{
                        val topicItems = groupTopicsByDate(state.topics())
                        // The sticky header cache is keyed only by position, so it must be cleared
                        // before new items are submitted. Otherwise a stale title could be drawn
                        // at the same index.
                        stickyHeaderDecoration?.clearStickyHeaderView()
                        topicAdapter.submitItems(topicItems)
                        topicAdapter.setSelectedTopicId(topicViewModel.topicId)
                    }
                }else{
                    topicAdapter.resetLoadState()

                    if (!state.topics().isNotEmpty()){
                        // An empty non-refresh result shows a single placeholder session selected
                        // as "_fake". jumpTargetTopic ignores taps on that id.
                        val topicItems = groupTopicsByDate(listOf(TopicSession.placeholder.create()))
                        topicAdapter.submitItems(topicItems)
                        topicAdapter.setSelectedTopicId("_fake")
                    }else{
                        val topicItems = groupTopicsByDate(state.topics())
                        stickyHeaderDecoration?.clearStickyHeaderView()
                        topicAdapter.submitItems(topicItems)
                        topicAdapter.setSelectedTopicId(topicViewModel.topicId)
                    }
                    // The pending pull-to-refresh is ended only after the new items have been
                    // submitted.
                    if (refreshPending){
                        refreshLayout.f()
                        refreshPending = false
                    }
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            // When the feature flag disables more sessions, the bottom bar is hidden before the
            // topic events are collected.
            if (!FeatureFlags.instance.getConfig().isMoreSessionEnabled()) {
                bottomLayout.hide()
            }
            topicViewModel.topicFlow.collect {
                when (it) {
                    StatsEvent.Empty -> {
                        // The tip needs the view to be at least 500 ms old. For example, an Empty
                        // event at 200 ms is delayed by 300 ms; one at 800 ms is handled at once.
                        // Both paths recheck attachment, drawer visibility and search state before
                        // showing it.
                        val ensureDelay = 500
                        val delayTime = System.currentTimeMillis() - createdTime
                        if (delayTime > ensureDelay) {
                            if (!isAttachedToWindow) {
                                return@collect
                            }
                            if (isShowing() && !searchOpened) {
                                showMoreSessionTip()
                            }
                        } else {
                            lifecycleScope.launch {
                                delay(ensureDelay - delayTime)
                                if (!isAttachedToWindow) {
                                    return@launch
                                }
                                if (isShowing() && !searchOpened) {
                                    showMoreSessionTip()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Applies the current theme colours once at construction; later theme switches call
        // onThemeChanged again.
        onThemeChanged()

        searchIcon.setOnClickListener(object : ViewUtils.DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                chatContext.analytics().logSearchClick()
                val listener = HistorySearchCallback()
                // Any visible tip is dismissed before the search window opens. The flag stops a
                // delayed Empty event from reopening it.
                searchOpened = true
                tipPopup?.dismiss()
                tipPopup = null
                // The callback passed with the search parameters routes a chosen search result
                // back into this chat through HistorySearchCallback.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_SEARCH_HISTORY_WINDOW, 0, 0,
                    SearchHistoryParams(chatContext.buildBaseParams(), listener)
                )

            }
        })
    }

    private inner class HistorySearchCallback : StatusListener {
        /**
         * Picking a search result returns the pager to its first page and asks the chat to open
         * the topic at the reported position and index.
         */
        override fun onStatusChanged(pos: String, index: Int) {
                viewPager.resetToFirstPage()
                chatVModel.dispatchEvent(TopicAction.OpenTopicAtPosition(pos, index))
        }
    }

    private var tipPopup: ChatTipPopup? = null

    /**
     * Vertical scrolling is disabled while scrollEnabled is false; otherwise LinearLayoutManager's
     * default applies.
     */
    inner class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            if(!scrollEnabled){
                return false
            }
            return super.canScrollVertically()
        }
    }

    /**
     * The topic list counts as showing exactly when the drawer is open.
     */
    fun isShowing(): Boolean {
        return viewPager.isDrawerOpen()
    }

    /**
     * Requests one page of 20 topics. A refresh restarts with a null cursor. A load-more continues
     * from the cursor of the last loaded topic and does nothing when there is none.
     */
    private fun loadTopics(isRefresh: Boolean) {
        if (isRefresh) {
            refreshPending = true
        }
        var cursor: String? = null
        topicViewModel.apply {
            // With no state yet, the topic data is cleared before the first request. An existing
            // state that is still loading drops this call, so requests never overlap.
            if (uiState.value == null) {
                clearTopic()
            } else {
                if (uiState.value?.isLoading() == true) {
                    return
                }
            }
            if (isRefresh) {
                cursor = null
            } else {
                cursor = topicList?.lastOrNull()?.cursor
                if (cursor == null) return
            }
            updateTopic(cursor, 20)
        }
    }

    /**
     * Switches the chat to the tapped topic and closes the panel. The selection highlight is
     * re-read from the view model after the dispatch.
     */
    private fun jumpTargetTopic(item: TopicListItem.TopicItem) {
        val topicId = item.session.topicId
        // Null ids and the placeholder id "_fake" are ignored, so the empty-state row cannot be
        // opened.
        if (topicId != null && topicId != "_fake") {
            chatVModel.dispatchEvent(TopicAction.SelectTopic(topicId, item.session.sessionId))
            topicAdapter.setSelectedTopicId(topicViewModel.topicId)
            topicViewModel.requestClosePanel()
        }
    }

    private fun showMoreSessionTip() {
        val context = context
        // The popup is shown through a FragmentManager, so it needs an AppCompatActivity context
        // and is skipped otherwise.
        if (context !is AppCompatActivity) return
        val imageView = ImageView(context)
        if (ResourceUtil.isDayMode()) {
            imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.tip_more_session_light))
        } else {
            imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.tip_more_session_night))
        }
        val popup = ChatTipPopup(imageView)
        tipPopup = popup
        // Clearing the reference on dismiss lets the search click and onDetachedFromWindow treat a
        // null tipPopup as nothing showing.
        popup.setOnDismissListener {
            tipPopup = null
        }

        // 宽 / 高
        val ratio = 2.4778762f

        val parent = bottomLayout
        val parentTop = parent.getTop()

        val center = parent.getX().toInt() + parent.getWidth() / 2
        val hintWidth = width
        // The popup is as wide as this view and its height follows the ratio. For example, a width
        // of 1080 px gives 1080 / 2.4778762 ≈ 435 px.
        val hintHeight = (width / ratio).toInt()
        // Puts the popup's bottom edge 26 dp (16 + 10) above the top of the bottom bar, measured
        // from this view's bottom.
        val bottomMargin = height - parentTop - DimenUtil.dpToPx(16) - DimenUtil.dpToPx(10)
        // Since hintWidth equals width, this is width/2 − center, which centres the popup over the
        // bottom bar. A 1080 px view with the bar centred at 540 gives an end margin of 0.
        val endMargin = width - center - hintWidth / 2
        PopTipController.show(popup, context.supportFragmentManager, Gravity.BOTTOM or Gravity.END, hintWidth, hintHeight, null, bottomMargin, null, endMargin)
    }

    /**
     * Buckets topics into today, past-week and earlier sections, keeping input order inside each
     * section. It emits a header item before each section's rows and uses a default title for
     * untitled topics.
     */
    fun groupTopicsByDate(topicList: List<TopicSession>): List<TopicListItem> {
        val result = mutableListOf<TopicListItem>()
        val today = Calendar.getInstance(Locale.getDefault()).apply {
            timeInMillis = System.currentTimeMillis()
        }
        val calendar = Calendar.getInstance(Locale.getDefault())
        val dateGroups = linkedMapOf<String, ArrayList<TopicSession>>()
        for (topic in topicList) {
            val timestamp = topic.updateTime
            val groupKey = when {
                // Topics without an update time go into an "unknown" bucket, which is left out of
                // the result.
                timestamp == null -> "unknown"
                else -> {
                    calendar.timeInMillis = timestamp
                    when {
                        // Times later than now count as today. So do times on the same calendar
                        // year and day of year as now.
                        calendar.after(today) -> "今天" // 晚于今天当前时间为未来时间
                        calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                                calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) -> "今天"
                        // This mutates the calendar by adding 7 days; if it then lands after now,
                        // the topic is from the past week. For example, 3 days ago + 7 lands 4
                        // days ahead (past week), while 10 days ago + 7 is still 3 days back
                        // (earlier).
                        calendar.apply { add(Calendar.DAY_OF_YEAR, 7) }.after(today) -> "最近一周"
                        else -> "更早"
                    }
                }
            }
            dateGroups.getOrPut(groupKey) { ArrayList() }.add(topic)
        }
        // 按时间顺序排序分组
        val keyOrder = mapOf("今天" to 0, "最近一周" to 1, "更早" to 2)
        // Sections are sorted today, past week, earlier, regardless of the order topics arrived
        // in. Keys missing from keyOrder sort last.
        val sortedGroups = dateGroups.toSortedMap(compareBy<String> { keyOrder[it] ?: Int.MAX_VALUE })
        for ((header, topics) in sortedGroups) {
            if (header != "unknown") {
                result.add(TopicListItem.TopicHeaderItem(header))
                result.addAll(topics.map { TopicListItem.TopicItem(it.title ?: "新对话", it, false) })
            }
        }
        return result
    }

    inner class ItemVerticalDecoration(
        private val firstItemTop: Int,
        private val itemTop: Int,
        private val lastItemBottom: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets
        (outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val layoutManager = parent.layoutManager
            val linearLayoutManager = if (layoutManager is LinearLayoutManager) {
                layoutManager
            } else {
                null
            }
            // A view with no holder keeps the offsets left by super.
            val viewHolder = parent.findContainingViewHolder(view) ?: return
            val viewPosition = viewHolder.getBindingAdapterPosition()
            outRect.top =
                if (viewPosition == 0) firstItemTop else itemTop
            outRect.bottom =
                if (linearLayoutManager != null && (viewPosition + 1) == linearLayoutManager.itemCount && !topicViewModel.isTopicSelected()) lastItemBottom else 0
        }
    }

    inner class StickyHeaderDecoration : RecyclerView.ItemDecoration() {

        private var stickyHeaderView: View? = null
        /**
         * Caches one inflated header view together with the adapter index it was built for.
         */
        private var stickyHeaderPosition: Int = RecyclerView.NO_POSITION

        fun clearStickyHeaderView() {
            stickyHeaderView = null
        }

        override fun onDrawOver
                (c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            if (firstVisiblePosition == RecyclerView.NO_POSITION) return
            var headerIndex = firstVisiblePosition

            // Walks back from the first visible row to the nearest header item. If none exists at
            // or before it, nothing is drawn.
            while (headerIndex >= 0) {
                if (headerIndex < topicAdapter.items.size && topicAdapter.items[headerIndex] is TopicListItem.TopicHeaderItem) {
                    break
                }
                headerIndex--
            }

            headerIndex = if (headerIndex < 0) RecyclerView.NO_POSITION else headerIndex
            if (headerIndex == RecyclerView.NO_POSITION) return

            // The cached view is reused only when the header index is unchanged. Otherwise a new
            // header row is inflated, styled, measured and laid out manually, because it is drawn
            // directly rather than attached to the list.
            val header = if (headerIndex == stickyHeaderPosition && stickyHeaderView != null) {
                stickyHeaderView
            } else {
                val headerItem = topicAdapter.items[headerIndex]
                if (headerItem is TopicListItem.TopicHeaderItem) {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.chat_history_time_item, parent, false)

                    val content = itemView.findViewById<TextView>(R.id.item_history_time_tv)
                    content.text = headerItem.title
                    content.setPadding(DimenUtil.dpToPx(20), 0, 0, 0)
                    content.setTextColor( ResourceUtil.getColor("Text_Grey2"));

                    // Uses the exact list width and an unspecified height, so the header takes its
                    // natural height.
                    itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
                    )
                    itemView.layout(0, 0, itemView.measuredWidth, itemView.measuredHeight)
                    stickyHeaderView = itemView
                    stickyHeaderPosition = headerIndex
                    itemView
                } else {
                    null
                }
            } ?: return

            // Index of the next header after the current one, or NO_POSITION when the current
            // section is the last.
            val nextHeaderPosition = let {
                var nextIndex = headerIndex + 1
                while (nextIndex < topicAdapter.items.size) {
                    if (topicAdapter.items[nextIndex] is TopicListItem.TopicHeaderItem) {
                        break
                    }
                    nextIndex++
                }
                if (nextIndex >= topicAdapter.items.size) RecyclerView.NO_POSITION else nextIndex
            }
            val nextHeaderView = if (nextHeaderPosition != RecyclerView.NO_POSITION) {
                layoutManager.findViewByPosition(nextHeaderPosition)
            } else {
                null
            }
            // If the next header's top is above the sticky header's bottom, the sticky header
            // moves up by the overlap. For example, a height of 40 and a next top of 25 draw it at
            // −15; otherwise it stays at 0.
            val stickyHeaderY: Float =
                if (nextHeaderView != null && nextHeaderView.top < header.measuredHeight) {
                    (nextHeaderView.top - header.measuredHeight).toFloat()
                } else {
                    0f
                }

            c.save()
            c.translate(0f, stickyHeaderY)
            c.save()
            c.translate(0f, 0f)
            val paint = Paint()
            // An opaque background rect is painted first so rows scrolling underneath do not show
            // through the header.
            paint.color = ResourceUtil.getColor("OnPage_Bg_White")
            c.drawRect(
                0f,
                0f,
                parent.width.toFloat(),
                header.height.toFloat(),
                paint
            )
            c.translate(0f, 0f)
            header.draw(c)
            c.restore()
            c.restore()
        }
    }

    fun getView(): View = this

    /**
     * Dismisses any open tip so the popup does not stay on screen after this view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tipPopup?.dismiss()
        tipPopup = null
    }

    override fun onThemeChanged() {
        // 背景
        val color = ResourceUtil.getColor( "OnPage_Bg_White");
        historyContainer.setBackgroundColor(color)

        val radius = DimenUtil.dpToPx(12)
        val bg = ResourceUtil.getRoundRectDrawable(
            radius, radius, radius, radius,
            ResourceUtil.getColor( "OnPage_Bg_Grey1")
        )
        newConversationLayout.background = bg

        newConversationText.setTextColor(ResourceUtil.getColor( "Text_Black"))
        newConversationIcon.getDrawable().setTint( ResourceUtil.getColor( "Icon_Black"))

        val adapter = topicAdapter
        // Rebinds the existing rows so they are redrawn after the theme change; an empty list is
        // skipped.
        if (adapter.items.isNotEmpty()) {
            adapter.notifyDataSetChanged()
        }

        topicListLabel.setTextColor( ResourceUtil.getColor( "Text_Black"))
        searchIcon.getDrawable().setTint( ResourceUtil.getColor( "Icon_Black"))
        val lineColor =  ResourceUtil.getColor( "Line")
        divider.setBackgroundColor(lineColor)

        moreSessionText.setTextColor( ResourceUtil.getColor( "Text_Black"))
        moreSessionIcon.getDrawable().setTint( ResourceUtil.getColor( "Icon_Black"))
    }
}
