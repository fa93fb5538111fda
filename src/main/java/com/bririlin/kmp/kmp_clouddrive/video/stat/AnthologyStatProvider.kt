/*
 * Builds the anthology stat map from a snapshot of the player page store. The collection title
 * falls back through several sources, and it is overridden on guest pages. Every call returns a
 * new map, so callers may mutate it freely.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import app.clouddrive.video.StatProvider
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore

/**
 * 选集相关 stat 数据 Provider
 */
class AnthologyStatProvider(private val store: CloudPlayerPageStore) : StatProvider {

    override fun getStatMap(): MutableMap<String, String?> {
        val state = store.state.value as CloudPlayerPageState
        val map = mutableMapOf<String, String?>()

        // collection_title: 合集标题
        val tabListInfo = state.playTabListState.tabListInfo
        val seriesName = tabListInfo?.seriesInfo?.seriesName
        // The first non-blank source wins: the tab list's series name, then the scene data's
        // series name, then the parent folder's file name, which may be null.
        val collectionTitle = when {
            !seriesName.isNullOrBlank() -> seriesName
            !(state.sceneData?.seriesName).isNullOrBlank() -> state.sceneData?.seriesName
            else -> state.playTabListState.parentDirInfo?.parentFileName
        }
        // Only this fallback title is sanitized; the guest-page override below stores its value as
        // is.
        map["collection_title"] = KmpAnthologyStatHelper.sanitizeTitle(collectionTitle)

        // 分享页特殊处理
        if (GuestPlaybackChecker.isGuestPage(store.state.value as CloudPlayerPageState)) {
            // This local seriesName shadows the outer one and comes from the current play list,
            // defaulting to an empty string.
            val seriesName = state.playTabListState.currentPlayList.collectionName ?: ""
            val pwdId = (store.state.value as CloudPlayerPageState).guestPageExtraInfo?.pwdId ?: ""
            map["collection_title"] = seriesName
            map["pwd_id"] = pwdId
        }

        // is_collection: 是否合集页
        val isCollection = tabListInfo?.seriesInfo?.seriesId?.isNotEmpty() == true
        map["is_collection"] = if (isCollection) "1" else "0"

        // tab_name: 当前选集名
        map["tab_name"] = state.playTabListState.currentPlayTab.name

        // episode_num: 选集总数
        val episodeNum = tabListInfo?.seriesInfo?.fileNum
        // A string template turns a null fileNum into the literal text "null", not an empty
        // string.
        map["episode_num"] = "$episodeNum"

        // video_source_page: 来源页面
        map["video_source_page"] = "cloud"

        return map
    }

}
