package com.bririlin.kmp_ai_studio.video_template.bean

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.IdeaFunction
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Builds a [MivoViaTemplate] from the places a video template comes from: a generation history
 * record, an item of the user's space, or a home page template. Each create() returns null when
 * the source is missing or names no template.
 */
object MivoViaTemplateProcessor {

    private val json = Json { ignoreUnknownKeys = true }

    /** From a history record: its generation details give the template, materials and videos. */
    fun create(data: AiHistoryData?): MivoViaTemplate? {
        if (data == null) return null
        return fromExtra(data.extra, data.recordId, data.scene)
    }

    /** From an item of the user's space: its content carries the same generation details. */
    fun create(item: SpaceItem?): MivoViaTemplate? {
        val content = item?.content ?: return null
        return fromExtra(content.extra, content.recordId, content.scene)
    }

    /** From a home page template: its id and name, and its reference images as the slots. */
    fun create(data: ASHomeGalbeTixData?): MivoViaTemplate? {
        if (data == null || data.id.isNullOrEmpty()) return null
        val images = data.referImages.orEmpty()
            .filter { it.isValidImage }
            .map { MivoViaTemplate.Image(cdnUrl = it.cdnUrl ?: it.url, width = it.width ?: 0, height = it.height ?: 0) }
        return MivoViaTemplate(
            templateId = data.id,
            templateName = data.name ?: data.title,
            scene = data.scene,
            sourceRecordId = data.sourceRecordId,
            images = images.toMutableList(),
        )
    }

    private fun fromExtra(extra: TextToImgExtra?, recordId: String?, scene: String?): MivoViaTemplate? {
        if (extra == null) return null
        val params = extra.params
        val templateId = params?.template_id ?: params?.source_template_id
        if (templateId.isNullOrEmpty()) return null
        val images = params?.attachments.orEmpty().mapNotNull { attachment ->
            val image = attachment.image
            val cdnUrl = image?.cdnUrl ?: image?.url ?: return@mapNotNull null
            MivoViaTemplate.Image(
                materialId = attachment.materialId,
                cdnUrl = cdnUrl,
                width = image?.width ?: 0,
                height = image?.height ?: 0,
            )
        }
        val videos = extra.resultVideos.orEmpty().map { video ->
            MivoViaTemplate.Video(
                materialId = video.materialId,
                resourceId = video.resourceId,
                url = video.url ?: video.playUrl ?: video.videoUrl,
                originUrl = video.originUrl,
                cdnUrl = video.downloadUrl,
                coverUrl = video.cover?.url,
            )
        }
        val functions = params?.functions
        return MivoViaTemplate(
            templateId = templateId,
            templateName = params?.template_name ?: params?.source_template_name,
            actCode = extra.actCode,
            originFunctionStr = if (functions.isNullOrEmpty()) null
            else json.encodeToString(ListSerializer(IdeaFunction.serializer()), functions),
            scene = extra.scene ?: scene,
            sourceRecordId = recordId,
            images = images.toMutableList(),
            dstVideos = videos.toMutableList(),
        )
    }
}
