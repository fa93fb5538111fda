/*
 * Builds the anthology panel state from the player's tab state, in two variants that rebuild the
 * tab layers in the same way. If the panel has been switched before, the layers are rebuilt from
 * the current tab tree by following the previously selected tab id at each depth, and the file tab
 * and play list come from the stored file tab; otherwise the layers are the path to the current
 * play tab. buildAnthologyPanel also takes the play list, isNested and a needsReload flag from the
 * nested series repository, while buildAnthologyPanelFromState keeps the existing flags.
 * AnthologyPanelFactory exposes both under one object.
 */
package app.player.reducers

import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.TabLayer
import com.bririlin.kmp.kmp_clouddrive.video.findTabById
import com.bririlin.kmp.kmp_clouddrive.video.findTabPathById
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepoState
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository

/**
 * 构建 AnthologyPanelState
 * @param playTabListState 当前 MVI 状态
 * @param repoState repo 状态（playListState、isNested、tab）
 * @param repository NestedSeriesRepository 实例
 */
fun buildAnthologyPanel(
    playTabListState: PlayTabListState,
    repoState: NestedSeriesRepoState,
    repository: NestedSeriesRepository
): AnthologyPanelState {
    val layers: List<TabLayer>
    val selectedFileTab: PanelTabInfo?
    val playListState: PlayListState?

    if (playTabListState.anthologyPanelState.hasSwitchBefore) {
        // Rebuilds the layers top-down from tabListInfo. Example: stored selections A then A2, top
        // tabs [A, B] gives layer(null, [A, B], A), then layer(A.id, [A1, A2], A2), then a
        // trailing layer for A2's children if it has any.
        layers = mutableListOf()
        var subTabs = playTabListState.tabListInfo?.tabs
        var selectedSubTab: PanelTabInfo?
        var parentTabId: String? = null

        for (i in playTabListState.anthologyPanelState.layers.indices) {
            val parentTab = playTabListState.anthologyPanelState.layers[i].selectedTab
            // Stops when the level has no tabs. This also happens when the stored selection was
            // not found one level up, because subTabs then becomes null.
            if (subTabs.isNullOrEmpty()) break
            val subTabPanels = subTabs.map { PanelTabInfo(data = it) }
            // Matches by tabId, not by object, so the selection carries over to a freshly built
            // tab tree. It is null if the stored tab no longer exists.
            selectedSubTab = subTabPanels.find { parentTab?.data?.tabId == it.data.tabId }
            layers.add(TabLayer(parentTabId, subTabPanels, selectedSubTab))
            subTabs = selectedSubTab?.data?.subTabs
            parentTabId = selectedSubTab?.data?.tabId
        }

        // Adds one more layer for the children of the last selected tab, without passing a
        // selection, so the deepest level is still shown even if it had no stored choice.
        if (!subTabs.isNullOrEmpty()) {
            layers += TabLayer(parentTabId, subTabs.map { PanelTabInfo(data = it) })
        }

        // The play list is keyed by the stored file tab's data. It is null when there is no stored
        // file tab or the map has no entry for it.
        playListState = playTabListState.playListMap[playTabListState.anthologyPanelState.fileModelTab?.data]
        val targetId = playTabListState.anthologyPanelState.fileModelTab?.data?.tabId
        // Resolves the stored file tab again by id, so fileModelTab points at the tab in the
        // current tree. It is null if that id is gone.
        val found = playTabListState.findTabById(targetId)
        selectedFileTab = found?.let { PanelTabInfo(data = it) }
    } else {
        val playListTab = playTabListState.currentPlayTab
        // Without an earlier switch, the layers are the path to the currently playing tab, or no
        // layers if that path cannot be found.
        layers = playTabListState.findTabPathById(playListTab.tabId) ?: emptyList()
        selectedFileTab = PanelTabInfo(playListTab)
        playListState = repoState.playListState
    }

    val currentTab = repository.getCurrentTab()
    // The "default" repo tab is checked against the first play list that has a sub-series with
    // curFidInTab == 1. Other tabs are checked directly against the repository's current tab.
    val needsReload = if (repoState.tab.tabId == "default") {
        // 第一个包含 curFidInTab == 1 子剧集的 tab
        var hasTaskCompleted: String? = null
        // Iterates in the map's own order and takes only the first matching tab.
        for ((tabInfo, tabPlayListState) in playTabListState.playListMap) {
            val navHasComplete =
                tabPlayListState.subSeriesList.any { it.curFidInTab == 1 }
            if (navHasComplete) {
                hasTaskCompleted = tabInfo.tabId
                break
            }
        }
        if (hasTaskCompleted == null) {
            // If no tab matches, a reload is needed exactly when the repository reports it is not
            // complete.
            !repository.isComplete()
        } else {
            // A reload is needed when the matching tab is not the repository's current tab,
            // including when the repository has no current tab.
            hasTaskCompleted != (currentTab?.tabId ?: null)
        }
    } else {
        val repoTabId = currentTab?.tabId ?: null
        // Example: repo tab "s2" and a current tab of "s1" or none gives true. Matching ids give
        // false.
        repoState.tab.tabId != repoTabId
    }

    // copy keeps every other field of the existing panel state, such as hasSwitchBefore.
    return playTabListState.anthologyPanelState.copy(
        layers = layers,
        fileModelTab = selectedFileTab,
        playListState = playListState,
        isNested = repoState.isNested,
        needsReload = needsReload
    )
}

/**
 * 根据 PlayTabListState 构建 AnthologyPanelState，可传入选集播放列表
 */
fun buildAnthologyPanelFromState(
    playTabListState: PlayTabListState,
    anthologyPlayList: PlayListState? = null
): AnthologyPanelState {
    val layers: List<TabLayer>
    val selectedFileTab: PanelTabInfo?
    val playListState: PlayListState?

    if (playTabListState.anthologyPanelState.hasSwitchBefore) {
        // Rebuilds the layers exactly as in buildAnthologyPanel, following the stored selections
        // by tabId.
        layers = mutableListOf()
        var subTabs = playTabListState.tabListInfo?.tabs
        var selectedSubTab: PanelTabInfo?
        var parentTabId: String? = null

        for (i in playTabListState.anthologyPanelState.layers.indices) {
            val parentTab = playTabListState.anthologyPanelState.layers[i].selectedTab
            if (subTabs.isNullOrEmpty()) break
            val subTabPanels = subTabs.map { PanelTabInfo(data = it) }
            selectedSubTab = subTabPanels.find { parentTab?.data?.tabId == it.data.tabId }
            layers.add(TabLayer(parentTabId, subTabPanels, selectedSubTab))
            subTabs = selectedSubTab?.data?.subTabs
            parentTabId = selectedSubTab?.data?.tabId
        }

        if (!subTabs.isNullOrEmpty()) {
            layers += TabLayer(parentTabId, subTabs.map { PanelTabInfo(data = it) })
        }


        // ✅ 使用 PlayTabListState.playListMap
        playListState = playTabListState.playListMap[playTabListState.anthologyPanelState.fileModelTab?.data]
        // The file tab is looked up again by id in the current tab tree, so it is null if the tab
        // no longer exists.
        val targetId = playTabListState.anthologyPanelState.fileModelTab?.data?.tabId
        val found = playTabListState.findTabById(targetId)
        selectedFileTab = found?.let { PanelTabInfo(data = it) }
    } else {
        val playListTab = playTabListState.currentPlayTab
        // The layers are the path to the current play tab, or no layers if that path is not found.
        layers = playTabListState.findTabPathById(playListTab.tabId) ?: emptyList()
        selectedFileTab = PanelTabInfo(playListTab)
        // ✅ 优先使用传入的 anthologyPlayList，否则从 PlayTabListState 中获取
        playListState = anthologyPlayList ?: playTabListState.playListMap[playListTab]
    }
    // ✅ isNested 和 needsReload 保持原值
    return playTabListState.anthologyPanelState.copy(
        layers = layers,
        fileModelTab = selectedFileTab,
        playListState = playListState,
    )
}

/**
 * The two builders above under the object name the reducers call them by.
 */
object AnthologyPanelFactory {
    /**
     * Uses the fully qualified name because an unqualified call here would resolve to this member
     * and call itself.
     */
    fun buildAnthologyPanel(
        playTabListState: PlayTabListState,
        repoState: NestedSeriesRepoState,
        repository: NestedSeriesRepository
    ): AnthologyPanelState = app.player.reducers.buildAnthologyPanel(playTabListState, repoState, repository)

    /**
     * Qualified for the same reason, so the call goes to the top-level builder and not to this
     * member.
     */
    fun buildAnthologyPanelFromState(
        playTabListState: PlayTabListState,
        anthologyPlayList: PlayListState? = null
    ): AnthologyPanelState = app.player.reducers.buildAnthologyPanelFromState(playTabListState, anthologyPlayList)
}
