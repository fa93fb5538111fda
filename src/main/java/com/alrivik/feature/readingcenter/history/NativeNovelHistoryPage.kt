/*
 * Shows a paged reading-history list inside a stateful layout that switches between loading,
 * empty, error and normal views. Queries to HistoryDataManager run on the IO dispatcher in the
 * parent context's lifecycle scope. Their results pass through handleLoadData, which under a mutex
 * picks the view state, builds the adapter once and then runs a block that refreshes or appends
 * rows. The first load may call back once per source (cache, network, no network), and only the
 * normal network result sets firstLoadDone, which loadMore needs before it fetches pages.
 * refreshData cancels the tracked jobs and starts over with a fresh data manager.
 */
package com.alrivik.feature.readingcenter.history

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravadex.android.templates.qk.FooterLoadingLayout
import com.bravadex.android.templates.qk.HeaderLoadingLayout
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.history.data.HistoryDataManager
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshRecyclerView
import com.norveza.platform.widgets.stateful.StatefulLayout
import com.uc.application.novel.history.HistoryEmptyViewProvider
import com.uc.application.novel.history.HistoryItemAdapter
import com.uc.application.novel.podcast.utils.LifecycleUtils
import app.service.api.EventService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import locator.ServiceLocator
import stat.ParamsBuilder
import stat.StatUtils
import util.DimenUtil

class NativeNovelHistoryPage(
    private val parentView: ViewGroup,
    filterTypeList: List<Int>? = null,
    isForceDarkMode: Boolean = false,
) : StatefulLayout(parentView.context) {

    private val filterTypes: List<Int>? = filterTypeList
    private val forceDarkMode: Boolean = isForceDarkMode

    private val rootView: ViewGroup =
        LayoutInflater.from(parentView.context).inflate(
            R.layout.bookshelf_history_page, this, true
        ) as ViewGroup

    @JvmField
    internal val pullRefreshView =
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.book_shelf_history_pull_rv)
    private var adapter: HistoryItemAdapter? = null
    @JvmField
    internal var dataManager = HistoryDataManager()
    /**
     * Stays 1 only while the refreshData coroutine runs; through isDataRefresh it stops
     * loadFirstData, loadMore and diffData from starting during a refresh.
     */
    private var dataState = 0  // 0:空闲, 1:刷新中
    private var firstLoadDone = false  // 首次网络数据加载完成
    @JvmField
    internal var layoutDone = false // 初始界面绘制

    /**
     * Holds the jobs from the first load, load-more and diff so refreshData can cancel them; an
     * entry is null when no lifecycle scope was found.
     */
    private val loadJobs: MutableList<Job?> = mutableListOf<Job?>()

    /**
     * Passed to queryHistory for the first load and may run once per source. Cache data is only
     * shown. A normal network result forces an update (updateFlag true), refreshes the adapter
     * rows and sets firstLoadDone. If the list bottom is already visible, it then starts the next
     * page.
     */
    private val firstBlockLoader: suspend (HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>?) -> Unit =
        { queryWhere, data ->
            when (queryWhere) {
                HistoryDataManager.QUERY_WHERE.QUERY_FROM_CACHE -> handleLoadData(
                    data,
                    false
                ) {
                    handleHasMoreData()
                }

                HistoryDataManager.QUERY_WHERE.QUERY_FORM_NET_NORMAL -> handleLoadData(
                    data,
                    true
                ) { list ->
                    adapter?.refreshData(list)
                    handleHasMoreData()
                    firstLoadDone = true
                    judgeLastVisiblePos()
                }

                // hadAdapter is read before handleLoadData because that call creates the adapter;
                // rows are appended only when an adapter already existed before this result.
                HistoryDataManager.QUERY_WHERE.QUERY_FORM_NET_NO_NET -> {
                    val hadAdapter = adapter != null
                    handleLoadData(
                        data,
                        false
                    ) { list ->
                        if (hadAdapter) {
                            appendData(list)
                        }
                        handleHasMoreData()
                    }
                }

                else -> showErrorView()
            }
        }

    /**
     * Serializes handleLoadData so results from overlapping loads cannot interleave view-state
     * changes with adapter creation.
     */
    private val loadMutex = Mutex()

    init {
        // Filter types must reach the data manager before the first query below.
        filterTypes?.let { dataManager.setFilterTypes(it) }
        pullRefreshView?.setHeaderLoadingLayout(HeaderLoadingLayout(context))
        pullRefreshView?.setFooterLoadingLayout(FooterLoadingLayout(context))
        pullRefreshView?.setPullRefreshEnabled(true)
        pullRefreshView?.setPullLoadEnabled(true)
        pullRefreshView?.setOnRefreshListener(HistoryRefreshListener(this@NativeNovelHistoryPage))
        stateView = HistoryEmptyViewProvider(forceDarkMode)
        // The state view's callback reruns the first load, for example from the empty or error
        // view.
        setOnStateViewCallback {
            loadFirstData()
        }
        loadFirstData()

        // 上报一次进入历史页面
        val pageId = this.hashCode().toString()
        ServiceLocator.get(EventService::class.java)?.let { eventService ->
            val params = ParamsBuilder().apply {
                put("spmB", "a2s0k.kknovehistory.0.0")
            }.build()
            StatUtils.appendCommonParams(params)
            eventService.trackCustom("page_a2s0k_readhistory", pageId, params)
        }
    }

    /**
     * localShowUpdate is true only when rows are already shown and updateFlag is false. Non-empty
     * data always shows the normal view, ensures the adapter and runs block. Empty data shows the
     * empty view when the list is empty or an update is forced; otherwise it keeps the current
     * rows. Example: adapterCount 5, updateFlag false, empty data gives the normal view with no
     * block; adapterCount 0 and empty data gives the empty view.
     */
    private suspend fun handleLoadData(
        data: List<LocalBookHistoryModel>?,
        updateFlag: Boolean = false,
        block: suspend (List<LocalBookHistoryModel>) -> Unit
    ) {
        loadMutex.withLock {
            // 当前页面已经有内容了，而且不是强制更新，表示可以支持局部刷新
            val localShowUpdate = !(adapterCount == 0 || updateFlag)
            if (!localShowUpdate && !data.isNullOrEmpty()) {
                showNormalView()
                initAdapter(data)
                block(data)
            } else if (!localShowUpdate && data.isNullOrEmpty()) {
                showEmptyView()
            } else if (localShowUpdate && !data.isNullOrEmpty()) {
                showNormalView()
                initAdapter(data)
                block(data)
            } else {
                showNormalView()
            }
        }
    }

    private suspend fun appendData(list: List<LocalBookHistoryModel>) {
        // initAdapter only builds the adapter when none exists, from this list; an existing
        // adapter is left as it is.
        initAdapter(list)
        adapter?.appendData(list)
    }

    private fun handleHasMoreData() {
        // Adds a HistoryLayoutListener only while layoutDone is false; once it is set, this does
        // nothing.
        if (!layoutDone) {
            viewTreeObserver.addOnGlobalLayoutListener(HistoryLayoutListener(this@NativeNovelHistoryPage))
        }
    }

    fun judgeLastVisiblePos() {
        recyclerView?.let { rv ->
            val layoutManager = rv.layoutManager as LinearLayoutManager?
            layoutManager?.let {
                val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = it.findLastVisibleItemPosition()
                // This is the last index, not a count. Example: with 10 items it is 9, so seeing
                // position 9 triggers loadMore. With no items it is -1, and the NO_POSITION (-1)
                // from findLastVisibleItemPosition also passes the check.
                val totalItemCount = it.itemCount - 1
                // 列表底部已经可见时，主动加载下一页
                if (lastVisibleItemPosition >= totalItemCount) {
                    loadMore()
                }
            }
        }
    }

    private fun initAdapter(list: List<LocalBookHistoryModel>) {
        // One-time setup, so later calls never rebuild the list. It turns off item animations and
        // uses a layout manager whose default rows fill the width and wrap height. It also sets
        // the view cache size to zero and adds a scroll listener, a data observer and the spacing
        // decoration.
        if (adapter == null) {
            adapter = HistoryItemAdapter(parentView.context, list, forceDarkMode)
            adapter?.setExtras(statExtraInfo)
            recyclerView?.adapter = adapter
            recyclerView?.itemAnimator = null

            val layoutManager = object : LinearLayoutManager(rootView.context) {
                override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                    return RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            recyclerView?.layoutManager = layoutManager
            recyclerView?.setItemViewCacheSize(0)

            recyclerView?.let {
                it.addOnScrollListener(HistoryScrollListener(this@NativeNovelHistoryPage))
                it.adapter?.registerAdapterDataObserver(
                    HistoryAdapterObserver(this@NativeNovelHistoryPage)
                )
            }

            val spaceItemDecoration = SpaceItemDecoration()
            recyclerView?.addItemDecoration(spaceItemDecoration)
        }
    }

    //第一次加载数据
    private fun loadFirstData() {
        // Skips while the loading view is up or a refresh runs, so repeated retries do not start
        // parallel first loads.
        if (!isShowLoadingView && !isDataRefresh) {
            showLoadingView()
            loadJobs.add(lifeScope?.launch {
                withContext(Dispatchers.IO) {
                    dataManager.queryHistory(
                        true,
                        true,
                        isIgnoreAi,
                        block = firstBlockLoader
                    )
                }
            })
        }
    }

    // 加载更多数据
    fun loadMore() {
        if (!isShowLoadingView && !isDataRefresh) {
            // Fetches only when the manager reports more pages. Before the first network load
            // finishes, it just ends the pull-load indicator.
            if (dataManager.hasMore()) {
                if (!firstLoadDone) {
                    pullRefreshView.onPullLoadComplete()
                } else {
                    // The loading view replaces the list only when no rows are shown yet.
                    if (adapter == null || adapter?.itemCount == 0) {
                        showLoadingView()
                    }
                    loadJobs.add(lifeScope?.launch {
                        val list = withContext(Dispatchers.IO) {
                            dataManager.queryHistory(ignoreAi = isIgnoreAi)
                        }
                        // The default updateFlag false lets an empty page keep the existing rows.
                        handleLoadData(list) {
                            appendData(it)
                            handleHasMoreData()
                        }
                        pullRefreshView.onPullLoadComplete()
                    })
                }
            }
        }
    }

    fun refreshData() {
        for (job in loadJobs) {
            job?.cancel()
        }
        loadJobs.clear()

        // This flag is reset only after the new result is handled, so loads stay blocked until
        // then.
        dataState = 1
        // 刷新时直接重建 dataManager
        dataManager = HistoryDataManager()
        filterTypes?.let { dataManager.setFilterTypes(it) }
        lifeScope?.launch {
            val list = withContext(Dispatchers.IO) {
                dataManager.queryHistory(false, false, isIgnoreAi)
            }
            // updateFlag true makes an empty result show the empty view even when old rows are
            // still displayed.
            handleLoadData(list, true) {
                adapter?.refreshData(it)
                handleHasMoreData()
            }
            dataState = 0
            pullRefreshView.onPullRefreshComplete()
        }
    }

    private val isDataRefresh: Boolean
        get() = dataState == 1

    private val isIgnoreAi: Boolean
        get() = isComicVideoHistoryPage

    val adapterCount: Int
        get() = adapter?.itemCount ?: 0

    val view: ViewGroup
        get() = rootView

    val recyclerView: androidx.recyclerview.widget.RecyclerView?
        get() = pullRefreshView.listView

    /**
     * Null when the context has no lifecycle; then launches are skipped and only a null job is
     * recorded.
     */
    val lifeScope: LifecycleCoroutineScope?
        get() = parentView.context?.let { context ->
            LifecycleUtils.getLifecycle(context)?.coroutineScope
        }

    fun clearHistory() {
        adapter?.clearData()
        showEmptyView()
    }

    fun onShow() {
    }

    /**
     * Reloads through the current data manager on IO and then switches to Main for view changes.
     * Unlike the other loads, it does not go through loadMutex, and the adapter is refreshed even
     * when the list is empty.
     */
    fun diffData() {
        if (!isShowLoadingView && !isDataRefresh) {
            showLoadingView()
            loadJobs.add(lifeScope?.launch(Dispatchers.IO) {
                val list = dataManager.reloadHistory()
                withContext(Dispatchers.Main) {
                    if (list.isEmpty()) {
                        showEmptyView()
                    } else {
                        showNormalView()
                    }
                    if (adapter == null) {
                        initAdapter(list)
                    }
                    adapter?.refreshData(list)
                    handleHasMoreData()
                }
            })
        }
    }

    val filterTypeList: List<Int>
        get() = dataManager.getFilterTypeList()

    /**
     * True only when the filter list is exactly one entry equal to 115; it drives isIgnoreAi and
     * the history_page_type stat value.
     */
    private val isComicVideoHistoryPage: Boolean
        get() = filterTypes != null && filterTypes.size == 1 && filterTypes[0] == 115

    private val statExtraInfo: Map<String, String>
        get() = mutableMapOf<String, String>().apply {
            put(
                "history_page_type", if (isComicVideoHistoryPage) "comic_drama_page" else ""
            )
        }
    override fun showEmptyView() {
        // After the base class shows the empty view, it is lifted 60dp.
        super.showEmptyView()
        emptyView?.let {
            it.translationY = DimenUtil.dpToPxF(-60f)
        }
    }

    /**
     * Adds spacing per row. Adapter position 0 gets 12dp on top. View type 2 gets 30dp on top and
     * 10dp below, and view type 1 gets 10dp on both sides. Other types keep zero offsets.
     */
    class SpaceItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            val viewType = adapter?.getItemViewType(childAdapterPosition)
            if (childAdapterPosition == 0) {
                //顶部
                outRect.set(0, DpUtils.dpToPx(12F), 0, DpUtils.dpToPx(0F))
            } else {
                if (viewType == 2) {
                    outRect.set(0, DpUtils.dpToPx(30F), 0, DpUtils.dpToPx(10F))
                } else if (viewType == 1) {
                    var preViewType = -1
                    if (childAdapterPosition != 0) {
                        //不是第一个item
                        preViewType = parent.adapter?.getItemViewType(childAdapterPosition -1) ?: -1
                    }
                    outRect.set(
                        0,
                        DpUtils.dpToPx(10F),
                        0,
                        DpUtils.dpToPx(10F)
                    )
                }
            }
        }
    }
}
