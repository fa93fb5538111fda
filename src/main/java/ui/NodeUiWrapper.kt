/*
 * Wraps a node for a toolbar panel, adding selection flags, its owning panel and tab, and two
 * download-state sources. resourceState is read once at construction from the editor context's
 * resource manager; it falls back to UnInit when there is no context or no state, and later
 * changes are not tracked unless it is reassigned. resourceStateV2 holds the downloader's flow for
 * the node's resource id, or null when the node has none. The predicates classify the node by
 * type, id or key.
 */
package ui

import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 工具栏资源item Wrapper
 */
data class NodeUiWrapper(
    val nodeWrapper: NodeWrapper,
    val panelId: String,
    var isSelected: Boolean,
    var resourceState: ASResourceManager.ResourceState = EditorContext.Companion.getInstance()?.getResourceManager()?.getNodeDownloadState(nodeWrapper)?.value ?: ASResourceManager.ResourceState.UnInit(""),

    //是否手动点过选中
    var manualSelected: Boolean = false,

    // 所属 tab 的 ID
    val tabId: String = "",
    // 所属 tab 的名称
    val tabName: String = "",
    var resourceStateV2: MutableStateFlow<DownloadState2?>? =  nodeWrapper.getResourceId()?.let {
        /**
         * A null resource id skips this lookup entirely and leaves the field null.
         */
        AsRDownloader.Companion.getInstance().getResourceState(it)
    },
) {
    /**
     * 是否为美肤节点
     */
    fun isBeautySmooth(): Boolean {
        // Both parts must hold, so an EFFECT node with another id, or a FILTER node with this id,
        // returns false.
        return nodeWrapper.getNodeType() == NodeType.EFFECT && nodeWrapper.getNodeId() == "beauty_smooth"
    }

    /**
     * 是否为滤镜节点或快捷导出节点
     */
    fun isFilterOrQuickExport(): Boolean {
        return nodeWrapper.getNodeType() == NodeType.FILTER || nodeWrapper.getNodeType() == NodeType.QUICK_EXPORT
    }

    /**
     * 是否为客户端的本地数据
     */
    fun isOriginCustom(): Boolean {
        return nodeWrapper.getKey() == "custom_node_wrapper_key_origin"
    }

    /**
     * 是否为推荐栏目
     */
    fun isRecommend(): Boolean {
        // Checks only the ending, so an id like face_recommend matches but recommend_face does
        // not.
        return nodeWrapper.getNodeId().endsWith("_recommend")
    }

    override fun toString(): String {
        return "NodeUIWrapper(nodeWrapper=$nodeWrapper, panelId=$panelId, isSelected=$isSelected, resourceState=$resourceState, manualSelected=$manualSelected, tabId=$tabId, tabName=$tabName, resourceStateV2=$resourceStateV2)"
    }

}
