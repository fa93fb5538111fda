/*
 * Loads two lists for a share save card, the user's saved files and recently updated shares, picks
 * which share card to show, and pushes the result to a bound SaveCardView. Intents and onStart
 * feed loadData. On a first load it publishes cached data at once. It then starts a coroutine that
 * runs both requests in parallel, chooses a card through ShareTabPicker, publishes it, may move
 * the tab through TabChangeHelper, and persists the lists. The three list and card fields, the tab
 * flow and pendingRefresh are shared by all paths. UI updates reach nothing until setSaveCardView
 * has been called.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as

import cloud.ixvetec.ShareSavePrefsManager
import cloud.ixvetec.UserPrefStore
import card.SaveCardIntent
import gh.SaveCardView
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.share_save_as.service.CloudShareSaveService
import com.bririlin.kmp.kmp_clouddrive.share_save_as.service.ShareSaveFileListResponse
import com.bririlin.kmp.kmp_clouddrive.share_save_as.service.ShareUpdateDataResponse
import app.account2.AccountServiceImpl as AccountHolder
import core.BaseService
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.LogLevel
import logging.LogLevel2
import logging.Logger2
import fh.FileCardItem
import sharemodel.SaveFileListData
import fh.ShareFileList

/**
 * 转存卡片模块的 ViewModel。
 */
class ShareSaveViewModel : BaseService() {

    /**
     * Tag passed to every Logger2 call in this class except the card-selection fallback log.
     */
    private val tag = "ShareSaveViewModel"

    /**
     * Each loadData call launches a new coroutine here, so overlapping calls can run their
     * requests at the same time.
     */
    private val scope = AppCoroutineScope.create()

    /**
     * While this is null, publishState and selectTab update only local state and the tab flow.
     */
    private var saveCardView: SaveCardView? = null

    /**
     * The initial 0 is replaced in init by the persisted last tab.
     */
    private val tabIndexState = MutableStateFlow(0)

    /**
     * 当前 Tab 的响应式状态
     */
    val tabIndexFlow: StateFlow<Int> = tabIndexState.asStateFlow()

    /**
     * 我的转存列表数据
     */
    private var saveFileList: SaveFileListData? = null

    /**
     * Returns the last published value. It is null before any load and after onStop or a failed
     * login check.
     */
    fun getSaveFileList() = saveFileList

    /**
     * 最近更新列表数据
     */
    private var updateFileList: ShareFileList? = null

    /**
     * Same lifecycle as the save list: set only through publishState or handleSaveFileChanged.
     */
    fun getUpdateFileList() = updateFileList

    /**
     * 当前选中的分享文件卡片
     */
    private var selectedCard: FileCardItem? = null

    /**
     * The card returned here may be mutated in place by display reports and file-change handling.
     */
    fun getSelectedCard() = selectedCard

    /**
     * 用户是否已手动切换过Tab
     */
    private var pendingRefresh = false

    /**
     * 第一次加载数据的参数
     */
    private var firstLoadExtra: Map<String, Any?>? = null

    /**
     * Restores the tab before registering with AccountHolder, so tabIndexFlow holds the persisted
     * tab from construction.
     */
    init {
        // 根据持久化数据加载上次保留的tab
        tabIndexState.value = ShareSavePrefsManager.getLastCardTab()
        // 注册到账号管理器
        AccountHolder.register(this)
    }

    /**
     * 网络请求我的转存列表数据
     */
    private suspend fun requestSaveAsList(sort: String?): ShareSaveFileListResponse {
        // Only sort varies between calls. A null sort falls back to "updated_at:desc" and every
        // other argument is a fixed literal passed positionally.
        return CloudShareSaveService.querySaveAsList(
            "save_as,saveas_album,group_saveas,",
            "",
            1,
            5,
            sort ?: "updated_at:desc",
            "wp-saveas-search",
            "SAVE_AS_TOP_LAYER",
            "V_SERIES",
            null,
            null,
            null,
            0,
            "0",
            null,
            null
        )
    }

    /**
     * 网络请求最近更新列表数据
     */
    private suspend fun requestShareUpdateList(status: List<Int>): ShareUpdateDataResponse {
        // Only the status list varies between calls. loadData passes [0] first and [0, 1] as a
        // fallback.
        return CloudShareSaveService.queryShareUpdateList(
            status,
            1,
            1,
            0,
            1,
            10,
            1,
            null,
            1,
            1
        )
    }

    /**
     * 数据加载主流程
     * 根据extra参数选择不同的加载策略：缓存加载/网络请求/Tab切换
     */
    private fun loadData(extra: Map<String, Any?>?) {
        // Without a login, state is cleared and no cache or network step runs.
        if (!AccountHolder.isLoggedIn()) {
            Logger2.error(LogLevel, tag, "用户未登录")
            publishState(null, null, null)
            return
        }
        // 首次请求数据
        val isFirstLoad = extra?.get("isFirstLoad") as? Boolean ?: false
        // A first load publishes cached lists and the cached last card synchronously, so the view
        // has content before the network returns. initTabIndex carries the tab restored in init.
        if (isFirstLoad) {
            // Kept so onStart can replay the same parameters. Only extras with isFirstLoad true
            // overwrite it.
            this.firstLoadExtra = extra
            // 首次请求数据，加载缓存的两个列表数据
            Logger2.info(LogLevel, tag, "首次请求数据，加载缓存数据")
            val cachedShareSaveFileData = ShareSavePrefsManager.getShareSaveFileData()
            // These checks only log. The cached values are published even when null or empty.
            if (cachedShareSaveFileData != null && cachedShareSaveFileData.fileList?.isNotEmpty() == true) {
                Logger2.info(
                    LogLevel, tag, "加载缓存转存文件列表数据成功，列表长度 = ${cachedShareSaveFileData.fileList?.size}"
                )
            }
            val cachedUpdateFileData = ShareSavePrefsManager.getShareUpdateFileData()
            if (cachedUpdateFileData != null && cachedUpdateFileData.list?.isNotEmpty() == true) {
                Logger2.info(
                    LogLevel,
                    tag,
                    "加载缓存已读更新文件列表数据成功，列表长度 = ${cachedUpdateFileData.list?.size}"
                )
            }
            // 发送数据状态
            publishState(
                cachedShareSaveFileData,
                cachedUpdateFileData,
                ShareSavePrefsManager.getLastShareFile(),
                extra = mapOf(
                    "initTabIndex" to tabIndexState.value
                )
            )
        }

        // 网络请求数据
        scope.launch {
            Logger2.info(LogLevel, tag, "loadData start")
            try {
                // 排序方式,是否重新选择展示卡片，是否切换Tab，是否禁用自动更新
                var sort = extra?.get("sort") as? String
                // 非首次请求且传入了排序方式时，缓存排序方式
                if (!isFirstLoad && !sort.isNullOrEmpty()) {
                    // Only a non-empty sort on a later load is persisted. A sort given on the
                    // first load is used for that request only.
                    UserPrefStore.putString("key_cache_current_sort", sort)
                }
                // Resolution order is passed sort, then stored sort, then "updated_at:desc". For
                // example, a first load without sort uses whatever a later load last stored.
                sort = sort ?: UserPrefStore.getString("key_cache_current_sort", "updated_at:desc")
                // Absent or non-Boolean values default to true for both change flags and false for
                // disableAutoUpdateShowNum.
                val needChangeDisplayModel = extra?.get("needChangeDisplayModel") as? Boolean ?: true
                val needChangeTab = extra?.get("needChangeTab") as? Boolean ?: true
                val disableAutoUpdateShowNum = extra?.get("disableAutoUpdateShowNum") as? Boolean ?: false
                // Reset before the requests, so a ShareTabSwitch arriving while they are in flight
                // leaves it true and blocks the automatic tab change below.
                pendingRefresh = false

                // 并行网络请求我的转存列表和已读更新列表数据
                val saveFileListResultDeferred = async {
                    requestSaveAsList(sort)
                }
                val updateFileListResultDeferred = async {
                    requestShareUpdateList(listOf(0))
                }
                val saveFileListResult = saveFileListResultDeferred.await()
                Logger2.info(
                    LogLevel,
                    tag,
                    "请求转存文件列表数据成功，列表长度 = ${saveFileListResult.shareSaveFileList?.fileList?.size}"
                )
                var updateFileListResult = updateFileListResultDeferred.await()

                // On failure of either request, the current in-memory state is republished
                // unchanged and card selection, tab change and persistence are skipped.
                if (!saveFileListResult.isSuccess || !updateFileListResult.isSuccess) {
                    Logger2.error(
                        LogLevel,
                        tag,
                        "请求转存文件列表数据为空"
                    )
                    publishState(saveFileList, updateFileList, selectedCard)
                    return@launch
                }

                Logger2.info(
                    LogLevel,
                    tag,
                    "请求已读更新文件列表数据成功，列表长度 = ${updateFileListResult.shareUpdateFileList?.list?.size}"
                )
                // An empty status-0 list triggers a second request with statuses 0 and 1. Its
                // isSuccess is not checked again.
                if (updateFileListResult.shareUpdateFileList?.list.isNullOrEmpty()) {
                    Logger2.error(
                        LogLevel,
                        tag,
                        "请求已读的更新文件列表数据为空，兜底请求未读的更新文件列表数据"
                    )
                    updateFileListResult =
                        requestShareUpdateList(listOf(0, 1))
                    Logger2.info(
                        LogLevel,
                        tag,
                        "请求未读的更新文件列表数据成功，列表长度 = ${updateFileListResult.shareUpdateFileList?.list?.size}"
                    )
                }

                // Despite its name, this is the previously published update list, which the picker
                // compares with the new one.
                val oldCard = updateFileList
                // 需要切换展示卡片或当前没有选中卡片时，需要重新选卡片
                var newCard: FileCardItem? = null
                var showTab: HomeShareCardTab? = null

                // A new card is chosen when the caller asks for it or when nothing is selected
                // yet.
                if (needChangeDisplayModel || selectedCard == null) {
                    try {
                        // pickCard returns only a card. pickCardWithTab also returns a tab, so
                        // showTab is non-null only on this second path.
                        if (!disableAutoUpdateShowNum) {
                            // 分享文件卡片选择一：逻辑一
                            newCard = ShareTabPicker.pickCard(
                                oldCard,
                                updateFileListResult.shareUpdateFileList,
                                selectedCard,
                                isFirstLoad
                            )
                        } else {
                            // 分享文件卡片选择二：逻辑二
                            val maxSaveUpdateAt =
                                saveFileListResult.shareSaveFileList?.fileList?.maxOfOrNull {
                                    // Items without updatedAt count as 0. A null or empty save
                                    // list gives a maximum of 0.
                                    it.updatedAt ?: 0L
                                } ?: 0L
                            val pickResult = ShareTabPicker.pickCardWithTab(
                                oldCard = oldCard,
                                newCard = updateFileListResult.shareUpdateFileList,
                                selectedCard = selectedCard,
                                maxSaveUpdatedAt = maxSaveUpdateAt,
                                nowMs = Clock2.instance().currentTimeMillis(),
                                firstLoad = isFirstLoad
                            )
                            newCard = pickResult.card
                            showTab = pickResult.tab
                        }
                    } catch (e: Exception) {
                        // 选卡失败时，从当前列表中随机选一张
                        val currentCards = updateFileList?.list
                        if (!currentCards.isNullOrEmpty()) {
                            // The fallback draws from the previous update list, not the new one.
                            // If that is empty, newCard stays null.
                            newCard = currentCards[(0 until currentCards.size).random()]
                        }
                        Logger2.info(
                            LogLevel2,
                            "首页分享卡片",
                            "获取转存失败：$e"
                        )
                    }
                } else {
                    // 检查当前展示卡片是否还在新列表中
                    ShareTabPicker.compareCards(oldCard, updateFileListResult.shareUpdateFileList)
                    // The selection is kept by matching shareId and shareType in the new list, so
                    // the fresh item replaces the old one. If there is no match, the old
                    // selectedCard object is kept.
                    newCard = updateFileListResult.shareUpdateFileList?.list
                        ?.find {
                            it.shareId == selectedCard?.shareId && it.shareType == selectedCard?.shareType
                        } ?: selectedCard
                }

                // 持久化数据
                ShareSavePrefsManager.saveLastShareFile(newCard)
                // Publishing happens before persisting the lists, so the view updates even if
                // saveShareLists throws.
                publishState(
                    saveFileListResult.shareSaveFileList,
                    updateFileListResult.shareUpdateFileList,
                    newCard
                )

                // 需要切换Tab且用户未手动切换过Tab时，更新卡片的展示Tab
                if (needChangeTab) {
                    // The tab changes only when some tab is available and no manual switch
                    // happened during the load. forcePick is the inverse of
                    // disableAutoUpdateShowNum.
                    val canShow = TabChangeHelper.getAvailableTabs(this@ShareSaveViewModel).isNotEmpty()
                    if (canShow && !pendingRefresh) {
                        TabChangeHelper.updateShareCardTab(
                            this@ShareSaveViewModel,
                            newCard,
                            saveCardView,
                            forcePick = !disableAutoUpdateShowNum,
                            tabOverride = showTab
                        )
                    }
                }

                // 持久化文件列表
                ShareSavePrefsManager.saveShareLists(
                    saveFileListResult.shareSaveFileList, updateFileListResult.shareUpdateFileList
                )
            } catch (e: Exception) {
                // Any exception inside the coroutine is only logged. The fields keep whatever was
                // last published.
                Logger2.error(
                    LogLevel, tag, "main view model loadData error: ${e.message}"
                )
            }
        }
    }

    /**
     * 更新数据状态并通知观察者
     * 同时更新本地状态和SaveCardView
     */
    private fun publishState(
        saveList: SaveFileListData?,
        updateList: ShareFileList?,
        card: FileCardItem?,
        extra: Map<String, Any?> = emptyMap()
    ) {
        // All three fields are overwritten, nulls included, before the view is told.
        this.saveFileList = saveList
        this.updateFileList = updateList
        this.selectedCard = card
        saveCardView?.updateData(saveList, updateList, card, extra)
    }


    /**
     * 开始时按首次加载的参数重新加载数据
     */
    override fun onStart() {
        // Before any first load, firstLoadExtra is null, so this runs with default flags and no
        // cache step. Afterwards it replays isFirstLoad true, republishing cache each start.
        this.loadData(firstLoadExtra)
    }

    /**
     * 停止时清空状态
     */
    override fun onStop() {
        // 清空状态
        publishState(null, null, null)
        // Clears the manual-switch mark so the next load may change the tab again.
        pendingRefresh = false
    }


    /**
     * 选中Tab并持久化选中的Tab
     */
    fun selectTab(index: Int) {
        // The view is notified before the flow changes. The index is stored as a string under its
        // own key.
        saveCardView?.onTabSelected(index)
        tabIndexState.value = index
        UserPrefStore.putString(
            "cloud_home_share_card_last_tab",
            index.toString()
        )
    }

    /**
     * 绑定 SaveCardView 实例，用于同步更新 Tab/卡片数据到 UI 层
     */
    fun setSaveCardView(saveCardView: SaveCardView) {
        // Only one view is held. A new call replaces the previous one.
        this.saveCardView = saveCardView
    }

    /**
     * 统一处理卡片事件
     */
    fun handleIntent(intent: SaveCardIntent, extra: Map<String, Any?>?) {
        // Each intent type goes to its own handler. ShareCardOpened is matched as an object, not
        // by type.
        when (intent) {
            // Tab状态重新加载
            is SaveCardIntent.ShareTabChanged -> {
                // Reload using whatever flags the caller put in extra.
                loadData(extra)
            }
            // Tab切换
            is SaveCardIntent.ShareTabSwitch -> {
                // Marks a manual switch so a load already in progress will not override the user's
                // tab.
                pendingRefresh = true
                tabIndexState.value = intent.tabIndex
                ShareSavePrefsManager.saveLastCardTab(intent.tabIndex)
                // 记录更新Tab次数
                if (intent.tabIndex == 2) {
                    ShareSavePrefsManager.saveUpdateTime()
                }

            }
            // 上报曝光
            is SaveCardIntent.ShareDisplayReport -> {
                // The display report updates counters only; the UI is not republished.
                changeCurrentShowShare(intent)
            }
            // 文件变更处理
            SaveCardIntent.ShareCardOpened -> {
                // Opening a card routes to file-change handling with the fids in extra.
                handleSaveFileChanged(extra)
            }
        }
    }

    /**
     * @Desc: 修改当前展示的分享文件
     */
    private fun changeCurrentShowShare(intent: SaveCardIntent.ShareDisplayReport) {
        // Only a report for the currently selected share, matched by shareId and shareType,
        // counts. Others are ignored.
        if (selectedCard?.shareId == intent.shareId && selectedCard?.shareType == intent.shareType) {
            val current = selectedCard ?: return
            // Mutates the selected object in place, then persists it along with the current lists.
            current.showCount = current.showCount + 1
            current.lastShowTime = Clock2.instance().currentTimeMillis()
            ShareSavePrefsManager.saveLastShareFile(selectedCard)
            ShareSavePrefsManager.saveShareLists(
                saveFileList = saveFileList, updateList = updateFileList
            )
        }
    }

    /**
     * @Desc: 处理文件更新状态变更
     */
    private fun handleSaveFileChanged(extra: Map<String, Any?>?) {
        // Works from persisted data, not the in-memory lists, for the update list and card.
        Logger2.info(LogLevel, tag, "SaveFileChangedEvent${extra}")
        // 转存中的文件fid
        val fids = extra?.get("fids") as? List<*> ?: return
        val fidList = fids.filterIsInstance<String>()
        if (fidList.isEmpty()) return

        // 获取缓存中的文件列表
        var tempSaveFileList = ShareSavePrefsManager.getShareUpdateFileData()
        // 获取缓存中当前选中的文件
        val tempSelectedCard = ShareSavePrefsManager.getLastShareFile()
        // With nothing cached, no state changes and no reload happens.
        if (tempSaveFileList == null && tempSelectedCard == null) {
            return
        }
        // 更新选中卡片中文件的转存状态
        if (tempSelectedCard != null) {
            // map returns the same item objects after setting saveAsStatus to 1 where a fid
            // matches, so data is reassigned with those items.
            tempSelectedCard.data?.map {
                if (fidList.any { fid -> fid == it.fid }) {
                    it.saveAsStatus = 1
                }
                return@map it
            }?.let {
                tempSelectedCard.data = it
            }
        }
        // 更新最近更新列表中的内容
        val currentUpdateList = tempSaveFileList
        if (currentUpdateList != null) {
            currentUpdateList.list?.map {
                var tempItem = it
                // Items are matched by id. With no cached card, the id is compared against "".
                if (it.id == (tempSelectedCard?.id ?: "")) {
                    if (!tempSelectedCard?.data.isNullOrEmpty()) {
                        // The matching item is copied with the card's updated data. An empty or
                        // null card data leaves the item as is.
                        tempItem = it.copy(
                            data = tempSelectedCard?.data ?: emptyList()
                        )
                    }
                }
                tempItem
            }?.let {
                // The rebuilt list keeps the original metadata.
                tempSaveFileList = ShareFileList(it, currentUpdateList.metadata)
            }
        }

        // 持久化保存数据
        ShareSavePrefsManager.saveLastShareFile(tempSelectedCard)
        // The save list persisted here is the in-memory one, not a cached copy.
        ShareSavePrefsManager.saveShareLists(
            saveFileList, tempSaveFileList
        )
        updateFileList = tempSaveFileList
        selectedCard = tempSelectedCard
        // Publishes the patched state, then reloads without reselecting the card or changing the
        // tab, so the current selection is refreshed by matching.
        publishState(
            saveFileList, updateFileList, selectedCard
        )
        // 重新拉取最近更新列表的数据
        loadData(
            mapOf(
                "isFirstLoad" to false,
                "needChangeDisplayModel" to false,
                "needChangeTab" to false
            )
        )
    }
}
