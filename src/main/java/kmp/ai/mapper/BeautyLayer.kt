/*
 * Holds per-node intensity items for a beauty layer and writes them into a NodeWrapper's
 * parameters, each scaled by 100. It serializes itself into a DraftLayer tagged "beauty". Remove,
 * clear and merge never change the receiver. They return new BeautyLayer copies wrapped in
 * Result2, with any thrown error captured as a failure.
 */
package kmp.ai.mapper

import codec.JsonCodec
import com.bririlin.kmp.base.utils.Time
import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import render.RenderData.IntensityRenderData
import result.Result2

@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.layers.BeautyLayer")
data class BeautyLayer(
    private val nodeWrapperKey: String?,
    private val renderData: List<IntensityRenderData.ColorItem>
) : DraftLayerContent {

    companion object {
        private fun pairByKey(response: AiHttpResponse) = response.key to response

        // Builds a copy of the wrapper's matching parameter with all values scaled by 100
        private fun scaledLayerOf(wrapper: NodeWrapper, data: IntensityRenderData.ColorItem): AiHttpResponse? {
            // Returns null when the wrapper has no parameter keyed like the item, so that item is
            // skipped during sync.
            val layer = wrapper
                .params
                ?.find { it.key == data.paramKey }
                ?: return null
            val dataScale = 100 * data.value
            val layerScaleX = 100 * layer.minValue
            val layerScaleY = 100 * layer.maxValue
            return AiHttpResponse(
                data.paramKey,
                dataScale,
                layerScaleX,
                layerScaleY,
                layer.extra
            )
        }

        private fun nodeMatches(wrapper: NodeWrapper, item: IntensityRenderData.ColorItem): Boolean {
            return item.nodeId == wrapper.nodeId
        }
    }

    fun getRenderData() = renderData

    fun syncNodeWrapper(nodeWrapper: NodeWrapper) {
        // Keeps items whose nodeId equals the wrapper's and scales each one against the wrapper's
        // own parameter. The results are keyed by parameter key, and toMap keeps the last item
        // when keys repeat.
        val renderDataMap = renderData.asSequence().filter { nodeMatches(nodeWrapper, it) }.mapNotNull { scaledLayerOf(nodeWrapper, it) }.map { pairByKey(it) }.toMap()
        nodeWrapper.params?.forEach { layer ->
            val renderData = renderDataMap[layer.key] ?: return@forEach
            layer.value = renderData.value
            // Min and max come from this parameter's current values times 100, so a min of 2
            // becomes 200.
            layer.minValue = renderData.minValue
            layer.maxValue = renderData.maxValue
        }
    }

    override fun toDraftLayer(): DraftLayer {
        // The id is the current time as text, so repeated calls normally give different ids.
        val entityId = Time.instance().now().toString()
        return DraftLayer("beauty", true, entityId, JsonCodec.json.encodeToJsonElement(serializer(), this).jsonObject)
    }

    fun removeNodes(nodes: List<IntensityRenderData.ColorItem>): Result2<BeautyLayer> = try {
        val newNodes = renderData.toMutableList()
        // removeAll uses data-class equality and drops every element equal to any given item.
        newNodes.removeAll(nodes)
        Result2.success(BeautyLayer(nodeWrapperKey = nodeWrapperKey, renderData = newNodes))
    } catch (e: Throwable) {
        Result2.failure(e)
    }

    fun clearNodes(): Result2<BeautyLayer> = try {
        Result2.success(BeautyLayer(nodeWrapperKey = nodeWrapperKey, renderData = emptyList()))
    } catch (e: Throwable) {
        Result2.failure(e)
    }

    // Replaces existing nodes that share a node id with the given ones and appends the given nodes
    fun mergeNodes(nodes: List<IntensityRenderData.ColorItem>): Result2<BeautyLayer> = try {
        // With old nodeIds [a, b] and new [b], a is kept and the result is [a, new b].
        val oldNodes = renderData.filter { old -> nodes.all { it.nodeId != old.nodeId } }
        Result2.success(BeautyLayer(nodeWrapperKey = nodeWrapperKey, renderData = oldNodes + nodes))
    } catch (e: Throwable) {
        Result2.failure(e)
    }
}
