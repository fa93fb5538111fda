/*
 * Turns player state objects into JSON strings through the shared JsonProvider.json() instance.
 * The TabListInfo, play-list and play-item encoders return an empty string for null input.
 * encodeTabList and encodeRecommendList always build a wrapping JSON object with fixed keys, even
 * when the input is null or empty. No state is kept between calls.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.SeriesLayoutMode
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import hg.JsonProvider
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * 播放器状态 JSON 编码器
 *
 * 将各种播放状态数据编码为 JSON 字符串。
 */
object PlayerStateJsonEncoder {

    fun encodeTabListInfo(state: TabListInfo?): String {
        if (state == null) return ""
        return JsonProvider.json().encodeToString(TabListInfo.serializer(), state)
    }

    /**
     * Each panel layer becomes one inner list, so the output is a list of lists in layer order. A
     * null state gives an empty tab_list and has_pre_page set to false.
     */
    fun encodeTabList(state: AnthologyPanelState?): String {
        val tabList = mutableListOf<List<TabInfo>>()
        state?.layers?.forEach { layer ->
            tabList += layer.tabs.map {
                val tabData = it.data
                val selectedTab = layer.selectedTab
                // The selected flag is set on a copy by comparing tabIds with the layer's
                // selectedTab, so the panel's own tab data is not changed.
                tabData.copy(selected = selectedTab?.data?.tabId == tabData.tabId)
            }
        }
        return buildJsonObject {
            put("tab_list", JsonProvider.json().encodeToJsonElement(
                ListSerializer(ListSerializer(TabInfo.serializer())), tabList)
            )
            put("has_pre_page", state?.hasPrePage ?: false)
        }.let { JsonProvider.json().encodeToString(JsonObject.serializer(), it) }
    }

    fun encodePlayList(state: PlayListState?): String {
        if (state == null) return ""
        return JsonProvider.json().encodeToString(PlayListState.serializer(), state)
    }

    fun encodePlayItem(item: PlayItem?): String {
        return if (item != null) JsonProvider.json().encodeToString(PlayItem.serializer(), item) else ""
    }

    /**
     * 将 RecommendItemModel 列表与布局模式序列化为 JSON 字符串
     */
    fun encodeRecommendList(recommendList: List<RecommendItemModel>, layoutMode: SeriesLayoutMode): String {
        val payload = buildJsonObject {
            put(
                "rec_list",
                JsonProvider.json().encodeToJsonElement(ListSerializer(RecommendItemModel.serializer()), recommendList)
            )
            // The layout mode is written as its enum constant name, so renaming a constant changes
            // the emitted string.
            put("layout_mode", layoutMode.name)
        }
        return JsonProvider.json().encodeToString(JsonObject.serializer(), payload)
    }

}
