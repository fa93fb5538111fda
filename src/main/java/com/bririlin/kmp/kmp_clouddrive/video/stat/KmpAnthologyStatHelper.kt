/*
 * Builds string parameter maps for anthology playback events and sends each one through
 * StatReporter. Every public report method returns early on a null PlayerStats. Except for
 * reportPlayTab, each then copies the app-wide base params, merges utParams, adds its own event
 * fields and reports a single event. Later puts overwrite earlier ones, so event fields replace
 * base or UT values stored under the same key. Recommend items take their title and id from series
 * info before the first file, and tab paths come from findTabPathById on the play tab list state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.FileStruct
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.findTabPathById
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayRightsConfig
import app.clouddrive.video.CacheKeyHelper
import com.alrivik.feature.video.stat.VideoToolStat
import hg.JsonProvider
import kotlinx.serialization.builtins.nullable
import stat.StatReporter

/**
 * 合集 UT 上报工具。
 */
object KmpAnthologyStatHelper {

    /** 切集类型枚举 */
    enum class AutoSwitchType(val value: String) {
        /**
         * The value string of the chosen constant is what gets sent as auto_switch by
         * reportEpisodeSwitch and reportRecommendClick.
         */
        MANUAL("0"), AUTO_SAME_TAB("1"), AUTO_CROSS_TAB("2"), AUTO_RECOMMEND("3")
    }

    /**
     * 上报当前播放Tab路径
     */
    fun reportPlayTab(storeBundle: PlayerStats?) {
        if (storeBundle == null) return
        // Only the UT params are used here; this report does not start from baseParams.
        val params = utParams(storeBundle)
        val state: CloudPlayerPageState? = storeBundle.pageStat.store.stateFlow.value
        val playTabListState = state?.playTabListState
        val currentPlayTab = playTabListState?.currentPlayTab
        val tabName = resolveTabPathName(currentPlayTab, playTabListState)
        // A blank tab name or blank path becomes the literal "null". For example, a current tab
        // found under two selected layers named A and B yields "/A/B".
        params["tab_name"] = tabName.takeIf { it.isNotBlank() } ?: "null"
        params["file_type"] = "video"
        StatReporter.reportEvent(VideoToolStat.screenNext, params)
    }

    /**
     * 上报合集 Tab 数量
     */
    fun reportTabNum(storeBundle: PlayerStats?, tabNum: Int) {
        if (storeBundle == null) return
        val params = baseParams()
        // UT params are merged after the base params, so on a shared key the UT value wins.
        params.putAll(utParams(storeBundle))
        params["tab1_num"] = tabNum.toString()
        StatReporter.reportEvent(VideoToolStat.tvplayTabUnfold, params)
    }

    /**
     * 上报合集 Tab 切换
     */
    fun reportTabSwitch(
        storeBundle: PlayerStats?, dstTab: TabInfo, preTabInfo: TabInfo?,
        listState: PlayTabListState, isSelect: Boolean
    ) {
        if (storeBundle == null) return
        val params = baseParams()
        params.putAll(utParams(storeBundle))
        params["file_type"] = "video"
        // The value is the count of path layers that have a selected tab, or "null" when the tab
        // is not found in the tree.
        params["tab_level"] = tabLevel(listState, dstTab)
        params["tab_before"] = preTabInfo?.name ?: "null"
        params["tab_after"] = dstTab.name
        params["is_collection"] = "1"
        params["tab_more"] = if (isSelect) "1" else "0"
        params["episode_list"] = "vertical"
        StatReporter.reportEvent(VideoToolStat.tvplayTabSwitch, params)
    }

    /**
     * 上报展示剧集推荐列表
     */
    fun reportRecommendList(
        storeBundle: PlayerStats?, listState: PlayTabListState, currentTab: TabInfo?,
        playListState: PlayListState?, recommendList: List<RecommendItemModel>
    ) {
        if (storeBundle == null) return
        val params = baseParams()
        params.putAll(utParams(storeBundle))
        // A blank name becomes "null", but a null current tab stores a null value, which the map
        // allows.
        params["tab_name"] = if (currentTab?.name?.isBlank() == true) "null" else currentTab?.name
        params["form"] = resolveFormType(playListState)
        params["is_sub_collection"] = "0"
        // is_sub_collection becomes "1" when the series info has no dirLevel or a dirLevel above
        // 3. It stays "0" when there is no series info at all.
        listState.tabListInfo?.seriesInfo?.let {
            if (it.dirLevel == null || it.dirLevel!! > 3) {
                params["is_sub_collection"] = "1"
            }
        }
        // The recommendation fields are added only when full play is enabled. For two items with
        // ids a and b and codes [x, y] and [z], recommend_file_id is "a@b" and recommend_reason is
        // "x^y@z".
        if (PlayRightsConfig.isFullPlayEnabled()) {
            params["is_recommend"] = if (recommendList.isEmpty()) "0" else "1"
            params["recommend_number"] = recommendList.size.toString()
            params["recommend_file_id"] = recommendList.joinToString("@") { resolveFileId(it) }
            params["recommend_title"] = sanitizeTitle(recommendList.joinToString("@") { resolveTitle(it) })
            params["recommend_reason"] = recommendList.joinToString("@") { joinCodes(it) }
        }
        // This event goes through reportEventV, whereas every other report in this object uses
        // reportEvent.
        StatReporter.reportEventV(VideoToolStat.tvplayPanelDisplay, params)
    }

    /**
     * 上报_某集切换
     */
    fun reportEpisodeSwitch(
        storeBundle: PlayerStats?, fileModel: FileModel,
        currentTab: TabInfo?, listState: PlayTabListState, autoSwitchType: AutoSwitchType
    ) {
        if (storeBundle == null) return
        val params = baseParams()
        params.putAll(utParams(storeBundle))
        params["v_title"] = fileModel.fileName
        params["title"] = sanitizeTitle(fileModel.fileName)
        params["file_type"] = "video"
        params["file_source"] = fileModel.fileSource
        // Any Throwable from encoding is swallowed, so the event is still sent, only without the
        // encoded file_struct.
        try {
            params["file_struct"] = sanitizeTitle(
                JsonProvider.json().encodeToString(
                    FileStruct.serializer().nullable,
                    fileModel.fileStruct
                )
            )
        } catch (e: Throwable) {}
        params["format"] = fileModel.formatType
        params["tab_name"] = currentTab?.name ?: "null"
        params["file_id"] = fileModel.fid
        // is_collection is "1" only when a current tab is given.
        params["is_collection"] = if (currentTab == null) "0" else "1"
        params["sub_collection"] = "0"
        params["sub_collection_title"] = ""
        params["auto_switch"] = autoSwitchType.value
        params["is_recommend"] = "0"
        StatReporter.reportEvent(VideoToolStat.videotoolTvplayChange, params)
    }

    /**
     * 上报_推荐集切换
     */
    fun reportRecommendClick(
        storeBundle: PlayerStats?, item: RecommendItemModel,
        position: Int, autoSwitchType: AutoSwitchType
    ) {
        if (storeBundle == null) return
        val params = baseParams()
        params.putAll(utParams(storeBundle))
        // Only the first file of the item feeds source, struct and format; with no files those
        // fields are empty strings.
        val fileModel = item.files.firstOrNull()
        params["v_title"] = resolveTitle(item)
        params["title"] = sanitizeTitle(resolveTitle(item))
        params["file_type"] = "video"
        params["file_source"] = fileModel?.fileSource ?: ""
        // This preset keeps the file_struct key present as "" when there is no file or encoding
        // fails.
        params["file_struct"] = ""
        if (fileModel != null) {
            try {
                params["file_struct"] = sanitizeTitle(
                    JsonProvider.json().encodeToString(
                        FileStruct.serializer().nullable,
                        fileModel.fileStruct
                    )
                )
            } catch (e: Throwable) {}
        }
        params["format"] = fileModel?.formatType ?: ""
        params["file_id"] = resolveFileId(item)
        params["sub_collection"] = "0"
        params["sub_collection_title"] = ""
        params["auto_switch"] = autoSwitchType.value
        params["is_recommend"] = "1"
        // The position is reported exactly as the caller passes it.
        params["recommend_position"] = position.toString()
        params["recommend_reason"] = joinCodes(item)
        // This holds the same value as file_id: the series id, else the first file's fid, else "".
        params["recommend_file_id"] = resolveFileId(item)
        StatReporter.reportEvent(VideoToolStat.videotoolTvplayChange, params)
    }

    /**
     * 上报_子合集切换
     */
    fun reportSubCollection(storeBundle: PlayerStats?, tab: TabInfo, tabPath: List<TabInfo>) {
        if (storeBundle == null) return
        val params = baseParams()
        params.putAll(utParams(storeBundle))
        // File fields are added only when the tab's card has a file; otherwise only the tab and
        // sub-collection fields are sent.
        val files = tab.cardInfo?.file
        if (files != null) {
            params["title"] = sanitizeTitle(files.fileName)
            params["file_type"] = "video"
            params["file_source"] = files.fileSource
            try {
                params["file_struct"] = sanitizeTitle(
                    JsonProvider.json().encodeToString(
                        FileStruct.serializer().nullable,
                        files.fileStruct
                    )
                )
            } catch (e: Throwable) {}
            params["format"] = files.formatType
            params["file_id"] = files.fid
        }
        // tab_name comes from the last tab of the given path, while the switched tab's own name
        // goes into sub_collection_title.
        val tabName = tabPath.lastOrNull()?.name ?: "null"
        params["tab_name"] = tabName
        params["sub_collection"] = "1"
        params["sub_collection_title"] = tab.name
        params["is_recommend"] = "0"
        StatReporter.reportEvent(VideoToolStat.videotoolTvplayChange, params)
    }

    /**
     * 上报_组件滑动
     */
    fun reportPlayerScroll(storeBundle: PlayerStats?, isManual: Boolean, isScrolledToBottom: Boolean, page: Int) {
        if (storeBundle == null) return
        val params = baseParams()
        params.putAll(utParams(storeBundle))
        // 组件展示时的文件
        val model = storeBundle.itemStat.store?.stateFlow?.value?.fileModel
        params["file_id"] = model?.fid ?: ""
        params["title"] = sanitizeTitle(model?.fileName ?: "")
        params["file_source"] = model?.fileSource ?: ""
        params["file_struct"] = ""
        if (model != null) {
            // A failure inside runCatching leaves file_struct at the "" set above.
            runCatching {
                params["file_struct"] = sanitizeTitle(
                    JsonProvider.json().encodeToString(
                        FileStruct.serializer().nullable,
                        model.fileStruct
                    )
                )
            }
        }
        params["format"] = model?.formatType ?: ""

        // scroll_up is taken directly from isManual.
        params["scroll_up"] = if (isManual) "1" else "0"
        params["scroll_to_bottom"] = if (isScrolledToBottom) "1" else "0"
        params["display_num"] = page.toString()
        StatReporter.reportEvent(VideoToolStat.recomendListScroll, params)
    }

    fun reportPageShow(storeBundle: PlayerStats?) {
        // Sends only base and UT params, with no event-specific fields.
        if (storeBundle == null) return
        val params = baseParams()
        params.putAll(utParams(storeBundle))
        StatReporter.reportEvent(VideoToolStat.videotoolTvplay, params)
    }

    /** The app-wide base params of every report (user type and the like). */
    private fun baseParams(): MutableMap<String, String?> =
        LinkedHashMap<String, String?>(CacheKeyHelper.instance.baseParams)

    /** The play's UT params: the page's, the playing item's and the collection's. */
    private fun utParams(storeBundle: PlayerStats): MutableMap<String, String?> =
        LinkedHashMap<String, String?>().apply {
            // The three maps are merged in this order, so header-provider values override item
            // extra stats, and those override page headers, for the same key.
            putAll(storeBundle.pageStat.headers)
            putAll(storeBundle.itemStat.getExtraStats())
            putAll(storeBundle.pageStat.headersProvider.headers)
        }

    /**
     * The depth of the tab in the tab tree (1 for a top tab): the layers of its path in which a
     * tab is selected. "null" when the tab is not in the tree.
     */
    private fun tabLevel(listState: PlayTabListState, tab: TabInfo): String {
        val path = listState.findTabPathById(tab.tabId) ?: return "null"
        // For example, a path of three layers where only the first two have a selected tab gives
        // "2".
        return path.count { it.selectedTab != null }.toString()
    }

    /**
     * Returns its argument as is; every title and file_struct value in this object passes through
     * it.
     */
    fun sanitizeTitle(title: String?): String? {
        return title
    }

    private fun resolveTitle(model: RecommendItemModel): String {
        // An empty series name falls through to the first file's name, and with neither of them
        // present the result is "".
        return model.seriesInfo?.seriesName?.takeIf { it.isNotEmpty() }
            ?: model.files.firstOrNull()?.fileName
            ?: ""
    }

    private fun resolveFileId(model: RecommendItemModel): String {
        // An empty series id falls through to the first file's fid, and with neither of them
        // present the result is "".
        return model.seriesInfo?.seriesId?.takeIf { it.isNotEmpty() }
            ?: model.files.firstOrNull()?.fid
            ?: ""
    }

    private fun joinCodes(model: RecommendItemModel): String {
        // For example, codes ["a", "b"] give "a^b"; no codes give "".
        return model.codes.joinToString("^")
    }

    private fun resolveFormType(playListState: PlayListState?): String {
        // A null state or an episodeNumType of 0 gives "thumbnail", and any other value, such as
        // 1, gives "lattice".
        val episodeNumType = playListState?.episodeNumType ?: return "thumbnail"
        return if (episodeNumType != 0) "lattice" else "thumbnail"
    }

    private fun resolveTabPathName(currentTab: TabInfo?, listState: PlayTabListState?): String {
        if (listState != null && currentTab != null) {
            // 拼接当前 Tab 所在路径的各级名称
            var path = ""
            // Each layer appends "/" plus its selected tab's name. A layer without a selection
            // appends "/null", because a null name is concatenated into the string.
            listState.findTabPathById(currentTab.tabId)?.forEach { layer ->
                path += "/" + layer.selectedTab?.data?.name
            }
            // A tab that is not found, or an empty path, falls back to the tab's own name, and
            // then to "null".
            if (path.isEmpty()) {
                path = currentTab.name ?: "null"
            }
            return path
        }
        // Reached when either the tab or the list state is missing.
        return currentTab?.name ?: "null"
    }
}
