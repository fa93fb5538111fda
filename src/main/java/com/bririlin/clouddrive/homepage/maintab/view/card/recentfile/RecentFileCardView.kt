/*
 * Renders a home-page card of recent files: a header row with a collapse toggle above a
 * RecyclerView that is given a fixed height instead of scrolling. Data comes from RecentCardStore.
 * hideCard starts a debounced collection of the store's state flow, and getScrollRatio reads the
 * store's current value. Both pass the data to updateContent, which chooses either timeline items
 * or grouped category models, submits them to the adapter and calls updateHeight. updateHeight
 * estimates the content height in dp from item kinds and file counts, then sizes the RecyclerView
 * and the outer shell while honouring the hidden state. resetCardState must run first, because it
 * creates the header and RecyclerView that the other methods use.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import android.content.Context
import android.content.SharedPreferences
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.forEach
import androidx.recyclerview.widget.RecyclerView
import app.keyboard.AppContext
import app.milevex.MileVexHost
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.RecentFileHeaderWidget
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileGroup
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import camera.anim.FileModelConverter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import events.DownloadEventTypes
import groupconfig.CloudGroupConfigStore
import progress.listener.ProgressListener
import app.recentfile.RecentFileAdapter
import app.recentfile.RecentRefreshPayload
import app.clouddrive.home2.HomeCardStats
import formatutil.DurationFormatter

class RecentFileCardView(context: Context) : LinearLayout(context), MileVexHost, ProgressListener {
    
    companion object {
        
        /**
         * Stores the inverse of isExpand, so a stored true means collapsed. The key is the fixed
         * prefix joined with the current user's uid, so each account keeps its own state.
         * Expanding grows the shell from its current height to the content height plus 12 dp;
         * collapsing shrinks it to 54 dp, the height used whenever the card is hidden.
         */
        fun toggleCollapse(view: RecentFileCardView, isExpand: Boolean){
            val uid = "cloud_alvania_home_recent_card_collapse" + UserInfoProxy.getInstance().uid
            try {
                var preferences: SharedPreferences =
                    CloudGroupConfigStore.getPreferences("FlutterSharedPreferences")
                val editor = preferences.edit()
                editor.putBoolean(uid, !isExpand)
                editor.apply()
            } catch (t: Throwable) {
                t.message
            }
            if (isExpand){
                // Cancelling the fade drops its pending end action, so the list stays visible.
                view.recyclerView.animate().cancel()
                view.recyclerView.alpha = 1f
                view.showRecyclerView()
                view.animateShellHeightSlow(view.getShellHeightDp(), view.contentHeightDp + 12f)
            } else{
                view.animateShellHeightSlow(view.getShellHeightDp(), 54f)
                // The fade runs alongside the shell shrink, and the list only becomes GONE once
                // the 300 ms fade ends.
                view.recyclerView.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction { hideRecyclerView(view) }
                    .start()
            }
        }

        /**
         * Alpha is put back to 1 after hiding, so a later expand shows the list opaque without
         * needing a fade-in.
         */
        private fun hideRecyclerView(view: RecentFileCardView) {
            view.recyclerView.visibility = View.GONE
            view.recyclerView.alpha = 1f
        }
        
        /**
         * 将原始数据映射为 CardModel 列表并更新 Adapter。
         */
        fun updateContent(
            view: RecentFileCardView,
            timelineItems: List<CloudFileItem>,
            groupItems: List<CloudFileGroup>,
            reportStats: Boolean = true,
        ): Float {
            // Builds one RecentCardModel per group. The list is empty when the feature check is
            // on, because timeline items are shown instead in that case.
            val cardData: List<RecentCardModel> = when {
                ImageSizeCalculator.isFeatureEnabled() -> emptyList()
                groupItems.isEmpty() -> emptyList()
                else -> {
                    val flat = mutableListOf<RecentCardModel>()
                    for (group in groupItems) {
                        val groupModel = RecentCardModel().apply {
                            title = group.title
                            type = group.type
                            // Takes the duration from the group's first item, or 0 when the group
                            // has no items.
                            duration = group.items.firstOrNull()?.duration ?: 0L
                        }
                        for (item in group.items) {
                            // Each item overwrites time, name, id and updatedTime, so the model
                            // keeps the last item's values while its files accumulate across all
                            // items.
                            groupModel.time = item.time
                            groupModel.name = item.name
                            groupModel.id = item.duration.toString()
                            groupModel.updatedTime = System.currentTimeMillis()
                            // Tags every file with its item's formatted duration, path label, time
                            // and source item before the files are added to the model.
                            for (file in item.files) {
                                FileModelConverter.setDuration(file, DurationFormatter.format(item.duration))
                                FileModelConverter.setLabel(file, item.path)
                                FileModelConverter.setTime(file, item.time)
                                FileModelConverter.setSource(file, item)
                            }
                            groupModel.files.addAll(item.files)
                            // The cap is applied after each append, so it limits the group's
                            // total. Type 4 keeps the first four files, type 3 keeps all files,
                            // and other types keep the first two. Example: a type 5 group with
                            // items of 1 and 3 files reaches 4 files, which are trimmed to the
                            // first item's file plus the second item's first file.
                            when (groupModel.type) {
                                4 -> {
                                    val maxFileCount = 4
                                    if (groupModel.files.size > maxFileCount) {
                                        groupModel.files = groupModel.files.subList(0, maxFileCount).toMutableList()
                                    }
                                }
                                3 -> {}
                                else -> {
                                    val maxOtherCount = 2
                                    if (groupModel.files.size > maxOtherCount) {
                                        groupModel.files = groupModel.files.subList(0, maxOtherCount).toMutableList()
                                    }
                                }
                            }
                        }
                        flat.add(groupModel)
                    }
                    flat
                }
            }

            // Because of the same feature check, at most one of timelineData and categoryData is
            // non-empty.
            view.timelineData = when {
                ImageSizeCalculator.isFeatureEnabled() -> timelineItems
                else -> emptyList()
            }
            view.categoryData = cardData
            
            // The width is refreshed before updateHeight, because the image and doc-file heights
            // depend on it.
            view.contentWidthPx = view.getContentWidthPx()
            
            // 无数据时放入一个占位项
            val visibleItems = ArrayList<Any>()
            if (view.timelineData.isEmpty() && view.categoryData.isEmpty()) {
                // A single Unit acts as the placeholder row. updateHeight then takes its fallback
                // branch of 42 + 80 = 122 dp.
                visibleItems.add(Unit)
            } else {
                visibleItems.addAll(view.timelineData)
                visibleItems.addAll(view.categoryData)
            }
            view.adapter.submitList(visibleItems)
            // updateHeight also resizes the RecyclerView and the shell and sets visibility, so
            // submitting a list here always relayouts the card.
            val contentHeightDp = view.updateHeight()
            
            if (reportStats) {
                with(HomeCardStats) { timelineItems.reportSelectionEvent() }
            }
            // The returned value is the shell height, which is the content height plus 12 dp.
            return contentHeightDp + 12f
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var headerView: RecentFileHeaderWidget
    internal val store = RecentCardStore()
    private val adapter = RecentFileAdapter(context)
    private var contentWidthPx = 0
    /**
     * Sends a full-refresh payload for every row so the rows redraw for a new width. It reposts
     * itself while the RecyclerView is computing a layout, because RecyclerView throws if it is
     * notified of changes during layout.
     */
    private val widthRefreshRunnable = object : Runnable {
        override fun run() {
            if (recyclerView.isComputingLayout) {
                post(this)
                return
            }
            adapter.notifyItemRangeChanged(
                0,
                adapter.itemCount,
                RecentRefreshPayload.FullRefresh,
            )
        }
    }
    /** 当前内容高度（dp） */
    private var contentHeightDp: Float = 42f
    /**
     * Cached by updateContent and read by updateHeight, including when onMeasure triggers a
     * recompute.
     */
    private var timelineData: List<CloudFileItem> = emptyList()
    private var categoryData: List<RecentCardModel> = emptyList()
    /**
     * Holds the current flow collection. Each hideCard call cancels and replaces it.
     */
    private var contentJob: Job? = null

    /**
     * Creates the header and the list. This must run before any method that touches recyclerView
     * or headerView, since both are lateinit.
     */
    override fun resetCardState() {
        orientation = VERTICAL
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(DimenUtils.dpToPx(12f), 0, DimenUtils.dpToPx(12f), DimenUtils.dpToPx(12f))
        this.layoutParams = params

        // The hidden state is read once here. The header receives the initial expand flag and a
        // callback that routes its toggle to toggleCollapse.
        val expand = !store.isHidden()
        headerView = RecentFileHeaderWidget(context, expand) { RecentFileCardView.toggleCollapse(this, it) }.apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(42)
            ).apply {
                setMargins(DimenUtils.dpToPx(16f), 0, DimenUtils.dpToPx(16f), 0)
            }
        }
        addView(headerView)

        recyclerView = RecyclerView(context).apply {
            // The non-scrolling layout manager and the explicit height set in updateHeight make
            // the card grow with its content rather than scroll.
            layoutManager = NoScrollLinearLayoutManager(context)
            adapter = this@RecentFileCardView.adapter
            overScrollMode = OVER_SCROLL_NEVER
            visibility = if (store.isHidden()) View.GONE else View.VISIBLE
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(DimenUtils.dpToPx(16f), 0, DimenUtils.dpToPx(16f), 0)
            }
            // With no item animator, submitted lists replace rows without change animations.
            itemAnimator = null
        }
        addView(recyclerView)

        // Applies the background, the header theme and the row refresh right after the views
        // exist.
        onFinished()
    }

    /**
     * 重新加载数据。
     */
    override fun refresh() {
        store.reload()
    }

    /** 隐藏时收缩为标题栏高度，并重新加载数据。 */
    override fun onVisibilityChanged2(b: Boolean) {
        // When b is false, the shell collapses to 54 dp without touching the list. The store
        // reloads in both cases.
        if (!b) {
            applyShellHeight(54f)
            requestLayout()
        }
        store.reload()
    }

    override fun onIndexChanged(scrollIndex: Int, originIndex: Int) {
        requestLayout()
    }

    override fun hideCard() {
        store.reload()
        contentJob?.cancel()
        // Debouncing by 300 ms collapses bursts of state emissions into a single updateContent
        // call with the latest state. Cancelling the previous job first keeps only one collector
        // running.
        contentJob = AppCoroutineScope.scope().launch { 
            store.stateHolder().flow().debounce(300L)
                .collect {
                    updateContent(this@RecentFileCardView, it.timelineItems(), it.categoryGroups())
                } }
    }

    override fun getScrollRatio(): Float {
        // Calling this has side effects. It resizes the shell and, when the card is expanded,
        // rebuilds the adapter content.
        if (store.isHidden()) {
            applyShellHeight(54f)
            requestLayout()
            return 54f
        }
        // In the expanded case, the store's current value is used directly rather than waiting for
        // the next flow emission.
        return updateContent(this, store.stateHolder().value().timelineItems() , store.stateHolder().value().categoryGroups())
    }

    /**
     * 计算内容高度（dp），并更新到 RecyclerView 的 layoutParams。
     */
    private fun updateHeight(): Float {
        val timeline = timelineData
        val categories = categoryData
        val contentWidth = contentWidthPx
        // The layout type is the configured value (default 1) when the user is logged in and
        // always 2 when logged out, so the timeline branch needs a logged-in user with type 1.
        val type = if (UserInfoProxy.getInstance()
                .isLogin) CloudGroupConfigStore.getLong("flutter.cloud_alvania_home_recent_files_type", 1L) else 2L
        // The image height is the calculator's result divided by the display density.
        val imageHeight = (ImageSizeCalculator.calculateImageSize(
            contentWidth
        ) / AppContext.getDisplayMetrics().density)
        var totalHeight = -1f
        // Starts from the 42 dp header, adds each item's block, adds 16 dp between items and adds
        // 20 dp at the end. Example: one video item with 2 files gives 42 + 22 + 160 + 12 + 20 =
        // 256 dp.
        if (type == 1L && timeline.isNotEmpty()) {
            totalHeight = 42f
            timeline.forEachIndexed { index, item ->
                when (ImageSizeCalculator.widgetName(item)) {
                    "RecentImagesWidget" -> {
                        totalHeight += 22 + imageHeight
                        if (index != timeline.lastIndex) {
                            totalHeight += 16f
                        }
                    }
                    "RecentBackupWidget" -> {
                        totalHeight += 58f
                        if (index != timeline.lastIndex) {
                            totalHeight += 16f
                        }
                    }
                    "RecentVideosWidget" -> {
                        // Each video file adds 80 dp, and 12 dp is added between files.
                        totalHeight += 22 + 80 * item.files.size
                        item.files.forEachIndexed { subIndex, _ ->
                            if (subIndex != item.files.lastIndex) {
                                totalHeight += 12f
                            }
                        }

                        if (index != timeline.lastIndex) {
                            totalHeight += 16f
                        }
                    }
                    else -> {
                        totalHeight += 22 + 36 * item.files.size
                        // The fold adds 12 dp for every file except the last. Example: 3 files
                        // give 22 + 108 + 24 = 154 dp.
                        totalHeight = item.files.withIndex().fold(totalHeight) { total, (subIndex, _) ->
                            if (subIndex != item.files.lastIndex) total + 12f else total
                        }
                        if (index != timeline.lastIndex) {
                            totalHeight += 16f
                        }
                    }
                }
            }
            totalHeight += 20

        } else if (categories.isNotEmpty()) {
            totalHeight = 42f
            categories.forEachIndexed { index, item ->
                
                val widgetName = when(item.type) {
                    3 -> "RecentCategoryImagesWidget"
                    4 -> "RecentCategoryDocFilesWidget"
                    else -> "RecentCategoryCommonFilesWidget"
                }
                
                if ("RecentCategoryImagesWidget" == widgetName) {
                    totalHeight = totalHeight + 48 + imageHeight
                    if (index != categories.lastIndex) {
                        totalHeight += 16f
                    }
                } else if ("RecentCategoryDocFilesWidget" == widgetName) {
                    // The card width is half of what remains after 130 dp, clamped to at least 1.
                    // Example: 912 px at density 3 gives (912 - 390) / 2 = 261 px.
                    val cardW = ((contentWidth - DimenUtils.dpToPx(130)) / 2).coerceAtLeast(1)
                    val cnt = item.files.size
                    // The height depends on the file count and on whether the first and second
                    // pairs fit in a row. Counts of four or more only test files 0 to 3.
                    totalHeight += when (cnt) {
                        1 -> 63f
                        2 -> if (ImageSizeCalculator.fitsRow(item.files, 0, 2, cardW.toFloat())) 79f else 63f
                        3 -> if (ImageSizeCalculator.fitsRow(item.files, 0, 2, cardW.toFloat())) 127f else 109f
                        else -> {
                            val firstRowFits = ImageSizeCalculator.fitsRow(item.files, 0, 2, cardW.toFloat())
                            val secondRowFits = ImageSizeCalculator.fitsRow(item.files, 2, 4, cardW.toFloat())
                            if (firstRowFits && secondRowFits) 145f else if (!firstRowFits && !secondRowFits) 109f else 127f
                        }
                    }
                    if (index != categories.lastIndex) {
                        totalHeight += 16f
                    }
                } else {

                    // Common files take 27 dp plus 36 dp per file and 12 dp between files.
                    // Example: 2 files give 27 + 72 + 12 = 111 dp.
                    totalHeight += 27 + 36 * item.files.size
                    totalHeight = item.files.withIndex().fold(totalHeight) { total, (subIndex, _) ->
                        if (subIndex != item.files.lastIndex) total + 12f else total
                    }
                    if (index != categories.lastIndex) {
                        totalHeight += 16f
                    }

                }
            }
            totalHeight += 20
        } else {
            // The fallback is used for the placeholder row: 42 dp for the header plus 80 dp.
            totalHeight = 42f + 80
        }
        // The comparison is exact. When the height is unchanged, resizing and the shell update are
        // skipped, so repeated onMeasure passes do not keep requesting layout.
        val unChanged = contentHeightDp == totalHeight
        contentHeightDp = totalHeight
        if (!unChanged) {
            val lp = recyclerView.layoutParams
            // The RecyclerView height excludes the 42 dp header. Example: 256 dp leaves 214 dp,
            // converted to px.
            lp.height = DimenUtils.dpToPx(totalHeight) - DimenUtils.dpToPx(42f)
            recyclerView.layoutParams = lp
        }
        // The hidden state always forces GONE and a 54 dp shell, even when the height is
        // unchanged.
        if (store.isHidden()) {
            recyclerView.visibility = View.GONE
            headerView.updateRecentVisible(false)
            applyShellHeight(54f)
            requestLayout()
        } else {
            if (!unChanged){
                applyShellHeight(totalHeight + 12f)
                requestLayout()
            }
            // The visible branch reshows the list and the header's visible state on every call,
            // whether or not the height changed.
            showRecyclerView()
        }
        return totalHeight
    }

    private fun showRecyclerView() {
        recyclerView.visibility = View.VISIBLE
        headerView.updateRecentVisible(true)
    }

    override fun onFinished() {
        background = ResourceUtil.getRoundRectStrokeDrawable(
            ResourceUtil.convertDipToPixels(12),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColorWithAlpha("Line", 0.5f),
            DimenUtils.dpToPx(1)
        )
        headerView.applyTheme()
        // RecentFileItemRefresher is applied only to the row views currently attached to the
        // RecyclerView.
        val action = RecentFileItemRefresher()
        recyclerView.forEach {
            action.invoke(it)
        }
    }

    private fun getContentWidthPx(): Int {
        val shellParams = layoutParams as? MarginLayoutParams
        val rvParams = recyclerView.layoutParams as? MarginLayoutParams
        // Subtracts the shell margins (24 dp from resetCardState) and the list margins (32 dp) and
        // clamps at 0. Example: a 1080 px container at density 3, with no padding, gives 1080 - 72
        // - 96 = 912 px.
        val containerWidth = getCardContainerWidthPx() - (shellParams?.leftMargin ?: 0) - (shellParams?.rightMargin ?: 0)
        val contentWidth = containerWidth.coerceAtLeast(0) - paddingLeft - paddingRight -
            (rvParams?.leftMargin ?: 0) - (rvParams?.rightMargin ?: 0)
        return (contentWidth - recyclerView.paddingLeft - recyclerView.paddingRight).coerceAtLeast(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The lateinit check skips passes before resetCardState, and UNSPECIFIED widths are
        // ignored. The height is recomputed only when the content width actually changes.
        if (::recyclerView.isInitialized && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            val width = getContentWidthPx()
            if (contentWidthPx != width) {
                contentWidthPx = width
                updateHeight()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setContainerHeight(heightPx: Int) {
        // Removing the callback before posting keeps at most one width refresh pending.
        removeCallbacks(widthRefreshRunnable)
        post(widthRefreshRunnable)
    }

    override fun onNotification(what: Int, msg: Message) {
        // A files-changed download event reloads the store, and the result arrives through the
        // flow collected in hideCard.
        if (what == DownloadEventTypes.NOTIFY_FILES_CHANGED) {
            store.reload()
        }
    }

    override fun onCardRefresh() {
    }

    override fun getCardKey(): String = "RecentFileCardView"
    override fun getContainerPosition(): ContainerPosition = ContainerPosition.CONTAINER_RIGHT
    override fun getLowVisibleThreshold(): Float = 0.1f
    override fun getVisibleThreshold(): Float = 0.5f

    override fun onCardAttached() {
    }

    override fun onCardExpand() {
        // Expanding drops any width refresh still waiting to run.
        removeCallbacks(widthRefreshRunnable)
    }

    override fun onCardCollapse() {
    }

    override fun isCardExpanded(): Boolean = true

    /**
     * Pausing the card reloads the store, as refresh, hideCard and visibility changes also do.
     */
    override fun onCardPause() {
        store.reload()
    }

    override fun onCardResume() {
    }

    override fun onCardClick() {
    }

    override fun initRootView(): View = this
}
