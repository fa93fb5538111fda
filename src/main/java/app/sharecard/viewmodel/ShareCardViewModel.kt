package app.sharecard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.bririlin.clouddrive.homepage.maintab.view.card.sharesave.ShareSaveCardExposureData
import com.bririlin.clouddrive.homepage.maintab.view.card.sharesave.TabItem
import com.bririlin.clouddrive.homepage.maintab.view.card.sharesave.TabType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.share_save_as.service.CloudShareSaveService
import com.uc.quark.clouddrive.viewmodel.ShareCardLoadReason
import com.uc.quark.clouddrive.viewmodel.UpdateDetailReturnAction
import fh.FileCardItem
import fv2.KeyValueStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogLevel2
import logging.Logger2
import sharedata.ShareFileItem

/**
 * The share card of the cloud drive home page, kept per activity: it loads the files saved from
 * shares ("最近保存" tab) and the followed shares that changed ("转存更新" tab), and keeps the card's
 * state (tabs, selected tab, expanded or collapsed, the update badge, the return from the update
 * pages) for MainHomeShareCard and its two tab fragments.
 */
class ShareCardViewModel : ViewModel() {

    private val _tabsLiveData = MutableLiveData<List<TabItem>>()
    /** The tabs to show; empty hides the card. */
    val tabsLiveData: LiveData<List<TabItem>> = _tabsLiveData

    private val _tabIndexLiveData = MutableLiveData<Int?>()
    /** A tab the card should switch to; cleared once applied (see [clearTabIndexIfMatches]). */
    val tabIndexLiveData: LiveData<Int?> = _tabIndexLiveData

    private val _showCardLiveData = MutableLiveData(KeyValueStore.getBoolean(KEY_SHOW_CARD, true))
    /** Whether the card is expanded (true) or collapsed to its title bar. */
    val showCardLiveData: LiveData<Boolean> = _showCardLiveData

    private val _updateCountLiveData = MutableLiveData(0)
    /** How many updated files the unread shares have. */
    val updateCountLiveData: LiveData<Int> = _updateCountLiveData

    private val _summaryLiveData = MutableLiveData<ShareSaveCardExposureData>()
    /** The exposure stat values of the data last loaded. */
    val summaryLiveData: LiveData<ShareSaveCardExposureData> = _summaryLiveData

    private val _fileListLiveData = MutableLiveData<List<FileModel?>?>()
    /** The files saved from shares (the first tab). */
    val fileListLiveData: LiveData<List<FileModel?>?> = _fileListLiveData

    private val _shareInfo = MutableLiveData<ShareFileItem?>()
    /** The updated share the second tab shows, null when there is none. */
    val shareInfo: LiveData<ShareFileItem?> = _shareInfo

    /** The selected tab position. */
    var currentTab: Int = 0
        private set

    /** Grows with each data change, so a display report can tell which data it refers to. */
    var dataVersion: Long = 0L
        private set

    /** The height (dp) each tab adds to the card's title bar, in tab order. */
    val tabHeights: LinkedHashMap<TabType, Int> = LinkedHashMap()

    /** When the user last acknowledged the update badge (ms). */
    var lastBadgeVisitTime: Long = KeyValueStore.getLong(KEY_BADGE_VISIT_TIME, 0L)
        private set

    /** The newest file update among the updated shares (ms). */
    var maxFileUpdateTime: Long = 0L
        private set

    private var detailOpenTime = 0L
    private var previewOpenTime = 0L
    private var reevaluatePending = false
    private var lastReportedVersion = -1L
    private var loadJob: Job? = null

    /**
     * What onTabShow does after the update pages; reading it consumes it. Back from the update
     * detail page the data reloads, back from a file preview of an update it is kept.
     */
    val updateDetailReturnAction: UpdateDetailReturnAction
        get() {
            val action = when {
                isDetailBadgeActive() -> UpdateDetailReturnAction.REFRESH_DATA
                previewOpenTime > 0L -> UpdateDetailReturnAction.KEEP_DATA
                else -> UpdateDetailReturnAction.NONE
            }
            detailOpenTime = 0L
            previewOpenTime = 0L
            return action
        }

    /**
     * Loads both lists and publishes them. [applyTab] (or a pending re-evaluation) also picks the
     * tab to show: the update tab while it has an unseen update, else the tab the user last chose.
     */
    fun loadShareCard(
        showLoading: Boolean = true,
        reason: ShareCardLoadReason,
        applyTab: Boolean = reason == ShareCardLoadReason.INITIAL,
    ) {
        Logger2.debug(LogLevel2.DEFAULT, TAG, "loadShareCard reason=$reason showLoading=$showLoading applyTab=$applyTab")
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val (saveFiles, updates) = withContext(Dispatchers.IO) {
                val saveList = try {
                    CloudShareSaveService.requestSaveAsList(
                        null, null, 1, SAVE_LIST_SIZE, null, null, null, null, null, null, null, null, null, null, null
                    ).shareSaveFileList?.list
                } catch (e: Exception) {
                    null
                }
                val updateList = try {
                    CloudShareSaveService.requestShareUpdateList(
                        null, 1, 1, null, 1, UPDATE_LIST_SIZE, 1, null, null, null
                    ).shareUpdateFileList?.list
                } catch (e: Exception) {
                    null
                }
                Pair(saveList.orEmpty(), updateList.orEmpty())
            }
            publish(saveFiles, updates, applyTab || reevaluatePending)
        }
    }

    private fun publish(saveFiles: List<FileModel>, updates: List<FileCardItem>, applyTab: Boolean) {
        reevaluatePending = false
        // The newest update comes first from the server; one without files is not shown.
        val latest = updates.firstOrNull { !it.data.isNullOrEmpty() }
        val unreadFiles = updates.filter { it.state != 1 }.sumOf { it.data?.size ?: 0 }
        maxFileUpdateTime = updates.maxOfOrNull { it.updatedAt } ?: 0L

        val tabs = ArrayList<TabItem>()
        tabHeights.clear()
        if (saveFiles.isNotEmpty()) {
            tabs.add(TabItem("最近保存", TabType.SHARE_FILE_LIST))
            tabHeights[TabType.SHARE_FILE_LIST] = TAB_BAR_DP + saveFiles.size * ROW_DP
        }
        if (latest != null) {
            tabs.add(TabItem("转存更新", TabType.SHARE_UPDATE_LIST))
            tabHeights[TabType.SHARE_UPDATE_LIST] = TAB_BAR_DP + UPDATE_HEADER_DP + (latest.data?.size ?: 0) * ROW_DP
        }
        if (currentTab > tabs.lastIndex) {
            currentTab = tabs.lastIndex.coerceAtLeast(0)
        }
        dataVersion++

        _fileListLiveData.value = saveFiles
        _shareInfo.value = latest?.let { toShareFileItem(it) }
        _updateCountLiveData.value = unreadFiles
        _summaryLiveData.value = ShareSaveCardExposureData(
            tab1Count = saveFiles.size.toString(),
            tab2UpdateTime = (latest?.updatedAt ?: 0L).toString(),
            tab2Viewed = if (latest?.state == 1) "1" else "0",
            updateNum = unreadFiles,
        )
        _tabsLiveData.value = tabs
        if (applyTab && tabs.isNotEmpty()) {
            val updateIndex = tabs.indexOfFirst { it.type == TabType.SHARE_UPDATE_LIST }
            val lastType = KeyValueStore.getString(KEY_LAST_TAB, "")
            val target = when {
                updateIndex >= 0 && shouldShowBadge() -> updateIndex
                else -> tabs.indexOfFirst { it.type.name == lastType }.coerceAtLeast(0)
            }
            _tabIndexLiveData.value = target
        }
    }

    private fun toShareFileItem(item: FileCardItem): ShareFileItem = ShareFileItem(
        id = item.id,
        shareId = item.shareId.orEmpty(),
        pwdId = item.pwdId.orEmpty(),
        stoken = item.stoken.orEmpty(),
        title = item.title.orEmpty(),
        updateTime = item.updatedAt,
        unreadCount = item.state,
        status = item.state,
        showNum = item.showNum,
        fileList = item.data.orEmpty(),
    )

    /** The badge shows while an update is newer than the user's last look and has files. */
    fun shouldShowBadge(): Boolean =
        lastBadgeVisitTime < maxFileUpdateTime && (_updateCountLiveData.value ?: 0) > 0

    fun markBadgeSeen(visitTime: Long) {
        lastBadgeVisitTime = visitTime
        KeyValueStore.putLong(KEY_BADGE_VISIT_TIME, visitTime)
    }

    fun clearUnreadCount() {
        _updateCountLiveData.value = 0
    }

    /** The update detail page was opened from the card: back on the home page the data reloads. */
    fun markBadgeShown() {
        detailOpenTime = System.currentTimeMillis()
    }

    /** A file of the update was previewed: back on the home page the data stays as it is. */
    fun refresh() {
        previewOpenTime = System.currentTimeMillis()
    }

    /** Whether the update detail page was opened within the last [DETAIL_WINDOW_MS]. */
    fun isDetailBadgeActive(): Boolean =
        detailOpenTime > 0L && System.currentTimeMillis() - detailOpenTime <= DETAIL_WINDOW_MS

    fun resetDetailBadge() {
        detailOpenTime = 0L
    }

    /** The tab is picked again with the next load ([reason] only goes to the log). */
    fun reevaluateTab(reason: String) {
        Logger2.debug(LogLevel2.DEFAULT, TAG, "reevaluateTab reason=$reason")
        reevaluatePending = true
    }

    /** The home page was hidden; a file preview return is forgotten unless [keepDetail]. */
    fun onHomeHidden(keepDetail: Boolean) {
        if (!keepDetail) {
            previewOpenTime = 0L
        }
    }

    fun onUserSelectTab(tabType: TabType) {
        KeyValueStore.putString(KEY_LAST_TAB, tabType.name)
    }

    fun switchTab(position: Int) {
        currentTab = position
    }

    fun setCurrentTab(index: Int) {
        currentTab = index
    }

    fun clearTabIndexIfMatches(target: Int) {
        if (_tabIndexLiveData.value == target) {
            _tabIndexLiveData.value = null
        }
    }

    /** Expands a collapsed card and collapses an expanded one; the choice is kept. */
    fun toggleShareCard() {
        val show = _showCardLiveData.value != true
        KeyValueStore.putBoolean(KEY_SHOW_CARD, show)
        _showCardLiveData.value = show
    }

    /** A share card event of the Flutter pages (a save, a read): the data is loaded again. */
    fun sendEvent(data: Map<String, Any>) {
        Logger2.debug(LogLevel2.DEFAULT, TAG, "sendEvent $data")
        loadShareCard(showLoading = false, reason = ShareCardLoadReason.RMB)
    }

    /**
     * Reports once per data version that the card was seen: only while the home page and the
     * expanded card are visible.
     */
    fun reportDisplay(
        dataVersion: Long,
        isPageVisible: Boolean,
        isContainerVisible: Boolean,
        currentTabType: TabType?,
    ) {
        if (!isPageVisible || !isContainerVisible || currentTabType == null) return
        if (dataVersion == lastReportedVersion) return
        lastReportedVersion = dataVersion
        val extra = HashMap<String, String>()
        extra["tab"] = if (currentTabType == TabType.SHARE_UPDATE_LIST) "tab2" else "tab1"
        shareInfo.value?.let { extra["share_id"] = it.shareId }
        CloudDriveStats.statExposure(
            "page_clouddrive_home", "homepage", "share", "tab_display", "share_tab_display", null, extra
        )
    }

    private companion object {
        const val TAG = "MainHomeShareCardViewModel"
        const val KEY_SHOW_CARD = "cloud_home_share_card_show"
        const val KEY_BADGE_VISIT_TIME = "cloud_home_share_card_badge_visit_time"
        const val KEY_LAST_TAB = "cloud_home_share_card_last_tab_type"
        const val SAVE_LIST_SIZE = 3
        const val UPDATE_LIST_SIZE = 5
        const val TAB_BAR_DP = 40
        const val UPDATE_HEADER_DP = 52
        const val ROW_DP = 60
        const val DETAIL_WINDOW_MS = 30 * 60 * 1000L
    }
}
