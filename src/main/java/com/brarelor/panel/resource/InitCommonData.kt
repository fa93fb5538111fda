/*
 * Loads editor resource data, using the provider's memory cache when present and otherwise
 * refreshing, then picks one tab by the editor's resource type. A tab without sub-tabs becomes a
 * node list that is passed through prependOriginNodeOf, cached in nodeListCache under its tabId
 * and emitted on tabStateFlow. A tab with sub-tabs is emitted on uiTabsFlow instead. loadStateFlow
 * reports SUCCESS or FAILURE along each path.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.NodeUiWrapper
import ui.UiTabWrapper

/**
 * 数据初始化 + 做一些tabs 的预处理流程
 */
suspend fun ResourceViewModel<DraftLayer.DraftLayerContent>.initCommonData() {
    // The refresh runs only when copyMemoryCache returns null, and a null data() result makes
    // every branch below yield null.
    val resourceData =
        AsEditorDataProvider.getInstance().copyMemoryCache() ?: AsEditorDataProvider.getInstance()
            .refreshData().data()
    // The five beauty_ types share one tab, and any other type, e.g. "sticker", yields null and so
    // takes the failure path.
    val resourceTab = when (editorData.resourceType()) {
        "filter" -> {
            resourceData?.findFilterTab()
        }

        "quick_export" -> {
            resourceData?.findQuickExportTab()
        }

        "mosaic" -> {
            resourceData?.findMosaicTab()
        }

        "text" -> {
            resourceData?.findTextTab()
        }

        "color" -> {
            resourceData?.findColorTab()
        }

        "beauty_makeup", "beauty_reshape", "beauty_smooth", "beauty_whiten", "beauty_oneclickeffect" -> {
            resourceData?.findBeautyTab()
        }

        else -> {
            null
        }
    }

    if (resourceTab == null) {
        // If o() is true but tabStateFlow is null or empty, or renderJob is null, control falls
        // through to FAILURE.
        when (renderJob?.o()) {
            true -> {
                if (!tabStateFlow.value.isNullOrEmpty()) {
                    return
                }
            }

            // an existing job that is not running leaves the load state untouched
            false -> return

            null -> {}
        }
        loadStateFlow.emit(ResourceLoadState.FAILURE)
        return
    }

    // Flow emissions and the nodeListCache write run on Dispatchers.Main.
    withContext(Dispatchers.Main) {
        val tabChildren = resourceTab.subTabs
        if (tabChildren.isNullOrEmpty()) {
            val nodes = resourceTab.nodeWrappers?.map {
                NodeUiWrapper(
                    nodeWrapper = it.node(),
                    resId = editorData.resourceType(),
                    shouldAddToTail = false,
                    tabId = resourceTab.tabId,
                    tabName = resourceTab.name
                )
            }?.let {
                prependOriginNodeOf(it, resourceTab.tabId)
            }
            // A null nodeWrappers, or an empty list from prependOriginNodeOf, reports FAILURE and
            // leaves the cache untouched.
            if (!nodes.isNullOrEmpty()) {
                loadStateFlow.emit(ResourceLoadState.SUCCESS)
                nodeListCache[resourceTab.tabId] = nodes
                tabStateFlow.emit(nodes)
            } else {
                loadStateFlow.emit(ResourceLoadState.FAILURE)
            }
        } else {
            // Sub-tabs are wrapped with null and false, and nothing is cached for them here.
            loadStateFlow.emit(ResourceLoadState.SUCCESS)
            uiTabsFlow.emit(tabChildren.map {  uiTab ->
                UiTabWrapper(uiTab,null, false)
            })
        }
    }
}
