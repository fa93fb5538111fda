package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import codec.JsonCodec
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import kl.AudioBinderInterface
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import result.Result2

/**
 * Draws the full state on [canvas]: loads the cached image [imgKey], then applies the layers
 * still to draw from the bottom up ([imageLayers] lists them top first), each visible one by
 * its type with its [DraftLayer.content] read as the node(s) of that type; [merge] merges the
 * canvas layers at the end. Answers the first failing step as a RunFailure, otherwise a
 * RunSuccess carrying [imagePath]. Layer types with no canvas step are skipped.
 */
suspend fun DraftImageRef.render(draft: DraftSession, canvas: AudioBinderInterface?, merge: Boolean): Result2<StackRunner.RunResult> = try {
    Result2.success(runRender(draft, canvas, merge))
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    Result2.fromThrowable(e)
}

private suspend fun DraftImageRef.runRender(draft: DraftSession, canvas: AudioBinderInterface?, merge: Boolean): StackRunner.RunResult {
    if (canvas == null) return StackRunner.RunResult.RunFailure("canvas is null")
    if (!draft.hasKey(imgKey).getOrThrow()) return StackRunner.RunResult.RunFailure("image $imgKey not found")
    canvas.loadDraftImage(imgKey).let { if (it != 0) return StackRunner.RunResult.RunFailure("load image $imgKey failed: $it") }
    for (layer in imageLayers.asReversed()) {
        if (!layer.visible) continue
        val code = when (layer.type) {
            "text" -> canvas.applyText(decodeNodes(layer.content, TextNode.serializer()))
            "filter" -> canvas.applyFilter(JsonCodec.json.decodeFromJsonElement(FilterNode.serializer(), layer.content))
            "mosaic" -> canvas.applyMosaic(JsonCodec.json.decodeFromJsonElement(MosaicNode.serializer(), layer.content))
            "effect" -> canvas.applyEffect(decodeNodes(layer.content, EffectNode.serializer()))
            else -> 0
        }
        if (code != 0) return StackRunner.RunResult.RunFailure("apply ${layer.type} layer ${layer.id} failed: $code")
    }
    if (merge) {
        canvas.mergeCanvasLayers().let { if (it != 0) return StackRunner.RunResult.RunFailure("merge layers failed: $it") }
    }
    canvas.draw()
    return StackRunner.RunResult.RunSuccess(imagePath)
}

/** The nodes a layer holds: its only value when that is a list (e.g. {"nodes": [...]}), else the layer itself as one node. */
private fun <N> decodeNodes(content: JsonObject, serializer: KSerializer<N>): List<N> {
    val list = content.values.singleOrNull() as? JsonArray
    return list?.map { JsonCodec.json.decodeFromJsonElement(serializer, it) }
        ?: listOf(JsonCodec.json.decodeFromJsonElement(serializer, content))
}
