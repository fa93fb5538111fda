package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommit
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditEffectResult
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import logging.Logger
import app.sync.createLockedProperty
import java.util.concurrent.locks.ReentrantLock

/**
 * Draws the resource panels' nodes (effects, filter, mosaic brush) through the editor's
 * [RenderDelegate] and keeps what is drawn: the effect nodes (one per key), the filter and the
 * mosaic brush. A change to the effects or the filter gives the history entry of the new state
 * (a label on the image [imageKey] gives), or null when nothing was drawn.
 */
class NodeRenderHandler(
    private val impl: RenderDelegate?,
    private val imageKey: () -> String?,
) {
    private val lock = ReentrantLock()
    private var effects: List<EffectNode> by createLockedProperty(lock, emptyList())
    private var filter: FilterNode? by createLockedProperty(lock, null)
    private var mosaic: MosaicNode? by createLockedProperty(lock, null)

    /** Draws [node] with its downloaded file; a node whose file is not on disk draws nothing. */
    suspend fun renderNodeWrapper(node: NodeWrapper): EditCommit.HistoryLabel? {
        val path = localPathOf(node) ?: return null
        return when (node.getNodeType()) {
            NodeType.EFFECT, NodeType.QUICK_EXPORT -> {
                effects = effects.filter { it.id != node.nodeKey } +
                    EffectNode(id = node.nodeKey, path = path, source = node.name, tabId = node.tabId)
                drawEffects()
            }
            NodeType.FILTER -> {
                filter = FilterNode(id = node.nodeKey, path = path, source = node.name, tabId = node.tabId)
                drawFilter()
            }
            NodeType.MOSAIC -> {
                renderMosaic(RenderData.MosaicData(MosaicNode(node.nodeKey, node.name, path, tabId = node.tabId)))
                null
            }
            else -> null
        }
    }

    /** Draws with the mosaic brush (or eraser) of [data]. */
    suspend fun renderMosaic(data: RenderData.MosaicData) {
        mosaic = data.node
        val result = MosaicNode.applyMosaic(data.node, impl)
        if (result.isFailure) Logger.e(TAG, "renderMosaic failed: $result")
    }

    /** The mosaic brush is put away; what was drawn stays on the image. */
    fun clearMosaic() {
        mosaic = null
    }

    /** Draws again the effects of the latest effect change of [changes] (none when it has none). */
    suspend fun renderEffectChanges(changes: List<EditEffectResult>) {
        effects = changes.filterIsInstance<EditEffectResult.Effect>().lastOrNull()?.nodes.orEmpty()
        drawEffects()
    }

    /** Draws again the filter of the latest filter change of [changes] (none when it has none). */
    suspend fun renderFilterChanges(changes: List<EditEffectResult>) {
        filter = changes.filterIsInstance<EditEffectResult.Filter>().lastOrNull()?.node
        drawFilter()
    }

    /** Takes away the effects whose key, tab or file is [key]; all of them when [key] is null. */
    suspend fun clearEffect(key: String? = null): EditCommit.HistoryLabel? {
        effects = if (key == null) emptyList() else effects.filterNot { it.id == key || it.tabId == key || it.path == key }
        return drawEffects()
    }

    /** Takes away the effect of the node [nodeKey]. */
    suspend fun clearEffectByNodeKey(nodeKey: String): EditCommit.HistoryLabel? {
        if (effects.none { it.id == nodeKey }) return null
        effects = effects.filterNot { it.id == nodeKey }
        return drawEffects()
    }

    /** Takes away the filter when its file is one of [paths]; any filter when [paths] is null. */
    suspend fun clearFilter(paths: List<String>? = null): EditCommit.HistoryLabel? {
        val current = filter ?: return null
        if (paths != null && current.path !in paths) return null
        filter = null
        return drawFilter()
    }

    /**
     * Shows the image without the change [result] (compare pressed): gives the change and the
     * strengths to draw it again with [redoCompare], or null for a change that is no effect or filter.
     */
    suspend fun doCompare(result: EditEffectResult): Pair<EditEffectResult?, List<RenderData.RenderIntensityData>?>? {
        return when (result) {
            is EditEffectResult.Effect -> {
                EffectNode.applyEffect(emptyList(), impl)
                Pair(result, result.nodes.map { RenderData.RenderIntensityData(it.id, it.intensity) })
            }
            is EditEffectResult.Filter -> {
                FilterNode.applyFilter(FilterNode.EMPTY, impl)
                Pair(result, result.node?.let { listOf(RenderData.RenderIntensityData(it.id, it.intensity)) })
            }
            else -> null
        }
    }

    /** Draws again (compare released) the change [previous] with the strengths [intents]. */
    suspend fun redoCompare(intents: List<RenderData.RenderIntensityData>, previous: EditEffectResult) {
        fun strength(key: String, default: Float) = intents.firstOrNull { it.key == key }?.intensity ?: default
        when (previous) {
            is EditEffectResult.Effect ->
                EffectNode.applyEffect(previous.nodes.map { it.copy(intensity = strength(it.id, it.intensity)) }, impl)
            is EditEffectResult.Filter ->
                FilterNode.applyFilter(previous.node?.let { it.copy(intensity = strength(it.id, it.intensity)) }, impl)
            else -> Unit
        }
    }

    private suspend fun drawEffects(): EditCommit.HistoryLabel? {
        val nodes = effects
        val result = EffectNode.applyEffect(nodes, impl)
        if (result.isFailure) {
            Logger.e(TAG, "applyEffect failed: $result")
            return null
        }
        return labelOf(EditEffectResult.Effect(nodes))
    }

    private suspend fun drawFilter(): EditCommit.HistoryLabel? {
        val node = filter
        val result = FilterNode.applyFilter(node, impl)
        if (result.isFailure) {
            Logger.e(TAG, "applyFilter failed: $result")
            return null
        }
        return labelOf(EditEffectResult.Filter(node))
    }

    private fun labelOf(change: EditEffectResult): EditCommit.HistoryLabel? =
        imageKey()?.let { EditCommit.HistoryLabel(it, listOf(change)) }

    /** The downloaded file of [node]: as a finished editor resource, or by its URL. */
    private fun localPathOf(node: NodeWrapper): String? {
        val key = node.getResourceKey() ?: node.key
        EditorContext.current()?.getResourceManager()?.getFinishedPath(key)
            ?.takeIf { it.isNotBlank() }
            ?.let { return it }
        node.modelPath?.takeIf { it.isNotBlank() }?.let { return it }
        val url = node.getResourceUrl() ?: return null
        return if (AsRDownloader.downloadPaths.isDownloaded(url)) AsRDownloader.downloadPaths.getLocalPath(url) else null
    }

    private companion object {
        const val TAG = "RenderHandler"
    }
}
