package com.alrivik.feature.bookmarkhis.history.aitool

import aitoolhistory.LoadMoreListener
import aitoolhistory.LoginStatusListener
import history.aitool.ui.PinnedHeaderClickListener
import aitoolhistory.ScrollStatusListener
import aitoolhistory.SubTabSelectListener
import aihistory.AiHistoryFetcher
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cms.CmsConfig
import weakref.CollectionUtils
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.bookmarkhis.history.HistoryStatistics
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolCmsConfig
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolHistoryTypeCmsData
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolDeleteRequest
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHisRequestPerformerFactory.AiToolRequestPerformerEnum
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryCache
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean.HistoryItem
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import dimenutil.DimenUtil
import historystat.HistoryStatEvents
import historyrepo.HistoryRepository
import historyrepo.HistoryRepository.HistoryGroupResult
import history.aitool.ui.AiToolPresenter
import history.aitool.ui.HistoryDayMarker
import history.HistorySyncManager
import search.inputhistory.InputHistoryManager
import java.util.concurrent.atomic.AtomicBoolean
import fv2.KeyValueStore
import messagebus.MessageBus
import util.StringUtils2

@SuppressLint("ViewConstructor")
class AiToolView(context: Context, windowManager: WindowManager2, window: HistoryWindow) :
    BaseHistoryView(context, windowManager, window),
    LoginStatusListener {

    // 子tab列表
    private var subTabView: RecyclerView? = null

    // 子tab列表data
    private var toolTypeList: List<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean>? = null

    // 当前选中的子tab
    private var selectedTypeBean: AiToolHistoryTypeCmsData.AiToolHistoryTypeBean? = null

    // 历史列表adapter
    var historyAdapter: AiToolHistoryAdapter? = null
        private set

    // 主tab名称
    private var currentTabType: String? = null

    private var mSearchKeyword: String? = null

    private var entry: String? = null

    private var historyPagedList: HistoryGroupResult<HistoryItem>? = null
    private var subTabAdapter: SubTabAdapter? = null
    private var currentTabIndex = 0
    private val hasLoaded = AtomicBoolean(false)
    private val mAccountChangeListener: InputHistoryManager.DataChangeListener =
        InputHistoryManager.DataChangeListener {
            // 数据变化，按当前关键词重新拉取数据
            setQuery(mSearchKeyword)
        }
    private val loginGuideHelper: AiToolPresenter

    init {
        orientation = LinearLayout.VERTICAL;//设置垂直方向
        loginGuideHelper = AiToolPresenter(context, this)
        InputHistoryManager.getInstance().addListener(mAccountChangeListener)
    }

    /**
     * 设置当前选中的子tab，并刷新
     */
    private fun setSelectedTypeBean(selectedTypeBean: AiToolHistoryTypeCmsData.AiToolHistoryTypeBean?) {
        this.selectedTypeBean = selectedTypeBean
        mHistoryWindow.resetEditState()
        this.selectedTypeBean?.let {
            if (historyAdapter != null) {
                historyAdapter?.toolIdEmpty =
                    it.toolId == null || StringUtils2.isEqual(this.selectedTypeBean?.toolId, "null") || TextUtils.equals(
                        this.selectedTypeBean?.toolId,
                        ""
                    )
            }
        }
        // 切换tab时退出编辑模式
        historyAdapter?.let {
            it.quitEditMode()
            historyAdapter?.unSelectAll()
        }
        setCanEnterEditMode(true)
        setQuery(mSearchKeyword)
    }

    fun onAiToolItemShown(item: AiHistoryViewData?, groupPosition: Int, childPosition: Int) {
        try {
            if (currentTabType == "ai_tool"
                && currentTabIndex == 0 && mLottieEmptyView?.visibility != View.VISIBLE
            ) {
                val bean = selectedTypeBean
                HistoryStatistics.reportAiToolItem(
                    item?.data?.bizInfo?.aiType ?: "",
                    item?.data?.bizInfo?.bizId ?: "",
                    "",
                    if (item != null && item.data != null) item.data.redirectUrl else "",
                    historyAdapter!!.getIndexByPosition(groupPosition, childPosition),
                    if (bean != null) bean.title else "",
                    entry,
                )
            }
        } catch (e: Exception) {
            // 忽略埋点异常
        }
    }

    fun loadMoreHistory(keyword: String?) {
        val timestamp = historyPagedList?.timestamp ?: -1L
        if (timestamp > 0) {
            loadHistory(keyword, timestamp, true)
        }
    }

    /**
     * 子tab点击回调
     */
    fun onSubTabSelected(view: View?, item: AiToolHistoryTypeCmsData.AiToolHistoryTypeBean?, position: Int) {
        // 切换当前选中的tab，并刷新列表数据
        setSelectedTypeBean(item)
        // 埋点
        selectedTypeBean?.let {
            val map = HashMap<String, String?>()
            val subTab = it.title
            map["entry"] = entry
            map["sub_tab"] = subTab
            map["main_tab"] = "search"
            StatAgent.trackEvent(HistoryStatEvents.SUB_TAB_STAT, map)
        }
    }

    fun updateCurrentTabIndex(index: Int) {
        currentTabIndex = index
    }

    fun requestHistoryList(keyword: String?) {
        if (AccountManager.getInstance().isLoggedIn) {
            val requestPerformer = when (AiToolRequestPerformerEnum.HISTORY) {
                AiToolRequestPerformerEnum.HISTORY -> AiHistoryFetcher()
                AiToolRequestPerformerEnum.DELETE -> AiToolDeleteRequest()
            } as AiHistoryFetcher
            //多工具类型用逗号分隔
            var aiType = ""
            if (selectedTypeBean != null && !TextUtils.isEmpty(selectedTypeBean!!.toolId)) {
                aiType = selectedTypeBean!!.toolId
            } else {
                //聚合时获取所有工具的类型
                val toolTypes = AiToolCmsConfig.instance.toolTypes
                if (toolTypes != null && !toolTypes.isEmpty()) {
                    for (typeBean in toolTypes) {
                        if (typeBean != null && !TextUtils.isEmpty(typeBean.toolId)) {
                            aiType = if (!TextUtils.isEmpty(aiType)) {
                                aiType + "," + typeBean.toolId
                            } else {
                                typeBean.toolId
                            }
                        }
                    }
                }
            }
            val perform = requestPerformer
            perform.setAiType(aiType)
            perform.requestHistory { data ->
                if (data is AiToolHistoryResponseBean) {
                    val dataGroupedList = HistoryGroupResult<HistoryItem>()
                    HistoryDayMarker.markDaysAgo(keyword, data, dataGroupedList)
                    showHistoryList(dataGroupedList, keyword)
                }
            }
        }
    }

    private fun handleHistoryResponse(
        result: AiToolHistoryResponseBean?,
        keyword: String?,
        isLoadMore: Boolean,
        isFromCache: Boolean,
    ) {
        if (result != null) {
            val dataGroupedList =
                if (historyPagedList != null && isLoadMore)
                    historyPagedList!!
                else HistoryGroupResult()
            HistoryDayMarker.markDaysAgo(
                keyword,
                result,
                dataGroupedList
            )
            historyPagedList = dataGroupedList
            result.data?.let {
                historyPagedList!!.timestamp = it.nextOffset
            }
            if (!dataGroupedList.isEmpty()) {
                hasLoaded.set(true)
                showHistoryList(dataGroupedList, keyword)
            } else if (isLoadMore || isFromCache || result.code == 0L) {
                if (TextUtils.isEmpty(keyword)) {
                    showEmptyView()
                } else {
                    showEmptyViewInSearch()
                }
            }
        } else {
            historyPagedList = null
            if (isLoadMore || isFromCache) {
                if (TextUtils.isEmpty(keyword)) {
                    showEmptyView()
                } else {
                    showEmptyViewInSearch()
                }
            }
        }
    }

    private fun initSubTabs() {
        val isInitTab = subTabView == null
        val typeList = AiToolCmsConfig.instance.toolTypes
        if (subTabView == null) {
            //添加子tab栏
            subTabView = RecyclerView(context)
            subTabView!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            subTabView!!.setHasFixedSize(true)
            val subTabLP = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val paddingHorMargin: Int = ResourceUtil.gapPx
            subTabLP.topMargin = DimenUtil.dpToPx(16f)
            addView(subTabView, subTabLP)
            subTabAdapter = SubTabAdapter()
            subTabView!!.adapter = subTabAdapter
            subTabAdapter!!.setSelectListener(SubTabSelectListener(this))
            val itemAnimator = subTabView!!.itemAnimator as DefaultItemAnimator?
            if (itemAnimator != null) {
                itemAnimator.changeDuration = 0
                itemAnimator.addDuration = 0
                itemAnimator.moveDuration = 0
                itemAnimator.removeDuration = 0
                itemAnimator.supportsChangeAnimations = false
            }
        }
        // 构建子tab data
        if (!CollectionUtils.isEmpty(typeList)) {
            subTabView!!.visibility = VISIBLE
            subTabAdapter?.setTypes(typeList)
            if (isInitTab) {
                // 取首次选中
                val firstSelectedItem = typeList[0]
                selectedTypeBean = firstSelectedItem
            }
            toolTypeList = typeList
        } else {
            subTabView!!.visibility = GONE
        }
    }

    /**
     * 历史列表数据刷新，刷新adapter
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showHistoryList(dataGroupedList: HistoryGroupResult<HistoryItem>?, keyword: String?) {
        mSearchKeyword = keyword
        hideEmptyViewInSearch()
        hideLottieEmptyView()
        if (mHistoryListView != null) {
            historyAdapter?.apply {
                this.groupedHistory = dataGroupedList
                notifyDataSetChanged()
            }
        } else {
            initSubTabs()
            val listView: HistoryListView = HistoryListView(context).apply {
                mHistoryListView = this
            }
            val aiToolHistoryAdapter = AiToolHistoryAdapter(context, dataGroupedList, this).apply {
                historyAdapter = this
            }
            listView.setAdapter(aiToolHistoryAdapter)
            listView.visibility = VISIBLE
            listView.setOnTouchListener { _, _ ->
                SystemUtil.hideInputMethod(context, this@AiToolView)
                false
            }
            listView.setOnScrollIdleListener(PinnedHeaderClickListener())
            listView.setOnScrollStatusListener(ScrollStatusListener(this))
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0
            )
            layoutParams.weight = 1f
            val padding: Int = ResourceUtil.gapPx
            layoutParams.topMargin = DimenUtil.dpToPx(10f)
            addView(listView, layoutParams)
            requestLayout()
            aiToolHistoryAdapter.setAccountSwitchAction(AccountSwitchAction(this))
            listView.setLoadMoreListener(LoadMoreListener(this, keyword))
        }

        for (i in 0 until historyAdapter!!.groupCount) {
            mHistoryListView!!.expandGroup(i)
            mHistoryListView!!.setGroupIndicator(null)
        }
        historyAdapter!!.setSearchKeyword(keyword)
        mHistoryListView!!.scrollToPosition(0)
        if (historyAdapter!!.groupedHistory!!.mDates.size == 0) {
            if (StringUtils2.isEmpty(keyword)) {
                showEmptyView()
                mHistoryWindow.resetEditState()
            } else {
                showEmptyViewInSearch()
                mHistoryWindow.onTabEmpty("ai_tool")
            }
        } else {
            mHistoryListView!!.visibility = VISIBLE
            mHistoryWindow.onTabNotEmpty("ai_tool")
        }
    }

    fun setQuery(keyword: String?) {
        mSearchKeyword = keyword
        loadHistory(keyword, 0, false)
    }

    private fun loadHistory(keyword: String?, time: Long, isLoadMore: Boolean) {
        if (AccountManager.getInstance().isLoggedIn) {
            if (!isLoadMore) {
                val aiType = selectedTypeBean?.let { it.toolId } ?: ""
                AiToolHistoryCache.instance.load(aiType) { data ->
                    handleHistoryResponse(data, keyword, false, true)
                }
            }
            val requestPerformer = when (AiToolRequestPerformerEnum.HISTORY) {
                AiToolRequestPerformerEnum.HISTORY -> AiHistoryFetcher()
                AiToolRequestPerformerEnum.DELETE -> AiToolDeleteRequest()
            } as AiHistoryFetcher

            //多工具类型用逗号分隔
            var aiType = ""
            if (selectedTypeBean != null && !TextUtils.isEmpty(selectedTypeBean!!.toolId)) {
                aiType = selectedTypeBean!!.toolId
            } else {
                //聚合时获取所有工具的类型
                val toolTypes = AiToolCmsConfig.instance.toolTypes
                if (toolTypes != null && !toolTypes.isEmpty()) {
                    for (typeBean in toolTypes) {
                        if (typeBean != null && !TextUtils.isEmpty(typeBean.toolId)) {
                            aiType = if (!TextUtils.isEmpty(aiType)) {
                                aiType + "," + typeBean.toolId
                            } else {
                                typeBean.toolId
                            }
                        }
                    }
                }
            }
            requestPerformer.apply {
                setShowToastOnError(currentTabType == "ai_tool")
                setOffset(time)
                setAiType(aiType)
                requestHistory { data ->
                    ThreadManager.post {
                        if (NetworkUtil.isNetworkConnected()) {
                            handleHistoryResponse(data as? AiToolHistoryResponseBean, keyword, isLoadMore, false)
                        }
                    }
                    if (TextUtils.isEmpty(keyword) && !isLoadMore && data is AiToolHistoryResponseBean && NetworkUtil.isNetworkConnected()) {
                        // 缓存首屏数据，最多保留8条
                        val dataLimit = (data as AiToolHistoryResponseBean?)?.let { result ->
                            AiToolHistoryResponseBean().apply {
                                code = result.code
                                msg = result.msg
                                this.data = result.data?.let { originalData ->
                                    AiToolHistoryResponseBean.Data().apply {
                                        nextOffset = originalData.nextOffset
                                        items = originalData.items?.let { items ->
                                            if (items.size > 8) items.take(8) else items
                                        }
                                    }
                                }
                            }
                        }
                        AiToolHistoryCache.instance.save(
                            selectedTypeBean?.let { it?.toolId } ?: "", dataLimit
                        )
                    }
                }
            }
        } else {
            historyPagedList = null
            showEmptyView()
        }
    }

    fun deleteCheckedItem() {
        var adapter = historyAdapter
        if (adapter == null) {
            return
        }
        if (selectedTypeBean != null) {
            var selectItem = adapter.selectItem
            val requestPerformer = when (AiToolRequestPerformerEnum.DELETE) {
                AiToolRequestPerformerEnum.HISTORY -> AiHistoryFetcher()
                AiToolRequestPerformerEnum.DELETE -> AiToolDeleteRequest()
            } as AiToolDeleteRequest
            requestPerformer.apply {
                this.itemsToDelete = selectItem

                execute { data ->
                    if (data is Boolean && data) {
                        setSelectedTypeBean(selectedTypeBean)
                        mHistoryWindow.updateSelectAllState()
                    }
                }
            }
        }
    }

    fun getSelectItem(): MutableList<AiHistoryViewData> {
        var adapter = historyAdapter
        if (adapter == null) {
            return mutableListOf<AiHistoryViewData>()
        }
        if (selectedTypeBean != null) {
            return adapter.selectItem
        }
        return mutableListOf<AiHistoryViewData>()
    }

    fun handleEditMode() {
        if (mCanEnterEditMode) {
            mHistoryListView?.let {
                it.enterEditMode()
            }
        } else {
            quitEditModel()
            historyAdapter?.let {
                it.unSelectAll()
            }
        }
    }

    fun handleSelectAll() {
        var adapter = historyAdapter
        if (adapter == null) {
            return
        }
        if (adapter.isSelectAll()) {
            adapter.unSelectAll()
        } else {
            adapter.setSelectAll()
        }
    }

    fun isEmpty(): Boolean {
        return CollectionUtils.isEmpty(HistoryRepository.getInstance().allHistory)
    }

    fun isSelect(): Boolean {
        val adapter = historyAdapter
        if (adapter == null) {
            return false
        }
        val dateSection = adapter.groupedHistory
        if (dateSection != null) {
            for (i in 0 until dateSection.mDates.size) {
                val items = adapter.groupedHistory!!.getHistoryByGroup(i)
                if (items != null && !items.isEmpty()) {
                    for (item in items) {
                        if (item.isSelected) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun isSelectAll(): Boolean {
        val adapter = historyAdapter
        if (adapter == null) {
            return false
        }
        return adapter.isSelectAll()
    }

    fun deleteItem(viewData: AiHistoryViewData?) {
        if (viewData != null && selectedTypeBean != null) {
            val requestPerformer = when (AiToolRequestPerformerEnum.DELETE) {
                AiToolRequestPerformerEnum.HISTORY -> AiHistoryFetcher()
                AiToolRequestPerformerEnum.DELETE -> AiToolDeleteRequest()
            } as AiToolDeleteRequest
            requestPerformer.apply {
                itemToDelete = viewData

                execute { data ->
                    if (data is Boolean && data) {
                        setSelectedTypeBean(selectedTypeBean)
                        mHistoryWindow.updateSelectAllState()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mAccountChangeListener != null) {
            InputHistoryManager.getInstance().removeListener(mAccountChangeListener)
        }
    }

    /**
     * 登录状态改变时重新加载
     */
    override fun onLoginStatusChange(bizId: Boolean) {
        hideEmptyViewInSearch()
        hideLottieEmptyView()
        loadHistory(null, 0, false)
    }

    /**
     * 宽度变化时刷新列表
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw > 0) {
            if (w != oldw) {
                historyAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 切换主题
     */
    override fun onThemeChange() {
        super.onThemeChange()
        historyAdapter?.notifyDataSetChanged()
        subTabAdapter?.notifyDataSetChanged()
    }

    fun loadData(needRequest: Boolean) {
        if (!hasLoaded.get()) {
            loadHistory(null, 0, false)
        } else if (needRequest) {
            if (historyPagedList == null || historyPagedList!!.isEmpty()) {
                mHistoryWindow.onTabEmpty("ai_tool")
            } else {
                mHistoryWindow.onTabNotEmpty("ai_tool")
            }
        }
    }

    fun onItemChecked(data: AiHistoryViewData?, checked: Boolean, groupPosition: Int) {
        mHistoryWindow.updateSelectAllState()
    }

    fun quitEditModel() {
        mHistoryListView?.let {
            it.exitEditMode()
        }
    }

    fun refresh() {
        if (RuntimeSettings.sIsForeground) {
            if (historyAdapter != null) {
                if (mLottieEmptyView == null || mLottieEmptyView.getVisibility() != VISIBLE) {
                    historyAdapter?.notifyDataSetChanged();
                }
            }
        }
    }

    fun onItemClick(data: AiHistoryViewData?, groupPosition: Int) {
        SystemUtil.hideInputMethod(context, this@AiToolView)

        if (data != null && data?.data != null) {
            var redirectUrl = data?.data?.redirectUrl
            val params = WebWindowParams()
            params.tabId = redirectUrl
            params.pageType = 1
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        }

        val bizId = data?.data?.bizInfo?.bizId ?: ""
        val aiType = data?.data?.bizInfo?.aiType ?: ""
        val redirectUrl = if (data != null && data.data != null) data.data.redirectUrl else ""
        val bean = selectedTypeBean
        val item = if (bean != null) bean.title else ""
        val intent = entry

        val map = HashMap<String, String?>()
        map[""] = aiType
        map[""] = bizId
        map["entry"] = intent
        map["url"] = redirectUrl
        map["host"] = URLUtil.getHost(redirectUrl)
        map["main_tab"] = ""
        map["sub_tab"] = item
        map["index"] = "" + groupPosition
        StatAgent.trackClick(HistoryStatEvents.ITEM_CLICK_STAT, map)
    }

    fun setCurrentTabType(type: String?) {
        currentTabType = type
    }

    fun setEntry(entry: String?) {
        this.entry = entry
    }

    fun showDeleteDialog(keepBack: Boolean) {
        if (isSelectAll()) {
            loginGuideHelper.showDeleteConfirmDialog(
                true, keepBack,
                historyAdapter?.groupedHistory?.itemCount ?: 0
            )
        } else {
            loginGuideHelper.showDeleteConfirmDialog(
                false, keepBack,
                if (historyAdapter != null && !CollectionUtils.isEmpty(
                        historyAdapter!!.selectItem
                    )
                ) historyAdapter!!.selectItem.size else 0
            )
        }
    }

    fun showEmptyView() {
        initSubTabs()
        showEmptyViewWithLottieWithoutClear()
        mHistoryWindow.onTabEmpty("ai_tool")
    }

    override fun showEmptyViewWithLottieWithoutClear() {
        if (mLottieEmptyView == null) {
            // The base view creates the empty view in this view, shows it and applies the skin.
            super.showEmptyViewWithLottieWithoutClear()
        } else {
            updateEmptyViewSkin()
        }
        if (mLottieEmptyView.visibility != VISIBLE) {
            mLottieEmptyView.visibility = VISIBLE
        }
        if (mHistoryListView != null) {
            mHistoryListView?.visibility = GONE
        }
    }

    fun onItemShown(view: View?, viewData: AiHistoryViewData?, position: Int) {
        loginGuideHelper.onItemShown(viewData)

        val aiType =
            if (viewData != null && viewData.data != null && viewData.data.bizInfo != null) viewData.data.bizInfo.aiType else ""
        val redirectUrl = if (viewData != null && viewData.data != null) viewData.data.redirectUrl else ""
        HistoryStatEvents.reportItemShow("", false, redirectUrl, position, aiType, "")
    }

    fun onTabSelected() {
        loginGuideHelper?.let { loginGuideHelper ->
            if (!AccountManager.getInstance().isLoggedIn) {
                val showGuideTime = KeyValueStore.getInt("sp_show_ai_tool_history_login_guide_time", 0);
                if (showGuideTime < CmsConfig.getInt("cms_ai_tool_login_guide_time", 1)) {
                    loginGuideHelper.showLoginPrompt();
                    KeyValueStore.putInt("sp_show_ai_tool_history_login_guide_time", showGuideTime + 1);
                }
            }
        }
        if (!AccountManager.getInstance().isLoggedIn) {
            mHistoryWindow.onTabEmpty("ai_tool")
        }

        var mainTab = ""
        val subTabBean = selectedTypeBean ?: AiToolCmsConfig.instance.toolTypes?.getOrNull(0)
        val intent = entry
        subTabBean?.let {
            val map = HashMap<String, String?>()
            map["entry"] = intent
            map["sub_tab"] = it.title
            map["main_tab"] = mainTab
            StatAgent.trackEvent(HistoryStatEvents.SUB_TAB_STAT, map)
        }
    }

    fun unSelectAll() {
        historyAdapter?.let {
            it.unSelectAll()
        }
        mHistoryWindow.updateSelectAllState()
    }

    override fun updateEmptyViewSkin() {
        mLottieEmptyView?.let {
            val emptyWidth: Int =
                ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width)
                    .toInt()
            val emptyHeight: Int =
                ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height)
                    .toInt()
            if (!mLottieEmptyView!!.isLottiePlaying) {
                val lottieDayAssetUrl = "lottie/empty_list_page/data_history.json"
                val lottieDayAssetFolder = "lottie/empty_list_page/day/images"
                val lottieNightAssetUrl = "lottie/empty_list_page/data_history.json"
                val lottieNightAssetFolder = "lottie/empty_list_page/night/images"
                mLottieEmptyView!!.playLottie(
                    lottieDayAssetUrl, lottieDayAssetFolder,
                    lottieNightAssetUrl, lottieNightAssetFolder, emptyWidth, emptyHeight
                )
            }
            if (AccountManager.getInstance().isLoggedIn) {
                val errorTips = ResourceUtil.getString(R.string.empty_error_anim_page_history_empty)
                mLottieEmptyView!!.setText(errorTips)
            } else {
                val errorTips = ResourceUtil.getString(R.string.not_login_error_anim_page_history_empty)
                mLottieEmptyView!!.setText(errorTips)
                val login = ResourceUtil.getString(R.string.not_login_error_anim_page_login_btn)
                mLottieEmptyView!!.setActionButton(login) {
                    loginGuideHelper?.showLoginPrompt()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun onScrollIdle(position: Int) {
            HistorySyncManager.getInstance().onScrollIdle(position)
        }
    }
}
