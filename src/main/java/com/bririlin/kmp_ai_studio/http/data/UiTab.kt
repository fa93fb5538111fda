package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * UI tab structure.
 */
@Serializable
data class UiTab(
    @SerialName("key") val tabId: String = "",
    @SerialName("display_name") val name: String = "",
    @SerialName("sort_order") val sortOrder: String = "",
    @SerialName("mutually_exclusive") val mutuallyExclusive: Boolean = false,
    @SerialName("sub_tabs") val subTabs: List<UiTab>? = null,
    @SerialName("tools") val nodeWrappers: List<NodeWrapper>? = null,
) {
    /**
     * A plain copy() would share the lists with this tab, so nested tabs and wrappers are copied
     * through their own deepCopy; null lists stay null.
     */
    fun deepCopy(): UiTab = copy(
        subTabs = subTabs?.map { it.deepCopy() },
        nodeWrappers = nodeWrappers?.map { it.deepCopy() },
    )

    /**
     * Get all node wrappers including those in subTabs recursively
     */
    fun getAllNodeWrappers(): List<NodeWrapper> = buildList {
        nodeWrappers?.let { addAll(it) }
        subTabs?.forEach { subTab ->
            addAll(subTab.getAllNodeWrappers())
        }
    }

    /**
     * Get all subTabs recursively (including nested subTabs).
     */
    fun getAllSubTabs(): List<UiTab> = buildList {
        // Direct children come before any deeper tab: if this tab has B and C, and B has D, the
        // result is [B, C, D].
        subTabs?.let { addAll(it) }
        subTabs?.forEach { subTab ->
            addAll(subTab.getAllSubTabs())
        }
    }

    /**
     * Sets this tab's id and mutuallyExclusive flag on each node wrapper,
     * only when the tab has no subTabs but has node wrappers.
     */
    fun propagateToWrappers() {
        // A tab with subTabs leaves its own wrappers unchanged, even when it has some.
        val needsPropagation = subTabs.isNullOrEmpty() && !nodeWrappers.isNullOrEmpty()
        if (needsPropagation) {
            nodeWrappers?.forEach { wrapper ->
                wrapper.setTabId(tabId)
                wrapper.setMutuallyExclusive(mutuallyExclusive)
            }
        }
    }

}
