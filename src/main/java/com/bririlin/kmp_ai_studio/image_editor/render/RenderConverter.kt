package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import result.CLResult

/** Turns resource nodes into what the renderer draws. */
object RenderConverter {

    /** The engine name of the mosaic eraser brush. */
    private const val ERASER_BRUSH = "eraser"

    /**
     * The text resource (font, shape or effect) of [resource] with its downloaded file. Fails when
     * the node is no text resource or its file is not on disk yet.
     */
    fun buildTextRenderNode(resource: NodeWrapper): CLResult<RenderData.RenderTextData> {
        val key = resource.getResourceKey() ?: resource.key
        val path = localPathOf(resource, key)
            ?: return CLResult("resource not downloaded: $key")
        val data = when (resource.getNodeType()) {
            NodeType.TEXT_FONT -> RenderData.RenderTextData.TextNodeFontData(key, path)
            NodeType.TEXT_SHAPE -> RenderData.RenderTextData.TextNodeShapeData(key, path)
            NodeType.TEXT_EFFECT -> RenderData.RenderTextData.TextNodeEffectData(key, path)
            else -> return CLResult("not a text resource: $key")
        }
        return CLResult.success(data)
    }

    /**
     * The mosaic eraser brush, with the file of [resource] when one is given, else the editor's
     * eraser resource; null when that file is not on disk.
     */
    fun buildMosaicEraserNode(resource: NodeWrapper?): RenderData.MosaicData? {
        val key = resource?.getResourceKey() ?: ASResourceManager.getMosaicEraserKey()
        val path = if (resource != null) {
            localPathOf(resource, key)
        } else {
            EditorContext.current()?.getResourceManager()?.getMosaicPath()
        }
        if (path.isNullOrBlank()) return null
        return RenderData.MosaicData(MosaicNode(id = key, brushName = ERASER_BRUSH, path = path))
    }

    /** The downloaded file of [resource]: as a finished editor resource, or by its URL. */
    private fun localPathOf(resource: NodeWrapper, key: String): String? {
        EditorContext.current()?.getResourceManager()?.getFinishedPath(key)
            ?.takeIf { it.isNotBlank() }
            ?.let { return it }
        val url = resource.getResourceUrl() ?: return null
        return if (AsRDownloader.downloadPaths.isDownloaded(url)) AsRDownloader.downloadPaths.getLocalPath(url) else null
    }
}
