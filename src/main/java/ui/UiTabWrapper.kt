/*
 * Wraps a UI tab with its parent tab and selection flag, and classifies it by comparing its tab id
 * with fixed values or a suffix.
 */
package ui

import com.bririlin.kmp_ai_studio.http.data.UiTab

data class UiTabWrapper(
    var uiTab: UiTab,
    val parentUiTab: UiTab?,
    var isSelected: Boolean,
) {

    /**
     * 是否为美肤节点
     */
    fun isBeautySmooth(): Boolean {
        // An exact match on the id, unlike isRecommend, which checks only the ending.
        return uiTab.tabId == "beauty_smooth"
    }

    /**
     * 是否为客户端的本地数据
     */
    fun isCustomTabOrigin(): Boolean {
        return uiTab.tabId == "custom_tab_id_origin"
    }

    /**
     * 是否为推荐栏目
     */
    fun isRecommend(): Boolean {
        return uiTab.tabId.endsWith("_recommend")
    }

    override fun toString(): String {
        return "UiTabWrapper(uiTab=$uiTab, parentUiTab=$parentUiTab, isSelected=$isSelected)"
    }
}
