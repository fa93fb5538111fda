/*
 * Holds deserialized resources and a tree of UI tabs, and tags each node wrapper with a NodeType
 * whenever an instance is built. It then offers lookups of top-level tabs by fixed id and
 * flattened lists of all nodes or sub-tabs. Because deepCopy goes through the constructor, the
 * tagging runs again on the copy.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceData(
    val resources: List<Resource2>? = null,
    @SerialName("tabs")
    val uiTabs: List<UiTab>? = null
) {
    /**
     * Runs on every construction, including deserialization and deepCopy, so node types are set
     * before any caller reads them.
     */
    init {
        applyNodeTypes()
    }

    /** The top-level tabs (the JSON "tabs"); not serialized a second time. */
    val tabs: List<UiTab>?
        get() = uiTabs

    /**
     * Each resource is copied with copy(), while tabs use their own deepCopy.
     */
    fun deepCopy(): ResourceData = ResourceData(
        resources = resources?.map { it.copy() },
        uiTabs = uiTabs?.map { it.deepCopy() }
    )

    fun getAllNodes(): List<NodeWrapper>? {
        // Null when uiTabs is null, and empty when it is an empty list.
        return uiTabs?.flatMap { it.getAllNodeWrappers() }
    }

    fun getAllTabs(): List<UiTab>? {
        return uiTabs?.flatMap { it.getAllSubTabs() }
    }

    fun findBeautyTab(): UiTab? {
        return uiTabs?.find { it.tabId == "beauty" }
    }

    fun findOneClickEffectTab(): UiTab? {
        // Checks the top level first, then the direct sub-tabs of the beauty tab, and returns null
        // if neither has the id.
        uiTabs?.find { it.tabId == "beauty_oneclickeffect" }?.let { return it }
        findBeautyTab()?.subTabs?.find { it.tabId == "beauty_oneclickeffect" }?.let { return it }
        return null
    }

    fun findFilterTab(): UiTab? {
        return uiTabs?.find { it.tabId == "filter" }
    }

    fun findQuickExportTab(): UiTab? {
        return uiTabs?.find { it.tabId == "quick_export" }
    }

    fun findColorTab(): UiTab? {
        return uiTabs?.find { it.tabId == "color" }
    }

    fun findMosaicTab(): UiTab? {
        return uiTabs?.find { it.tabId == "mosaic" }
    }

    fun findTextTab(): UiTab? {
        return uiTabs?.find { it.tabId == "text" }
    }

    // Tags every node with the node type that matches the tab (or text sub-tab) it belongs to.
    private fun applyNodeTypes() {
        // "beauty" and "color" both map to EFFECT, and nodes in tabs with other ids keep their
        // existing type.
        uiTabs?.forEach { tab ->
            tab.getAllNodeWrappers().forEach { wrapper ->
                when (tab.tabId) {
                    "beauty", "color" -> wrapper.nodeType = NodeType.EFFECT
                    "filter" -> wrapper.nodeType = NodeType.FILTER
                    "quick_export" -> wrapper.nodeType = NodeType.QUICK_EXPORT
                    "mosaic" -> wrapper.nodeType = NodeType.MOSAIC
                }
            }
            if (tab.tabId == "text") {
                // Only direct sub-tabs of the text tab are typed here, by sub-tab id; nodes in
                // other sub-tabs stay as the loop above left them.
                tab.subTabs?.forEach { subTab ->
                    subTab.getAllNodeWrappers().forEach { wrapper ->
                        when (subTab.tabId) {
                            "text_fonts" -> wrapper.nodeType = NodeType.TEXT_FONT
                            "text_bubble" -> wrapper.nodeType = NodeType.TEXT_SHAPE
                            "text_flower" -> wrapper.nodeType = NodeType.TEXT_EFFECT
                        }
                    }
                }
            }
        }
    }
}
