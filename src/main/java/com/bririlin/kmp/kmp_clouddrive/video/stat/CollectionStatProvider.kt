/*
 * Builds the collection (series) stats headers for the current page from its page store state,
 * keeping keys in insertion order, with guest pages getting a different title and an extra pwd_id.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.VideoParamsProvider
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import cloudplayer.state.PageStore

class CollectionStatProvider(private val store: PageStore) : VideoParamsProvider {
    override fun getHeaders(): Map<String, String> {
        val state = store.stateFlow.value
        return LinkedHashMap<String, String>().apply {
            val tabListInfo = state.playTabListState.tabListInfo
            // The title falls back from the tab list series name to the scene series name to the
            // parent folder name; blank values are skipped only for the first two.
            val seriesName = tabListInfo?.seriesInfo?.seriesName.takeUnless { it.isNullOrBlank() }
                ?: state.sceneData?.seriesName.takeUnless { it.isNullOrBlank() }
                ?: state.playTabListState.parentDirInfo?.parentFileName
            put("collection_title", KmpAnthologyStatHelper.sanitizeTitle(seriesName).orEmpty())
            val seriesId = tabListInfo?.seriesInfo?.seriesId.takeUnless { it.isNullOrBlank() }
                ?: state.sceneData?.seriesId
            if (CloudGuestChecker.isGuestPage(store.stateFlow.value)) {
                // Replacing an existing key in a LinkedHashMap keeps its original position, so
                // collection_title stays first.
                put("collection_title", state.playTabListState.currentPlayList.collectionName.orEmpty())
                val guestInfo = store.stateFlow.value.guestPageExtraInfo
                put("pwd_id", guestInfo?.pwdId.orEmpty())
            }
            // Only the series id decides this flag, so a guest page does not change it.
            put("is_collection", if (!seriesId.isNullOrEmpty()) "1" else "0")
            put("tab_name", state.playTabListState.currentPlayTab.name.orEmpty())
            // A null fileNum, or a missing tab list or series info, becomes the text "null" here,
            // not an empty string.
            put("episode_num", tabListInfo?.seriesInfo?.fileNum.toString())
            put("video_source_page", "cloud")
        }
    }
}
